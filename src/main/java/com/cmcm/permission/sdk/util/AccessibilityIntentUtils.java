package com.cmcm.permission.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * 打开辅助功能设置: API 30 起可直接打开本应用辅助功能服务的详情页, 更早的系统只能打开辅助功能列表
 */
public class AccessibilityIntentUtils {

    private static final String ACTION_DETAILS = "android.settings.ACCESSIBILITY_DETAILS_SETTINGS";
    private static final String SERVICE_ACTION = "android.accessibilityservice.AccessibilityService";

    public static boolean useSystemSettings() {
        return Build.VERSION.SDK_INT < 30;
    }

    /**
     * 本应用声明了辅助功能服务时为它的详情页, 否则为辅助功能列表
     */
    public static Intent getSettingsIntent(Context context) {
        ComponentName service = findOwnService(context);
        if (service == null || useSystemSettings()) {
            return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        Intent intent = new Intent(ACTION_DETAILS);
        intent.putExtra(Intent.EXTRA_COMPONENT_NAME, service.flattenToString());
        return intent;
    }

    private static ComponentName findOwnService(Context context) {
        Intent query = new Intent(SERVICE_ACTION);
        query.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query,
                PackageManager.GET_META_DATA);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        return new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name);
    }
}
