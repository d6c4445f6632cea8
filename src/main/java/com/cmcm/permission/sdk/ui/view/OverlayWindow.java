package com.cmcm.permission.sdk.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 在其他应用之上显示视图的悬浮窗 (需要悬浮窗权限), 显示的视图由 show 传入
 */
public class OverlayWindow {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = overlayParams();
    private View current;

    public OverlayWindow(Context context) {
        windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 悬浮窗的默认参数 (也用于 CompatToast): API 26 起为 TYPE_APPLICATION_OVERLAY, 更早为 TYPE_PHONE;
     * 半透明, 居中, 大小随内容
     */
    static WindowManager.LayoutParams overlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void setGravity(int gravity) {
        params.gravity = gravity;
    }

    public void setFlags(int flags) {
        params.flags = flags;
    }

    /**
     * 注意参数顺序: 先高后宽
     */
    public void setSize(int height, int width) {
        params.height = height;
        params.width = width;
    }

    /**
     * 显示 view; 已显示同一视图时不重复添加, 显示别的视图时先换下旧的。
     *
     * @return 窗口已显示
     */
    public boolean show(View view) {
        if (view == null) {
            return false;
        }
        if (current == view) {
            return true;
        }
        hide();
        try {
            windowManager.addView(view, params);
            current = view;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void hide() {
        if (current == null) {
            return;
        }
        View view = current;
        current = null;
        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
