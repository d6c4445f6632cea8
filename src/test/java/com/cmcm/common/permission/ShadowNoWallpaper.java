package com.cmcm.common.permission;

import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's android-all 35 cannot initialise WallpaperManager (a class its static block needs
 * is missing from the jar), so the cover screens get no wallpaper manager here, as on a device that
 * refuses to give one.
 */
@Implements(WallpaperManager.class)
public class ShadowNoWallpaper {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return null;
    }
}
