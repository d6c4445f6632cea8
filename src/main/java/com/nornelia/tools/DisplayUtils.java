/*
 * Returns the full physical display size in pixels as {width, height}; getRealMetrics includes the
 * area taken by system bars.
 */
package com.nornelia.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    public static int[] getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        // Width and height follow the current rotation, so they swap when the device turns.
        return new int[]{outMetrics.widthPixels, outMetrics.heightPixels};
    }
}
