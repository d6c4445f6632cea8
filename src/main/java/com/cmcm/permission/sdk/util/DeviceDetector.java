/*
 * Identifies the device by matching the Build brand, model and manufacturer strings, the kernel
 * release read from /proc/version, and ROM version system properties read through
 * PackageUtil.getSystemProperty. Every check is a static predicate that keeps no state, except
 * isSamsungNote, which caches its answer, and the two lowercase fields, which are computed once
 * when the class loads. getBuildInfo gathers the kernel release and build fields into a fixed
 * array. isHuaweiVersion2, isHuawei and isOppoX9007 index that array by position, so its slot
 * order must not change. The ROM version checks split property strings into integer parts and
 * answer false on any unexpected shape.
 */
package com.cmcm.permission.sdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public class DeviceDetector {
    /**
     * Lowercased once, with the default locale, when the class loads. isGtP1000, isGtS5830i,
     * isZteU985, isHuaweiP6U06 and isSamsungNote compare against this snapshot instead of reading
     * Build.MODEL again.
     */
    private static final String modelLower = Build.MODEL.toLowerCase();
    private static final String manufacturerLower = Build.MANUFACTURER.toLowerCase();


    public static boolean isVivo() {
        String brand = Build.BRAND.toLowerCase();
        return brand.contains("vivo");
    }

    public static boolean isXiaomi() {
        // Uses Locale.ROOT, so the lowercasing does not depend on the device language, unlike the
        // cached fields above.
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("xiaomi");
    }

    public static boolean isMi2() {
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }
        return model.equalsIgnoreCase("MI 2") || model.equalsIgnoreCase("MI 2A");
    }

    public static boolean isZteU985() {
        return manufacturerLower.equals("zte")
                && modelLower.contains("zte u985");
    }

    public static boolean isHuaweiVersion2() {
        String[] buildInfo = DeviceDetector.getBuildInfo();
        // Slot 2 holds Build.MODEL, so this is a substring test on the model name. Slot 0, the
        // kernel release, then decides: "2.6.35" splits to "2", which parses to 2 and returns
        // true, while "3.10.0" gives 3 and returns false.
        if (buildInfo[2].toLowerCase().contains("huawei")) {
            String[] vers = buildInfo[0].split("\\.");
            if (vers != null && vers.length > 0) {
                int kernel = Integer.parseInt(vers[0]);
                if (kernel == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String[] getBuildInfo() {
        // The slots are kernel release, OS release, model and display id. Each starts as the text
        // "null", so callers can index and lowercase them without null checks even when reading
        // fails.
        String[] result = new String[]{"null", "null", "null", "null"};
        try {
            FileReader fr = new FileReader("/proc/version");
            BufferedReader in = new BufferedReader(fr, 8192);
            String line = in.readLine();
            // The first line of /proc/version reads like "Linux version 3.10.0 ...", so the third
            // token after splitting on whitespace is the kernel release.
            String[] s = line.split("\\s+");
            if (s.length > 2) {
                result[0] = s[2];
            }
            in.close();
            // The Build fields are filled only after the file has been read, so any exception
            // while reading leaves all four slots as "null".
            result[1] = Build.VERSION.RELEASE;
            result[2] = Build.MODEL;
            result[3] = Build.DISPLAY;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断 oppo rom 版本是否在 V3 及以上
     */
    public static boolean isOppoRomV3() {
        String rom_v = PackageUtil.getSystemProperty("ro.build.version.opporom", "unkonw");

        String romBrand = Build.BRAND;

        if (rom_v == null || romBrand == null) return false;

        if (!romBrand.toLowerCase().equalsIgnoreCase("oppo")) {
            return false;
        }

        // For a property such as "V3.0", the first dot-separated part is "V3". Dropping the
        // leading letter gives 3, which passes, while "V2.1" gives 2 and fails. The default
        // "unkonw" does not start with v, so it returns false.
        String[] rom = rom_v.split("\\.");

        int v = 0;

        if (rom.length >= 1 && rom[0].toLowerCase().startsWith("v")) {
            // A bare "V" has no digits to parse, so it is rejected before substring runs.
            if (rom[0].length() < 2) return false;
            try {
                v = Integer.parseInt(rom[0].substring(1, rom[0].length()));
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return v >= 3;
        } else {
            return false;
        }
    }

    /**
     * vivo 设备且系统为 Funtouch OS 或 rom 2.5 及以上, vivo 的权限接口才可用
     */
    public static boolean isSupportedRom() {
        return isVivo() && (VivoPermissionUtil.isFuntouchOs() || isVivoRomV2_5());
    }

    /**
     * 判断是否vivo rom 版本在2.5及以上
     */
    public static boolean isVivoRomV2_5() {
        try {
            String rom_v = PackageUtil.getSystemProperty("ro.vivo.rom.version", "unkonw");
            String brand = Build.BRAND;

            if (rom_v == null || brand == null) return false;

            if (!brand.toLowerCase().equalsIgnoreCase("vivo")) {
                return false;
            }

            // Expects a value shaped like "rom_2.5". Splitting on the underscore gives ["rom",
            // "2.5"], and splitting on the dot gives major 2 and minor 5. Any major above 2
            // passes, and major 2 passes from minor 5 up, so "rom_2.1" fails and "rom_3.0" passes.
            String[] rom = rom_v.split("\\_");

            int v1 = 0, v2 = 0;

            if (rom.length >= 2 && rom[0].toLowerCase().startsWith("rom")) {
                String[] vs = rom[1].split("\\.");

                if (vs.length < 2) return false;

                // A part that is not a number throws NumberFormatException, which the outer catch
                // turns into false.
                v1 = Integer.parseInt(vs[0]);
                v2 = Integer.parseInt(vs[1]);

                if (v1 > 2) {
                    return true;
                } else if (v1 == 2 && v2 >= 5) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isEmotionUi() {
        String romName = RomUtils.getRomName();
        return TextUtils.equals(romName, "EmotionUI");
    }

    public static boolean isEmotionUi23() {
        String emui = PackageUtil.getSystemProperty("ro.build.version.emui", "unkonw");
        // Matches the whole property ignoring case, so a value with any further suffix does not
        // match.
        return emui != null && emui.equalsIgnoreCase("EmotionUI_2.3");
    }

    public static boolean isEmotionUi30() {
        String emui = PackageUtil.getSystemProperty("ro.build.version.emui", "unkonw");
        return emui != null && emui.equalsIgnoreCase("EmotionUI_3.0");
    }

    public static boolean isEmotionUi31() {
        String emui = PackageUtil.getSystemProperty("ro.build.version.emui", "unkonw");
        return emui != null && emui.equalsIgnoreCase("EmotionUI_3.1");
    }

    public static boolean isGtP1000() {
        return modelLower.equalsIgnoreCase("gt-p1000");
    }

    public static boolean isGioneeE6() {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        return model != null && model.equalsIgnoreCase("E6") && brand != null && brand.equalsIgnoreCase("GiONEE");
    }

    public static boolean isGioneeX817() {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        return model != null && model.equalsIgnoreCase("X817") && brand != null && brand.equalsIgnoreCase("GiONEE");
    }

    public static boolean isGtS5830i() {
        return modelLower.equalsIgnoreCase("gt-s5830i");
    }

    public static boolean isHtc() {
        String brand = Build.BRAND.toLowerCase();
        return brand.contains("htc");
    }

    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        try {
            // Reads /proc/version on every call through getBuildInfo, where slot 2 is the model.
            // The model test below is a substring match, while the manufacturer test needs the
            // whole string to match.
            String[] buildInfo = getBuildInfo();

            if (buildInfo[2].toLowerCase().contains("huawei")) {
                return true;
            } else if (manufacturer == null) {
                return false;
            } else if (manufacturer.equalsIgnoreCase("huawei")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // On any exception, the manufacturer is tested by substring instead of by exact match.
            if (manufacturer.contains("huawei")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isHuaweiP6U06() {
        return isHuawei() && modelLower.equalsIgnoreCase("huawei p6-u06");
    }

    public static boolean isM5Note() {
        String brand = Build.BRAND;
        if (brand == null) {
            return false;
        }
        return brand.toLowerCase().equals("m5 note");
    }

    public static boolean isMeizu() {
        String brand = Build.BRAND;
        return brand != null && brand.toLowerCase().equals("meizu");
    }

    public static boolean isMoto() {
        String brand = Build.BRAND.toLowerCase();
        return brand.contains("moto");
    }

    public static boolean isNexus5() {
        String model = Build.MODEL;
        return model != null && model.equalsIgnoreCase("Nexus 5");
    }

    /**
     * Filled lazily by isSamsungNote; null means it has not been computed yet.
     */
    private static Boolean cachedSamsungNote;

    public static boolean isSamsungNote() {
        if (cachedSamsungNote == null) {
            // The pattern is case-insensitive, so matching it against the lowercase model works.
            // Any model starting with one of the two prefixes, such as "sm-n9005", matches.
            cachedSamsungNote = modelLower.matches("(?i)(SM-N900|SM-N750).*");
        }
        return cachedSamsungNote;
    }

    public static boolean isOnePlus() {
        String brand = Build.BRAND.toLowerCase();
        return brand.contains("oneplus");
    }

    public static boolean isOppo() {
        String brand = Build.BRAND.toLowerCase();
        return brand.contains("oppo");
    }

    public static boolean isA31() {
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }
        return model.toLowerCase().equals("a31");
    }

    public static boolean isOppoX9007() {
        String[] buildInfo = getBuildInfo();
        // Slot 2 of getBuildInfo is the model, so this tests the model name for the substring,
        // while isOppo tests the brand.
        return buildInfo != null && buildInfo.length >= 3 && isOppo() && buildInfo[2].toLowerCase().contains("x9007");
    }

    public static boolean isSamsung() {
        return DeviceDetector.manufacturerLower.contains("samsung");
    }

    public static boolean isSonyAndroid7Plus() {
        // SDK 24 is Android 7.0.
        return Build.BRAND.equalsIgnoreCase("sony") && Build.VERSION.SDK_INT >= 24;
    }
}
