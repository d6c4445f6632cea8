/*
 * Collects device identity and environment facts: Android ID, telephony device ID, locale, SIM
 * country and network codes, CPU ABI, presence of a su binary, vendor checks and ROM name and
 * version. Most getters keep their answer in a static field and return it on later calls, so the
 * first non-empty lookup lasts for the life of the process. A cached empty string counts as not
 * cached, so those getters query again. ROM details come from RomUtils, with name and version
 * cached here. The serial field is filled once when the class loads.
 */
package com.cmcm.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class DeviceInfo {
    /**
     * Shared by isMeizu and isXiaomi: -1 means unresolved, 1 means Xiaomi and 2 means Meizu. Once
     * either check sets it, both checks return answers based on that value.
     */
    private static int osType = -1;
    private static String androidId;
    private static String locale;
    private static String mcc;
    private static String mnc;

    private static String romName;
    private static String romVersion;
    /**
     * Probed in order by findBinary. A later match overwrites an earlier one, so /system/bin/ wins
     * when several directories hold the binary.
     */
    private static final String[] BIN_DIRS = {
            "/system/sbin/",
            "/system/xbin/",
            "/system/bin/"
    };
    /**
     * Cached result of findBinary, shared by every binary name it is asked about.
     */
    private static String binPath;

    /**
     * Set by the static block at the end of the class; it stays empty if that read throws.
     */
    public static String serial = "";

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            // Any Throwable leaves androidId null, and the next step turns that into an empty
            // string.
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Throwable t) {
        }
        // Callers never get null here, but because "" counts as empty, the next call repeats the
        // lookup.
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Not cached, so every call asks TelephonyManager again.
        String localDeviceId = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null manager or a missing permission throws inside the try, and the method returns
            // "".
            localDeviceId = manager.getDeviceId();
        } catch (Throwable t) {
        }
        if (localDeviceId == null) {
            localDeviceId = "";
        }

        return localDeviceId;
    }

    public static String getLocale(Context context) {
        if (!TextUtils.isEmpty(locale)) {
            return locale;
        }
        Resources resources = null;
        if (null != context) {
            resources = context.getResources();
        }
        Configuration configuration = null;
        if (null != resources) {
            configuration = resources.getConfiguration();
        }
        if (null != configuration && null != configuration.locale) {
            // Example: an English locale for the US gives "en-US", and a locale with no country
            // gives "en-".
            locale = configuration.locale.getLanguage() + "-" + configuration.locale.getCountry();
        }
        if (locale == null) {
            locale = "";
        }
        return locale;
    }

    public static String getMcc(Context context) {
        if (!TextUtils.isEmpty(mcc)) {
            return mcc;
        }
        // The cached "" is empty, so a later call with a real context still performs the lookup.
        if (null == context) {
            mcc = "";
            return mcc;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simcode = manager.getSimOperator();
        // The MCC is the first three digits of the SIM operator code; for example "46001" gives
        // "460".
        if (null != simcode && simcode.length() >= 3) {
            mcc = simcode.substring(0, 3);
        }
        if (mcc == null) {
            mcc = "";
        }
        return mcc;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isMeizu() {
        if (osType == -1) {
            try {
                // The method is looked up by reflection. If it is missing, NoSuchMethodException
                // reaches the catch and osType stays -1, so the probe repeats on every call.
                Method hasSmartBar = Build.class.getMethod("hasSmartBar");
                if (hasSmartBar != null) {
                    osType = 2;
                }
            } catch (Exception e) {
                System.out.println("Build.MANUFACTURER: " + "mOSType " + osType);
            }
        }
        return osType == 2;
    }

    public static boolean isXiaomi() {
        if (osType == -1) {
            System.out.println("Build.MANUFACTURER: " + Build.MANUFACTURER);
            // Compared without regard to case. A non-match leaves osType at -1, so the check runs
            // again next time.
            if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                osType = 1;
            }
        }
        return osType == 1;
    }

    public static boolean isRooted() {
        // True when findBinary finds su in one of BIN_DIRS, or when it returns a path already
        // cached.
        String s = findBinary("su");
        return s != null;
    }

    private static int armV7State = -1;

    public static boolean isArmV7() {
        if (armV7State != -1) {
            return armV7State == 1;
        }
        // On API 21 and later, any ABI string containing "v7a" settles the answer. Otherwise the
        // code falls through to the CPU_ABI test.
        if (DeviceInfo.isLollipopOrLater()) {
            String[] supportedABIs = Build.SUPPORTED_ABIS;
            for (String abi : supportedABIs) {
                if (abi.contains("v7a")) {
                    armV7State = 1;
                    return true;
                }
            }
        }
        // 4.x don't support SUPPORTED_ABIS, hence we need to use CPU_ABI
        String cpuABI = Build.CPU_ABI;
        // Any x86 variant or plain "armeabi" counts as not v7. Every other value counts as v7, for
        // example "armeabi-v7a" or "arm64-v8a". The result is cached as 0 or 1.
        if (cpuABI.contains("x86") || cpuABI.equalsIgnoreCase("armeabi")) {
            armV7State = 0;
        } else {
            armV7State = 1;
        }
        return armV7State == 1;
    }

    public static String getMnc(Context context) {
        if (!TextUtils.isEmpty(mnc)) {
            return mnc;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = manager.getSimOperator();
        // The MNC is everything after the first three digits when the code has at least five
        // characters; for example "310260" gives "260". Otherwise the field is returned as it
        // stands and can be null.
        if (null != operatorCode && operatorCode.length() >= 5) {
            mnc = operatorCode.substring(3);
        }
        return mnc;
    }

    public static String getRomRawVersion() {
        return RomUtils.getRomRawVersion();
    }

    private static String findBinary(String binaryName) {
        // The cached path is returned whatever binaryName is passed.
        if (!TextUtils.isEmpty(binPath)) {
            return binPath;
        }
        // A name containing a slash is kept as the path, but the loop below still runs and can
        // replace it.
        if (binaryName.indexOf('/') != -1) {
            binPath = binaryName;
        }
        for (int i = 0; i < BIN_DIRS.length; i++) {
            try {
                String binLoc = BIN_DIRS[i] + binaryName;
                // Each existing candidate overwrites binPath, so the last matching directory wins.
                // If nothing matches, binPath stays null unless a slash path was stored.
                if (new File(binLoc).exists()) {
                    binPath = binLoc;
                }
            } catch (Exception ignored) {
            }
        }
        return binPath;
    }

    public static String getRomName() {
        // Queried until RomUtils returns a non-empty name, then cached.
        if (TextUtils.isEmpty(romName)) {
            romName = RomUtils.getRomName();
        }
        return romName;
    }

    public static String getRomVersion() {
        if (TextUtils.isEmpty(romVersion)) {
            romVersion = RomUtils.getRomVersion();
        }
        return romVersion;
    }

    public static int getRomMajorVersion() {
        return RomUtils.getRomMajorVersion();
    }

    static {
        try {
            // Read once at class load. Any Throwable leaves the initial "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                serial = Build.SERIAL;
            } else {
                serial = "";
            }
        } catch (Throwable e) {
        }
    }
}
