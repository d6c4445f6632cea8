/*
 * Gson model of one manufacturer and its ROM entries, each pairing an OS version with a key and a
 * value. getCurrentRomInfo returns null, so hasRomInfo is false.
 */
package com.nornelia.calltakeover.helper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceRomInfo {

    @SerializedName("manufacturer")
    public String manufacturer;

    @SerializedName("rom")
    public List<RomEntry> romList;

    /**
     * False when either string is null or empty; otherwise compares both lowercased, so "Vivo"
     * matches "VIVO".
     */
    private static boolean equalsIgnoreCaseNonEmpty(String str1, String str2) {
        if (str1 == null || str2 == null || str1.isEmpty() || str2.isEmpty()) {
            return false;
        }
        return str1.toLowerCase().equals(str2.toLowerCase());
    }

    public static boolean hasRomInfo() {
        return getCurrentRomInfo() != null;
    }

    public static DeviceRomInfo getCurrentRomInfo() {
        return null;
    }

    private class RomEntry {

        @SerializedName("os_version")
        public int osVersion;
        @SerializedName("ro_key")
        public String key;
        @SerializedName("ro_value")
        public String value;
    }
}
