package com.cmcm.permission.sdk.permissioncheck;

import android.content.Context;

/**
 * OPPO (ColorOS) 的权限检查。后台弹出界面(100)与锁屏显示(32)在 ColorOS 上没有可查询的接口,
 * 以应用记录的开启状态为准, 其余同 {@link PermissionChecker}。
 */
public class OppoPermissionChecker extends PermissionChecker {

    private final Context context;

    public OppoPermissionChecker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getPermissionStatus(int type) {
        switch (type) {
            case UNSUPPORTED_OP_100:
                return isBackgroundActivityAllowed(context) ? GRANTED : DENIED;
            case UNSUPPORTED_OP_32:
                return isScreenLockDisplayAllowed(context) ? GRANTED : DENIED;
            default:
                return super.getPermissionStatus(type);
        }
    }
}
