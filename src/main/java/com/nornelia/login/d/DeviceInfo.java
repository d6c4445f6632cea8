/*
 * Static helpers that read and cache device identifiers (the telephony device ID, the Android ID
 * and the wlan0 MAC address), plus a debug-gated logger. Each getter returns its cached value when
 * that value is non-empty. Otherwise it queries the system, stores the answer and returns it, and
 * any exception is logged and yields "".
 */
package com.nornelia.login.d;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Enumeration;

public class DeviceInfo {
    private static String cachedDeviceId = null;
    private static String cachedAndroidId = null;
    private static String cachedMacAddress = null;

    /**
     * Built once when the class loads, so it stays fixed for the process; WxAuthHandler accepts a
     * WeChat auth reply only when its state equals this value.
     */
    public static final String SESSION_TAG = "wechat_login_" + Long.toHexString(new SecureRandom().nextLong());
    /**
     * Off by default, which keeps log() silent; logMessage with forcible set to true prints
     * anyway.
     */
    public static boolean debug = false;

    public static void log(String message) {
        logMessage(message, false);
    }

    /**
     * An empty or null cache counts as a miss, so an empty answer is asked for again on the next
     * call.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On API 23 and above, without READ_PHONE_STATE granted, it returns "" and caches
            // nothing.
            if (Build.VERSION.SDK_INT >= 23 &&
                    (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                return "";
            }
            cachedDeviceId = telMgr.getDeviceId();
            return cachedDeviceId;
        } catch (Exception e) {
            log(e.toString());
        }
        return "";
    }

    public static void logMessage(String message, boolean forcible) {
        if (!debug && !forcible) return;
        System.out.println(message);
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        try {
            ContentResolver cr = context.getContentResolver();
            cachedAndroidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            return cachedAndroidId;
        } catch (Exception e) {
            log(e.toString());
        }
        return "";
    }

    public static String getMacAddress() {
        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            if (enumeration == null) {
                return "";
            }
            while (enumeration.hasMoreElements()) {
                NetworkInterface netIF = enumeration.nextElement();
                // Only the interface named "wlan0" is read; the first match returns, and if there
                // is none the method returns "".
                if (!netIF.getName().equals("wlan0"))
                    continue;
                cachedMacAddress = formatMac(netIF.getHardwareAddress());
                return cachedMacAddress;
            }
        } catch (Exception e) {
            log(e.toString());
        }
        return "";
    }

    /**
     * Writes each byte as two uppercase hex digits followed by a colon, then drops the final
     * colon; bytes 0x0A, 0x1B give "0A:1B", and an empty array gives "".
     */
    private static String formatMac(byte[] mac) {
        StringBuilder res = new StringBuilder();
        for (byte option : mac) {
            res.append(String.format("%02X:", option));
        }
        if (res.length() > 0) {
            res.deleteCharAt(res.length() - 1);
        }
        return res.toString();
    }
}
