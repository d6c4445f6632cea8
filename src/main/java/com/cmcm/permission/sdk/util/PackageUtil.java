package com.cmcm.permission.sdk.util;

import android.content.Context;

/**
 * 系统属性与本应用包信息
 */
public class PackageUtil {

    /**
     * 读取系统属性, 读不到时返回 defaultValue
     */
    public static String getSystemProperty(String key, String defaultValue) {
        return RomUtils.getSystemProperty(key, defaultValue);
    }

    /**
     * 读取系统属性, 读不到时返回 ""
     */
    public static String getSystemProperty(String key) {
        return getSystemProperty(key, "");
    }

    /**
     * 本应用的 versionCode, 取不到时为 0
     */
    public static int getVersionCode(Context context) {
        return app.util.DeviceUtil.getVersionCode(context);
    }
}
