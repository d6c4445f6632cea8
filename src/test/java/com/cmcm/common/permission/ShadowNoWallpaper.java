package com.cmcm.common.permission;

import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow refers to an Android 16 class and cannot load at
 * SDK 35, so the cover screens get no wallpaper manager here, as on a device that refuses to give one.
 */
@Implements(WallpaperManager.class)
public class ShadowNoWallpaper {

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return null;
    }
}
