package com.cmcm.permission.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cmcm.permission.app.ContextHolder;

import java.io.File;
import java.util.Locale;

/**
 * 权限SDK用到的设备信息: SDK 目录, 辅助功能服务状态, 系统版本与语言
 */
public class DeviceUtil {

    private static final String SDK_DIR_NAME = "permission";

    /**
     * 权限SDK的工作目录 (应用 files 目录下的 permission), 不存在时创建; 结尾不带分隔符。
     * ContextHolder 还没有 Context 时返回 ""。
     */
    public static String getSdkDir() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getFilesDir(), SDK_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 辅助功能已打开, 且已启用的服务里有本应用的服务
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            int enabled = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (enabled != 1) {
                return false;
            }
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) {
                return false;
            }
            String prefix = context.getPackageName() + "/";
            for (String service : services.split(":")) {
                if (service.startsWith(prefix)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBelowJellyBeanMr2() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
    }
}
