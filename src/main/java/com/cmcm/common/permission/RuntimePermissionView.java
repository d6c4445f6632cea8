/*
 * Shows a dialog that asks the user to open runtime permissions and sends them to the helper's
 * settings page. The dialog is built on the first show and reused afterwards.
 */
package com.cmcm.common.permission;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.cmcm.common.R;
import com.cmcm.common.widget.CommonDialog;
import com.cmcm.runtimepermission.sdk.IRuntimePermissionHelper;
import com.cmcm.runtimepermission.sdk.IRuntimePermissionView;

import java.util.Arrays;

@Keep
public class RuntimePermissionView implements IRuntimePermissionView {
    private CommonDialog mDialog;

    /**
     * Builds the dialog from a fixed layout and sets its title. The open button passes the
     * requested permissions as a list to the helper, and the close button dismisses the dialog.
     */
    private void initDialog(Context context, IRuntimePermissionHelper helper, String[] permissions) {

        mDialog = new CommonDialog(context) {
            @Override
            protected int getLayoutId() {
                return R.layout.view_repair_permission_guide_lite;
            }
        };

        TextView tvTitle = mDialog.findViewById(R.id.tv_title);
        tvTitle.setText("开启相关权限，即可\n正常使用功能");
        mDialog.findViewById(R.id.btn_to_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.gotoPermissionSettingPage(Arrays.asList(permissions));
            }
        });
        // Color 0 makes the root fully transparent.
        mDialog.findViewById(R.id.v_root).setBackgroundColor(0);
        mDialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Does nothing before the first show, since no dialog exists yet.
     */
    @Override
    public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void show(Context context, IRuntimePermissionHelper helper, String[] permissions) {
        // After the first call the existing dialog is shown again, so later context, helper and
        // permissions arguments are ignored.
        if (mDialog != null) {
            mDialog.show();
        } else {
            initDialog(context, helper, permissions);
            mDialog.show();
        }
    }
}
