/*
 * Screen and window helpers: real and app-usable display size, status bar height, aspect and
 * orientation checks, and conversions between px, dp and sp. Size methods query the default
 * display on every call. The status bar height and density dpi are cached in static fields after
 * their first lookup. Real metrics cover the whole panel, while getMetrics reports the area given
 * to the app, which can be smaller.
 */
package com.cmcm.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.cmcm.cmshow.utils.R;

public class ScreenUtils {
    private static int statusBarHeight;

    public static void setNavigationBarColor(Window window, int color) {
        // setNavigationBarColor exists from Lollipop on; on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
    }

    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Only a positive height is cached, so a zero result is looked up again next time.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        int height;
        Resources resources = context.getResources();
        // Looks up the framework's own status_bar_height dimen by name; an ID of 0 means it is
        // absent.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            try {
                height = resources.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                height = 0;
            }
        } else {
            height = 0;
        }

        // Fall back to the app's own dimension when the system value is unavailable
        if (height <= 0) {
            height = resources.getDimensionPixelSize(R.dimen.status_bar_original_height);
        }
        statusBarHeight = height;
        return statusBarHeight;
    }

    public static boolean isNarrowScreen(Context context) {
        float w = 1.0f * getRealScreenWidth(context);
        float h = 1.0f * getRealScreenHeight(context);
        // Example: 1080x2400 gives 0.45, which counts as narrow; 1080x1920 gives 0.5625, which
        // does not. The check uses the real size, so in landscape the ratio is above 1.
        return w / h <= 0.5f;
    }

    public static boolean isLandscape(Context context) {
        // Uses the app-usable metrics, not the real ones.
        return getScreenWidth(context) > getScreenHeight(context);
    }

    public static int[] getScreenSize(Context context, int[] size) {
        if (size == null) {
            // A caller-supplied array is filled in place and must have at least two slots.
            size = new int[2];
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero; for example 100px at density 3.0 gives 33dp.
        return (int) (pxValue / scale);
    }

    public static int pxToSp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale);
    }

    public static int spToPx(Context context, float spValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The float result is truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics);
    }

    public static void setWindowAttributes(Window window, WindowManager.LayoutParams params) {
        try {
            window.setAttributes(params);
        } catch (Exception ignore) {
        }
    }

    private static int densityDpi = -1;

    public static int getDensityDpi(Context context) {
        // The value is cached at the first call, so later density changes are not picked up.
        if (densityDpi != -1) {
            return densityDpi;
        }
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return densityDpi;
    }

    public static int dpToPx(Context context, float dpValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Truncates the result; for example 10dp at density 2.75 gives 27px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }
}
