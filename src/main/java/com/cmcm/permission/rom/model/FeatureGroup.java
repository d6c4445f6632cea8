package com.cmcm.permission.rom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature items of one rom item; the item matches when every feature item matches.
 */
public class FeatureGroup {

    private final List<FeatureItem> items = new ArrayList<FeatureItem>();

    public void addItem(FeatureItem item) {
        items.add(item);
    }

    public List<FeatureItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "{ FeatureGroup : mItems = " + items + " }";
    }

    /**
     * One condition: a property key, the expected value and how they compare (equal, contain, ...).
     */
    public static class FeatureItem {
        private String key;
        private String value;
        private String condition;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        @Override
        public String toString() {
            return "{ FeatureItem : key = " + key + " value = " + value + " condition = " + condition + " }";
        }
    }
}
