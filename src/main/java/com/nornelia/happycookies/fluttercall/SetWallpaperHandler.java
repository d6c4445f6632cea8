/*
 * Decodes an image file and sets it as the device wallpaper, returning whether the system accepted
 * it. The location argument uses WallpaperManager flags, which only API 24 and later can honour
 * per screen.
 */
package com.nornelia.happycookies.fluttercall;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class SetWallpaperHandler implements NativeCallTarget {

    private final String TAG = SetWallpaperHandler.class.getName();
    private Context context;

    public SetWallpaperHandler(Context context) {
        this.context = context;
    }

    public boolean setWallpaper(String filePath, int location) {
        Log.d(TAG, "setWallpaper: filePath:" + filePath + " location:" + location);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            // 图片解码失败
            return false;
        }
        Log.i(TAG, "setWallpaper: size:" + bitmap.getWidth() + " ," + bitmap.getHeight());
        // Stays -1 unless a set succeeds, so every failed or skipped path returns false.
        int code = -1;
        if (android.os.Build.VERSION.SDK_INT >= 5) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // From API 24, setBitmap returns a wallpaper id, which is positive on success
                    // and zero on failure.
                    wallpaperManager.suggestDesiredDimensions(bitmap.getWidth(), bitmap.getHeight());
                    //执行设置壁纸操作。
                    code = wallpaperManager.setBitmap(bitmap, null, false, location);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Before API 24 only the home wallpaper can be set. With location FLAG_LOCK (2)
                // the result is false; with FLAG_SYSTEM|FLAG_LOCK (3) the home wallpaper is set
                // and the result is true.
                boolean homeWallpaper=(location& WallpaperManager.FLAG_SYSTEM)==WallpaperManager.FLAG_SYSTEM;
                if (homeWallpaper) {
                    try {
                        wallpaperManager.suggestDesiredDimensions(bitmap.getWidth(), bitmap.getHeight());
                        //执行设置壁纸操作。
                        wallpaperManager.setBitmap(bitmap);
                        code = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return code > 0;
    }

}
