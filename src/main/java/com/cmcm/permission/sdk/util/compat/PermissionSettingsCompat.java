package com.cmcm.permission.sdk.util.compat;

import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.util.DeviceDetector;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 魅族 Flyme 的权限设置适配。非魅族设备上全部为 false。
 */
public class PermissionSettingsCompat {

    private static final Pattern FLYME_VERSION = Pattern.compile("Flyme(?: OS)? (\\d+)\\.(\\d+)");

    public static boolean isMeizuSupported() {
        return DeviceDetector.isMeizu();
    }

    /**
     * Flyme 版本 (主版本 * 10 + 次版本, 如 45 即 Flyme 4.5) 不低于 version
     */
    public static boolean isVersionAtLeast(int version) {
        if (!isMeizuSupported()) {
            return false;
        }
        return getFlymeVersion() >= version;
    }

    /**
     * Flyme 的 AppOpsManager 能检查操作码 op (checkOp 可调用且不报错)
     */
    public static boolean isOpSupported(int op) {
        if (!isMeizuSupported() || Build.VERSION.SDK_INT < 19) {
            return false;
        }
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
            checkOp.invoke(appOps, op, Binder.getCallingUid(), context.getPackageName());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从 Build.DISPLAY (如 "Flyme OS 4.5.3.1A", "Flyme 6.1.0.0A") 读出的版本, 读不出时为 0
     */
    private static int getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display == null) {
            return 0;
        }
        Matcher m = FLYME_VERSION.matcher(display);
        if (!m.find()) {
            return 0;
        }
        try {
            return Integer.parseInt(m.group(1)) * 10 + Math.min(9, Integer.parseInt(m.group(2)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
