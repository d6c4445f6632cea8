package com.cmcm.permission.sdk.permissioncheck;

import android.content.Context;

import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;

/**
 * vivo 的权限检查: 后台弹出界面(100)与锁屏显示(32)读 vivo 权限管理的 provider,
 * 读不到 provider 时以应用记录的开启状态为准; 其余同 {@link PermissionChecker}。
 */
public class VivoPermissionChecker extends PermissionChecker {

    private final Context context;

    public VivoPermissionChecker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getPermissionStatus(int type) {
        if (context == null) {
            return super.getPermissionStatus(type);
        }
        switch (type) {
            case UNSUPPORTED_OP_100:
                if (VivoPermissionUtil.hasBgStartActivityProvider(context)) {
                    return VivoPermissionUtil.isBgStartActivityAllowed(context) ? GRANTED : DENIED;
                }
                return isBackgroundActivityAllowed(context) ? GRANTED : DENIED;
            case UNSUPPORTED_OP_32:
                if (VivoPermissionUtil.hasLockScreenControlProvider(context)) {
                    return VivoPermissionUtil.isLockScreenControlAllowed(context) ? GRANTED : DENIED;
                }
                return isScreenLockDisplayAllowed(context) ? GRANTED : DENIED;
            default:
                return super.getPermissionStatus(type);
        }
    }
}
