package com.cmcm.permission.sdk.ui.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 在其他应用之上显示一个视图的窗口。API 26 起为 TYPE_APPLICATION_OVERLAY, 更早为 TYPE_PHONE;
 * 没有悬浮窗权限而添加失败时, 退回 TYPE_TOAST (仅旧系统允许)。
 * getLayoutParams() 返回的就是窗口使用的参数, 修改后调用 WindowManager.updateViewLayout 即可移动窗口。
 */
public class CompatToast {

    private final WindowManager windowManager;
    private final View content;
    private final WindowManager.LayoutParams params = OverlayWindow.overlayParams();
    private boolean showing;

    public CompatToast(Context context, View content) {
        this.windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        this.content = content;
    }

    public void setGravity(int gravity) {
        params.gravity = gravity;
    }

    public void setWindowFlags(int flags) {
        params.flags = flags;
    }

    public void setPosition(int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
    }

    /**
     * 注意参数顺序: 先高后宽
     */
    public void setSize(int height, int width) {
        params.height = height;
        params.width = width;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return params;
    }

    /**
     * 已显示时不重复添加
     */
    public void show() {
        if (showing) {
            return;
        }
        try {
            windowManager.addView(content, params);
            showing = true;
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT < 26 && params.type != WindowManager.LayoutParams.TYPE_TOAST) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                try {
                    windowManager.addView(content, params);
                    showing = true;
                } catch (Exception ignored) {
                    e.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 未显示时什么也不做
     */
    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        try {
            windowManager.removeViewImmediate(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
