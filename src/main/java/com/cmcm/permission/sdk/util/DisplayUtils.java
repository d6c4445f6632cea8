/*
 * Static helpers that read the default display's size and density through the WindowManager and
 * convert between px, dp and sp. The "Real" size methods read getRealMetrics, which gives the full
 * display, while the others read getMetrics, which gives the area reported to the app and can be
 * smaller where system bars are left out; isNarrowScreen and isLandscape build on these pairs.
 */
package com.cmcm.permission.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Does nothing below API 21, where Window.setNavigationBarColor is not available.
     */
    public static void setNavigationBarColor(Window window,int color){
     if(Build.VERSION.SDK_INT>=21){
         window.setNavigationBarColor(color);
     }
    }

    public static  int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(localDisplayMetrics);

        return localDisplayMetrics.heightPixels;
    }
    public static  int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }
    public static  int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.heightPixels;
    }
    public static  int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics.widthPixels;
    }
    public static  boolean isNarrowScreen(Context context){
        // The 1.0f forces float division, since int division would give 0 for any portrait screen;
        // e.g. 1080x2160 gives 0.5 and counts as narrow, while 1080x1920 gives 0.5625 and does
        // not.
        return   getRealScreenWidth(context)*1.0f/getRealScreenHeight(context)<=0.5;
    }

    public static  boolean isLandscape(Context context){
        // Uses the app-area size, so the result follows the current rotation; a square area counts
        // as not landscape.
        return getScreenWidth(context)>getScreenHeight(context);
    }

    /**
     * Fills the caller's array, or a new two-slot one if it is null, with width at index 0 and
     * height at index 1; a passed array needs at least two slots.
     */
    public static  int[] getScreenSize(Context context, int[] pixelWidthAndHeight) {
        if (pixelWidthAndHeight == null) {
            pixelWidthAndHeight = new int[2];
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(localDisplayMetrics);
        pixelWidthAndHeight[0] = localDisplayMetrics.widthPixels;
        pixelWidthAndHeight[1] = localDisplayMetrics.heightPixels;

        return pixelWidthAndHeight;
    }

    public static  int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates, e.g. 301 px at density 2.0 gives 150.5 and returns 150.
        return (int) (pxValue / scale);
    }

    public static  int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale);
    }
    public static  int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static  void setWindowAttributes(Window window, WindowManager.LayoutParams params){
        try{
            // Any exception thrown while applying the params is caught and ignored, so the caller
            // gets no signal that the change did not apply.
            window.setAttributes(params);
        }catch (Exception e){

        }
    }

    private static int  cachedDensityDpi=-1;
    public static  int getDensityDpi(Context context){
        // The first value read is kept for every later call, whatever context is passed
        // afterwards; -1 means nothing has been read yet.
        if(cachedDensityDpi!=-1){
            return cachedDensityDpi;
        }
        cachedDensityDpi=context.getResources().getDisplayMetrics().densityDpi;
        return cachedDensityDpi;
    }

    public static int dp2px(Context context, float dp){
        // applyDimension multiplies by the density and the cast truncates, e.g. 10 dp at density
        // 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static int navBarColorCache;
}
