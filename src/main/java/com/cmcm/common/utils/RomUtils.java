/*
 * Identifies the vendor ROM and its version by reading system properties chosen by
 * Build.MANUFACTURER. getRomRawVersion is the base: it picks a version property key for the
 * manufacturer, or a default key, and reads it through the hidden SystemProperties class.
 * getRomName and getRomVersion split that raw string, with special cases for Flyme strings and
 * OPPO. getRomMajorVersion parses the leading number of the version. getDisplayVersion uses its
 * own key table and falls back to Build.DISPLAY.
 */
package com.cmcm.common.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class RomUtils {

    /**
     * Keys must match Build.MANUFACTURER exactly, because HashMap lookups are case-sensitive.
     */
    private static final Map<String, String> DISPLAY_PROP_KEYS = new HashMap<>();

    private static final Map<String, String> VERSION_PROP_KEYS = new HashMap<>();

    static {
        DISPLAY_PROP_KEYS.put("HUAWEI", "ro.build.display.id");
        DISPLAY_PROP_KEYS.put("OPPO", "sys.mediatek.version.release");
        DISPLAY_PROP_KEYS.put("vivo", "ro.vivo.product.version");
        DISPLAY_PROP_KEYS.put("Xiaomi", "ro.build.version.incremental");
        DISPLAY_PROP_KEYS.put("Meizu", "ro.build.display.id");

        VERSION_PROP_KEYS.put("HUAWEI", "ro.build.version.emui");
        VERSION_PROP_KEYS.put("OPPO", "ro.build.version.opporom");
        VERSION_PROP_KEYS.put("vivo", "ro.vivo.os.build.display.id");
        VERSION_PROP_KEYS.put("Xiaomi", "ro.miui.ui.version.name");
        VERSION_PROP_KEYS.put("Meizu", "ro.build.display.id");
        VERSION_PROP_KEYS.put("default", "ro.build.display.id");
    }

    /**
     * 获取 Rom 系统版本
     */
    public static int getRomMajorVersion() {
        // Example: "10.0.1" gives 10 and "11" gives 11. "V12" or "unknown" fail to parse and give
        // 0.
        String version = getRomVersion();
        int result = 0;
        if (version == null || version.isEmpty()) {
            return result;
        }
        try {
            if (version.contains(".")) {
                result = Integer.parseInt(version.substring(0, version.indexOf(".")));
            } else {
                result = Integer.parseInt(version);
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public static String getRomRawVersion() {
        String key;
        String manufacturer = Build.MANUFACTURER;
        key = VERSION_PROP_KEYS.get(manufacturer);
        // Manufacturers missing from the table use the "default" key.
        if (TextUtils.isEmpty(key)) {
            key = VERSION_PROP_KEYS.get("default");
        }
        // Gives "unknown" when the property cannot be read.
        return getSystemProperty(key, "unknown");
    }

    public static String getRomName() {
        try {
            String v = getRomRawVersion();
            // Example: a raw value of "Flyme 8.1.0" gives the name "Flyme".
            if (v.contains("Flyme")) {
                return "Flyme";
            }
            if (Build.MANUFACTURER.equals("OPPO")) {
                return Build.MANUFACTURER;
            }
            // Otherwise the name is the text before the first underscore, so "EmotionUI_10.0.0"
            // gives "EmotionUI". A value with no underscore is returned whole.
            return v.split("_")[0];
        } catch (Exception exception) {
            return getRomRawVersion();
        }
    }

    public static String getRomVersion() {
        try {
            String v = getRomRawVersion();
            if (v.contains("Flyme")) {
                // Example: "Flyme 8.1.0" gives "8.1.0".
                return v.replace("Flyme", "").trim();
            }
            if (Build.MANUFACTURER.equals("OPPO")) {
                return getRomRawVersion();
            }
            // Example: "EmotionUI_10.0.0" gives "10.0.0". Without an underscore, index 1 throws
            // and the catch returns the raw string. Each call reads the property again.
            return getRomRawVersion().split("_")[1];
        } catch (Exception exception) {
            return getRomRawVersion();
        }
    }

    public static String getDisplayVersion() {
        String key;
        if (DISPLAY_PROP_KEYS.containsKey(Build.MANUFACTURER)) {
            key = DISPLAY_PROP_KEYS.get(Build.MANUFACTURER);
        } else {
            key = "ro.build.display.id";
        }
        String version = getSystemProperty(key, "unknown");
        // An unreadable or missing property falls back to Build.DISPLAY.
        if (version.equals("unknown")) {
            version = Build.DISPLAY;
        }
        return version;
    }

    public static void logRomProperties() {
        Field[] fields = Build.class.getDeclaredFields();
        StringBuilder sb = new StringBuilder();
        for (Field field : fields) {
            // Only public static final String fields of Build are logged.
            if (Modifier.isFinal(field.getModifiers())
                    && Modifier.isPublic(field.getModifiers())
                    && Modifier.isStatic(field.getModifiers())
                    && field.getType().getSimpleName().equals("String")) {
                try {
                    sb.append(field.getName() + " = " + field.get(null) + "\n");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("RomUtils", sb.toString() + "\n" + getRomRawVersion());
    }

    public static String getSystemProperty(String propName, String defValue) {
        String result = defValue;
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection. Any failure
            // keeps defValue.
            Class cls = Class.forName("android.os.SystemProperties");
            result = (String) cls.getMethod("get", new Class[] {String.class, String.class}).invoke(null, new Object[] {propName, defValue});
        } catch (Exception ignored) {
        }
        return result;
    }
}
