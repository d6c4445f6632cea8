/*
 * Plain holder for an item id, a name and a FeatureGroup, with accessors and a toString that nests
 * the group's own text.
 */
package com.cmcm.permission.rom.model;

public class RomItem {

    private int itemId;
    private String name;
    /**
     * Despite its name, this field holds a FeatureGroup, not a FeatureInfo.
     */
    private FeatureGroup featureInfo;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "{ RomItem : mId = " + itemId +" mName = " + name +" mFeatureInfo = " + featureInfo +" }";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFeatureInfo(FeatureGroup featureInfo) {
        this.featureInfo = featureInfo;
    }

    public FeatureGroup getFeatureInfo() {
        return featureInfo;
    }


}
