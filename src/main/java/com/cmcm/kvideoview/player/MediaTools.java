/*
 * Loads the native library "MediaTools" when the class is first initialized and declares two
 * native entry points taking a Context and byte arrays.
 */
package com.cmcm.kvideoview.player;

import android.content.Context;

public class MediaTools {
    
    static {
        System.loadLibrary("MediaTools");
    }

    public static native void vea(Context context, byte[] data);
    public static native void ve(Context context, long mediaPlayer, byte[] url, int urlLength, int hasBVer);
}
