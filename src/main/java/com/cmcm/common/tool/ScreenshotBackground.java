package com.cmcm.common.tool;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

/**
 * Fills a cover view's background with the current wallpaper, so the cover looks like the screen
 * beneath it.
 */
public class ScreenshotBackground {

    /**
     * Leaves the view as it is when there is no wallpaper or it cannot be read.
     */
    public static void setScreenshotBackground(Context context, ImageView view) {
        if (context == null || view == null) {
            return;
        }
        try {
            Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
            if (wallpaper != null) {
                view.setImageDrawable(wallpaper);
            }
        } catch (RuntimeException e) {
            // e.g. SecurityException where reading the wallpaper needs a storage permission
            Log.w("ScreenshotBackground", "no wallpaper: " + e);
        }
    }
}
