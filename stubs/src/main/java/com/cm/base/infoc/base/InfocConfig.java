// Stand-in for the maker's analytics library com.cm.base.infoc (not served by any registry): the
// configuration InfocSdk.init fills. Public data updates are merged into publicData, which the
// stand-in's AutoPoster writes beside every kept report.
package com.cm.base.infoc.base;

import android.content.ContentValues;

public class InfocConfig {
    private static final InfocConfig INSTANCE = new InfocConfig();

    public String productId;
    public ContentValues publicData;
    public int reportMode;
    public boolean initialized;

    public static InfocConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void updatePublicData(ContentValues values) {
        ContentValues merged = new ContentValues();
        if (publicData != null) {
            merged.putAll(publicData);
        }
        merged.putAll(values);
        publicData = merged;
    }
}
