/*
 * Answers device and ROM questions through static boolean checks against Build fields, the first
 * line of /proc/version, and system properties read through RomUtils. getBuildInfo packs the
 * kernel release, Android release, model and display id into a four-slot array, and
 * isHuaweiKernelVersion2, isHuawei and isOppoX9007 read that array by index. The lowercased model
 * and manufacturer are computed once when the class loads and shared by several checks, and the
 * N900/N750 regex result is cached after its first call. The OPPO and Vivo ROM checks parse
 * version strings piece by piece and return false on shapes they do not expect.
 */
package com.cmcm.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

@SuppressWarnings("deprecation")
public class DeviceTypeUtils {

    /**
     * Cache for isSamsungNote900OrN750's regex result; null means it has not been computed yet.
     */
    private static Boolean n900Match = null;

    /**
     * Built once at class initialisation, so every check that uses it compares against this
     * lowercase copy rather than re-reading Build.MODEL.
     */
    private static final String lowerModel = Build.MODEL.toLowerCase();
    private static final String lowerManufacturer = Build.MANUFACTURER.toLowerCase();

    public static boolean isSamsung() {
        return lowerManufacturer.contains("samsung");
    }

    public static boolean isSonyNougatOrLater(){
        // SDK 24 is Android 7.0, so any Sony-branded device on 7.0 or later qualifies.
        return Build.BRAND.equalsIgnoreCase("sony") && Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isVivo() {
        // Substring match, so any brand containing "vivo" anywhere counts.
        return Build.BRAND.toLowerCase().contains("vivo");
    }



    public static boolean isXiaomiMi2() {
        final String model = Build.MODEL;
        // Whole-string match ignoring case, so "MI 2S" does not qualify.
        if (model != null && (model.equalsIgnoreCase("MI 2") || model.equalsIgnoreCase("MI 2A"))) {
            return true;
        }
        return false;
    }

    public static boolean isZteU985() {
        // The manufacturer must equal "zte" exactly, while the model only needs to contain the
        // name.
        return lowerManufacturer.equals("zte") && lowerModel.contains("zte u985");
    }

    public static boolean isHuaweiKernelVersion2() {
        String[] deviceInfos = getBuildInfo();
        // Slot 2 of getBuildInfo holds Build.MODEL, so this tests the model name for "huawei".
        String kernelVersion = deviceInfos[2].toLowerCase();
        if (kernelVersion.contains("huawei")) {
            String[] versions = deviceInfos[0].split("\\.");
            if (versions != null && versions.length > 0) {
                String majorStr = versions[0];
                // If /proc/version could not be read, slot 0 is still the text "null", and
                // parseInt throws NumberFormatException to the caller.
                if (Integer.parseInt(majorStr) == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Slot 0 is filled from /proc/version, and slots 1 to 3 are filled from Build only after that
     * read succeeds, so any exception leaves all four slots at "null".
     */
    public static String[] getBuildInfo() {
        // Every slot defaults to the literal text "null", so each entry is a non-null string even
        // when reading fails.
        String[] deviceinfos = new String[]{"null", "null", "null", "null"};
        try {
            String[] linuxVersionArray;
            BufferedReader buffere = null;
            FileReader fr = null;
            fr = new FileReader("/proc/version");
            buffere = new BufferedReader(fr, 8192);
            // A line such as "Linux version 3.4.0 ..." splits on whitespace, so token 2 is the
            // kernel release.
            String linuxversion = buffere.readLine();
            linuxVersionArray = linuxversion.split("\\s+");

            // Guards against a line too short to hold a release token; slot 0 then stays "null".
            if (linuxVersionArray.length > 2) {
                deviceinfos[0] = linuxVersionArray[2];
            }

            buffere.close();
            deviceinfos[1] = Build.VERSION.RELEASE;
            deviceinfos[2] = Build.MODEL;
            deviceinfos[3] = Build.DISPLAY;
        } catch (Exception e) {
        }
        return deviceinfos;
    }

    public static boolean isOppoRomAtLeast3() {
        // When the property is missing, the default "unkonw" has no leading "v", so the check
        // falls through to false.
        String oppoVersionName = RomUtils.getSystemProperty("ro.build.version.opporom", "unkonw");
        String brand = android.os.Build.BRAND;
        if (oppoVersionName != null && brand != null) {
            if (!brand.toLowerCase().equalsIgnoreCase("oppo")) {
                return false;
            }

            // For example "V3.0.0" splits to ["V3","0","0"]; the head "V3" yields 3 and passes,
            // while "V2.1" yields 2 and fails.
            String[] nameArray = oppoVersionName.split("\\.");
            // Only a value made entirely of dots splits to an empty array.
            if (nameArray.length < 1) {
                return false;
            }

            String romVersionHead = nameArray[0];
            if (!romVersionHead.toLowerCase().startsWith("v")) {
                return false;
            }

            // A bare "V" leaves no digits after the prefix.
            if (romVersionHead.length() < 2) {
                return false;
            }

            int romVersionNumber;
            try {
                // Drops the one-character prefix; a head such as "V3a" fails parseInt and returns
                // false.
                romVersionHead = romVersionHead.substring(1, romVersionHead.length());
                romVersionNumber = Integer.parseInt(romVersionHead);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (romVersionNumber < 3) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Accepts "rom_" versions of 2.5 or higher; for example "rom_2.5" and "rom_3.0" pass, while
     * "rom_2.1" fails.
     */
    public static boolean isVivoRomAtLeast2() {
        try {
            // The default "unkonw" has no underscore, so it splits to one part and returns false.
            String vivoVersionName = RomUtils.getSystemProperty("ro.vivo.rom.version", "unkonw");
            String vivoHead = "";

            String brand = android.os.Build.BRAND;
            if (vivoVersionName != null && brand != null) {
                if (!brand.toLowerCase().equalsIgnoreCase("vivo")) {
                    return false;
                }

                String[] nameArray = vivoVersionName.split("\\_");
                if (nameArray.length < 2) {
                    return false;
                }

                vivoHead = nameArray[0];
                if (!vivoHead.toLowerCase().startsWith("rom")) {
                    return false;
                }

                // The part after the underscore needs at least two dot-separated numbers, so
                // "rom_3" fails even though its major number is 3.
                nameArray = nameArray[1].split("\\.");
                if (nameArray.length < 2) {
                    return false;
                }

                // A part that is not a number throws here and is caught below as false.
                int romVersionMajor = Integer.parseInt(nameArray[0]);
                int romVersionMinor = Integer.parseInt(nameArray[1]);

                // A major number above 2 passes whatever the minor number is; a major of 2 needs a
                // minor of at least 5.
                if (romVersionMajor < 2) {
                    return false;
                } else if (romVersionMajor == 2) {
                    if (romVersionMinor < 5) {
                        return false;
                    }
                }
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Accepts only OPPO ROM 3.0; for example "V3.0.0" passes, while "V3.1" and "V2.0" fail.
     */
    public static boolean isOppoRom3_0() {
        String oppoVersionName = RomUtils.getSystemProperty("ro.build.version.opporom", "unkonw");
        String brand = android.os.Build.BRAND;
        if (oppoVersionName != null && brand != null) {
            if (!brand.toLowerCase().equalsIgnoreCase("oppo")) {
                return false;
            }

            String[] nameArray = oppoVersionName.split("\\.");
            if (nameArray.length < 1) {
                return false;
            }

            String romVersionHead = nameArray[0];
            if (!romVersionHead.toLowerCase().startsWith("v")) {
                return false;
            }

            if (romVersionHead.length() < 2) {
                return false;
            }

            int romVersionNumber;
            int romVersionSub;
            try {
                romVersionHead = romVersionHead.substring(1, romVersionHead.length());
                romVersionNumber = Integer.parseInt(romVersionHead);

                // A value with no second dot-separated part, such as "V3", throws
                // ArrayIndexOutOfBoundsException here, which is caught and returns false.
                romVersionSub = Integer.parseInt(nameArray[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            boolean ret = (romVersionNumber == 3 && romVersionSub == 0);

            if (ret) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean isEmotionUi() {
        // TextUtils.equals treats two nulls as equal and a single null as not equal, so a null ROM
        // name does not match.
        return TextUtils.equals(RomUtils.getRomName(), "EmotionUI");
    }

    public static boolean isEmotionUi2_3() {
        // Whole-string comparison, so "EmotionUI_3.0.1" does not count as 2.3, 3.0 or 3.1.
        String emuiVersion = RomUtils.getSystemProperty("ro.build.version.emui", "unkonw");
        if (emuiVersion == null) {
            return false;
        }
        return emuiVersion.equalsIgnoreCase("EmotionUI_2.3");
    }

    public static boolean isEmotionUi3_0() {
        String emuiVersion = RomUtils.getSystemProperty("ro.build.version.emui", "unkonw");
        if (emuiVersion == null) {
            return false;
        }
        return emuiVersion.equalsIgnoreCase("EmotionUI_3.0");
    }

    public static boolean isEmotionUi3_1() {
        String emuiVersion = RomUtils.getSystemProperty("ro.build.version.emui", "unkonw");
        if (emuiVersion == null) {
            return false;
        }
        return emuiVersion.equalsIgnoreCase("EmotionUI_3.1");
    }

    /**
     * Only the first two numbers are compared, so "rom_4.0.1" also passes, because its major is 4
     * and its minor is 0.
     */
    public static boolean isVivoRom4_0() {
        try {
            String vivoVersionName = RomUtils.getSystemProperty("ro.vivo.rom.version", "unkonw");
            String vivoHead = "";

            String brand = android.os.Build.BRAND;
            if (vivoVersionName != null && brand != null) {
                if (!brand.toLowerCase().equalsIgnoreCase("vivo")) {
                    return false;
                }

                String[] nameArray = vivoVersionName.split("\\_");
                if (nameArray.length < 2) {
                    return false;
                }

                vivoHead = nameArray[0];
                if (!vivoHead.toLowerCase().startsWith("rom")) {
                    return false;
                }

                nameArray = nameArray[1].split("\\.");
                if (nameArray.length < 2) {
                    return false;
                }

                int romVersionMajor = Integer.parseInt(nameArray[0]);
                int romVersionMinor = Integer.parseInt(nameArray[1]);

                if (romVersionMajor == 4 && romVersionMinor == 0) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isGalaxyTab() {
        // An exact match, so model suffixes such as "gt-p1000l" do not count.
        return lowerModel.equalsIgnoreCase("gt-p1000");
    }

    public static boolean isGioneeE6() {
        final String model = Build.MODEL;
        final String brand = Build.BRAND;
        // Brand comparison ignores case, so "gionee" also matches.
        if (model != null && model.equalsIgnoreCase("E6") &&
                brand != null && brand.equalsIgnoreCase("GiONEE")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGioneeX817() {
        final String model = Build.MODEL;
        final String brand = Build.BRAND;
        if (model != null && model.equalsIgnoreCase("X817") &&
                brand != null && brand.equalsIgnoreCase("GiONEE")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGalaxyAce() {
        return lowerModel.equalsIgnoreCase("gt-s5830i");
    }

    public static boolean isHtc() {
        return Build.BRAND.toLowerCase().contains("htc");
    }

    public static boolean isHuawei() {
        // Build.MANUFACTURER is lowercased before the null check below is reached.
        String manufacturer = android.os.Build.MANUFACTURER;
        manufacturer = manufacturer.toLowerCase();
        try {
            String[] deviceInfos = getBuildInfo();

            // A model containing "huawei" wins first; otherwise the manufacturer must equal
            // "huawei" exactly.
            if (deviceInfos[2].toLowerCase().contains("huawei")) {
                return true;
            }

            if (manufacturer == null) {
                return false;
            }

            if (manufacturer.equalsIgnoreCase("huawei")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (manufacturer.contains("huawei")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuaweiP6() {
        // Each call runs isHuawei, which rereads /proc/version.
        return isHuawei() && lowerModel.equalsIgnoreCase("huawei p6-u06");
    }

    public static boolean isM5Note(){
        String brand = Build.BRAND;
        if (brand == null) {
            return false;
        }
        // Tests the brand field, not the model, for the exact text "m5 note".
        return brand.toLowerCase().equals("m5 note");
    }

    public static boolean isMeizu() {
        String brand = Build.BRAND;
        // An exact brand match, unlike the substring matches in isOppo and isVivo.
        return brand != null && brand.toLowerCase().equals("meizu");
    }

    public static boolean isMoto() {
        return Build.BRAND.toLowerCase().contains("moto");
    }

    public static boolean isNexus5() {
        final String model = Build.MODEL;
        if (model != null && model.equalsIgnoreCase("Nexus 5")) {
            return true;
        }
        return false;
    }

    public static boolean isSamsungN900OrN750() {
        if (n900Match == null) {
            // matches needs the whole string to match, so ".*" allows suffixes; for example
            // "sm-n9005" passes. The result is stored and reused on later calls.
            n900Match = lowerModel.matches("(?i)(SM-N900|SM-N750).*");
        }
        return n900Match;
    }

    public static boolean isOnePlus() {
        return Build.BRAND.toLowerCase().contains("oneplus");
    }

    public static boolean isOppo() {
        return Build.BRAND.toLowerCase().contains("oppo");
    }

    public static boolean isA31() {
        String model = Build.MODEL;
        if (model == null) {
            return false;
        }

        // An exact match after lowercasing, so "a31c" does not count.
        return model.toLowerCase().equals("a31");
    }

    public static boolean isOppoX9007() {
        final String[] infos = getBuildInfo();
        // getBuildInfo always returns four slots, and slot 2 is the model, so this needs an OPPO
        // brand and a model containing "x9007".
        if (infos != null && infos.length >= 3 && isOppo() && infos[2].toLowerCase().contains("x9007")) {
            return true;
        }
        return false;
    }
}
