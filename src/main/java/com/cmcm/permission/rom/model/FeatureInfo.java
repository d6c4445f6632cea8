/*
 * Pairs a version number with a map from integer keys to RomItem entries; toString prints both.
 */
package com.cmcm.permission.rom.model;

import java.util.LinkedHashMap;

public class FeatureInfo {

    private int version;

    /**
     * A LinkedHashMap iterates in insertion order; the setter stores the caller's map itself.
     */
    private LinkedHashMap<Integer, RomItem> romMap;


    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "{ FeatureInfo : mVersion = " +version + " mRomMap = " + romMap +" }";
    }

    public void setRomMap(LinkedHashMap<Integer, RomItem> romMap) {
        this.romMap = romMap;
    }

    public LinkedHashMap<Integer, RomItem> getRomMap() {
        return romMap;
    }
}
