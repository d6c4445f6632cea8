package com.cmcm.permission.sdk.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 权限说明对话框, 按钮与内容由调用方设置
 */
public class PermissionDialog extends AlertDialog {

    protected PermissionDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PermissionDialog create() {
            PermissionDialog dialog = new PermissionDialog(context);
            dialog.setTitle(title);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
