package com.cmcm.permission.sdk.permissioncheck;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * 小米 (MIUI) 的权限检查: 自启动(4)、锁屏显示(32)与后台弹出界面(100)是 MIUI 自己的 AppOps 操作,
 * 通过 AppOpsManager.checkOpNoThrow(int, int, String) 查询; 其余同 {@link PermissionChecker}。
 */
public class XiaomiPermissionChecker extends PermissionChecker {

    /**
     * MIUI 的 AppOps 操作码
     */
    private static final int MIUI_OP_AUTO_START = 10008;
    private static final int MIUI_OP_SHOW_WHEN_LOCKED = 10020;
    private static final int MIUI_OP_BACKGROUND_START_ACTIVITY = 10021;

    private final Context context;

    public XiaomiPermissionChecker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getPermissionStatus(int type) {
        switch (type) {
            case UNSUPPORTED_OP_4:
                return checkMiuiOp(MIUI_OP_AUTO_START);
            case UNSUPPORTED_OP_32:
                return checkMiuiOp(MIUI_OP_SHOW_WHEN_LOCKED);
            case UNSUPPORTED_OP_100:
                return checkMiuiOp(MIUI_OP_BACKGROUND_START_ACTIVITY);
            default:
                return super.getPermissionStatus(type);
        }
    }

    /**
     * MODE_ALLOWED 为 GRANTED, 其它模式为 DENIED; 系统没有这个操作时为 UNSUPPORTED
     */
    private int checkMiuiOp(int op) {
        if (context == null || Build.VERSION.SDK_INT < 19) {
            return UNSUPPORTED;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow",
                    int.class, int.class, String.class);
            int mode = (Integer) method.invoke(appOps, op, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED ? GRANTED : DENIED;
        } catch (Exception e) {
            return UNSUPPORTED;
        }
    }
}
