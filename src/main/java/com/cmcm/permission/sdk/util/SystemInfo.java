package com.cmcm.permission.sdk.util;

/**
 * 当前 ROM 的名称(系列)与版本
 */
public class SystemInfo {

    public static RomInfo getRomInfo() {
        String name;
        if (RomUtils.isMiui()) {
            name = "MIUI";
        } else if (DeviceDetector.isVivo()) {
            name = "VIVO";
        } else if (RomUtils.isEmui()) {
            name = "EMUI";
        } else {
            name = RomUtils.getRomName();
        }
        return new RomInfo(name, RomUtils.getRawRomVersion());
    }

    public static class RomInfo {
        private final String romName;
        private final String romVersion;

        RomInfo(String romName, String romVersion) {
            this.romName = romName == null ? "" : romName;
            this.romVersion = romVersion == null ? "" : romVersion;
        }

        /**
         * ROM 系列, 如 MIUI, VIVO, EMUI
         */
        public String getRomName() {
            return romName;
        }

        /**
         * 系统属性里的原始版本, 如 "V8", "Funtouch OS_2.5", "EmotionUI_4.0"
         */
        public String getRomVersion() {
            return romVersion;
        }
    }
}
