package com.cmcm.permission.sdk.util.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.RomUtils;

/**
 * OPPO (ColorOS) 权限页面的适配
 */
public class IntentWrapper {

    /**
     * ColorOS 的权限管理 (安全中心) 页面, 新版本在前
     */
    private static final ComponentName[] OPPO_PERMISSION_PAGES = new ComponentName[]{
            new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.PermissionManagerActivity"),
            new ComponentName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity"),
            new ComponentName("com.oppo.safe",
                    "com.oppo.safe.permission.PermissionTopActivity"),
    };

    public static boolean isSupportedRom() {
        return DeviceDetector.isOppo();
    }

    /**
     * ColorOS V2/V3 上有悬浮窗引导
     */
    public static boolean isGuideSupported() {
        return isSupportedRom() && (RomUtils.isOppoRomV2() || RomUtils.isOppoRomV3());
    }

    /**
     * intent 能打开时原样返回; 打不开时换成能打开的 ColorOS 权限管理页面; 都打不开时仍返回原 intent
     */
    public static Intent wrap(Context context, Intent intent) {
        if (context == null || intent == null) {
            return intent;
        }
        PackageManager pm = context.getPackageManager();
        if (!pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return intent;
        }
        for (ComponentName page : OPPO_PERMISSION_PAGES) {
            Intent candidate = new Intent();
            candidate.setComponent(page);
            candidate.setFlags(intent.getFlags());
            if (!pm.queryIntentActivities(candidate, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                return candidate;
            }
        }
        return intent;
    }
}
