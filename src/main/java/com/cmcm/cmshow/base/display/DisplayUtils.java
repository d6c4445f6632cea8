package com.cmcm.cmshow.base.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmshow.base.BaseApp;

/**
 * Display unit conversion. Methods parameters that refer to a specific unit use this Class'
 * constant values to indicate the unit type.
 */
public class DisplayUtils {
    // -------------------- Constant -------------------- //
    /** Unit: 'dip(dp)' */
    private static final int UNIT_DIP = TypedValue.COMPLEX_UNIT_DIP;
    /** Unit: 'sp' */
    private static final int UNIT_SP = TypedValue.COMPLEX_UNIT_SP;

    /** Unit: value divided by metrics.density */
    private static final int UNIT_DENSITY = 6;
    /** Unit: value divided by metrics.scaledDensity */
    private static final int UNIT_SCALED_DENSITY = 7;
    /** Unit: dip scaled by the screen height scale, base: BASE_SCREEN_HEIGHT */
    private static final int UNIT_HEIGHT_SCALE = 8;

    /** Converted Type: dip */
    public static final int TYPE_DIP = 1;
    /** Converted Type: sp */
    public static final int TYPE_SP = 2;
    /** Converted Type: pt */
    public static final int TYPE_PT = 3;
    /** Converted Type: px */
    public static final int TYPE_PX = 4;
    /** Converted Type: in */
    public static final int TYPE_IN = 5;
    /** Converted Type: mm */
    public static final int TYPE_MM = 6;
    /** Converted Type: scaledPx, used for unit conversion */
    public static final int TYPE_SCALE_7 = 7;

    /** Converted Type: origin input */
    public static final int TYPE_NONE = 0;

    /** Screen DPI: 120, QVGA */
    public static final int DPI_LOW = 120;
    /** Screen DPI: mdpi */
    public static final int DPI_MEDIUM = 160;
    /** Screen DPI: hdpi */
    public static final int DPI_HIGH = 240;
    /** Screen DPI: xhdpi */
    public static final int DPI_XHIGH = 320;

    /** Screen Base Height */
    public static final float BASE_SCREEN_HEIGHT = 1280f;
    /** Base Height Ratio, used for getHeightScale */
    public static final float BASE_HEIGHT_RATIO = 2.0f;

    public static Float cachedDensityScale;

    public static Float cachedHeightScale;

    /**
     * Unit Conversion: dipToPx (Android Unit DIP), same as in "res" folder
     */
    public static int dipToPx(float dip) {
        ensureMetrics();
        // The cast truncates toward zero, e.g. 1.5 dip at density 1.5 gives 2.25 and returns 2.
        return (int) applyUnit(UNIT_DIP, dip, displayMetrics);
    }

    /**
     * Unit Conversion: divides the value by the screen density
     */
    public static int densityToPx(float unit) {
        ensureMetrics();
        return (int) applyUnit(UNIT_DENSITY, unit, displayMetrics);
    }

    /**
     * Unit Conversion: divides the value by the scaled screen density
     */
    public static int scaledDensityToPx(float unit) {
        ensureMetrics();
        return (int) applyUnit(UNIT_SCALED_DENSITY, unit, displayMetrics);
    }

    /**
     * Unit Conversion: spToPx (Android Unit SP)
     */
    public static int spToPx(float sp) {
        ensureMetrics();
        return (int) applyUnit(UNIT_SP, sp, displayMetrics);
    }

    /**
     * Screen Height
     */
    public static int getScreenHeight() {
        ensureMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Screen Width
     */
    public static int getScreenWidth() {
        ensureMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * Loads metrics lazily from the application context. If that context is still null, metrics
     * stay null and the conversions below return 0.
     */
    private static void ensureMetrics() {
        if (displayMetrics == null) {
            Context context = BaseApp.getContext();
            if (context != null) {
                initMetrics(context);
            }
        }
    }

    public static boolean isWideScreen() {
        // Uses the safe sizes, so this works even without metrics; a square screen counts as not
        // wide.
        return (getSafeScreenWidth() > getSafeScreenHeight());
    }

    /**
     * Screen Height Scale
     * <b>(base: BASE_SCREEN_HEIGHT dpi)</b>
     */
    public static float getHeightScale() {
        ensureMetrics();
        // Computed once and never refreshed. E.g. 1920px height at density 3 gives 1920 * 2 / (3 *
        // 1280) = 1.0.
        if (cachedHeightScale == null) {
            cachedHeightScale = displayMetrics.heightPixels * BASE_HEIGHT_RATIO
                    / (displayMetrics.density * BASE_SCREEN_HEIGHT);
        }
        return cachedHeightScale;
    }

    /**
     * Screen Safe Height
     * <b>(It won't be zero.<br>
     * Used for situation which needs to show CENTER stuff on screen.)</b>
     */
    public static int getSafeScreenHeight() {
        ensureMetrics();
        // A non-zero fallback so that callers centring or dividing by the height never see zero.
        if (displayMetrics == null)
            return 1280;
        return displayMetrics.heightPixels;
    }

    /**
     * Screen Rect
     */
    public static Rect getScreenRect() {
        ensureMetrics();
        return new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Screen Safe Width
     * <b>(It won't be zero.<br>
     * Used for situation which needs to show CENTER stuff on screen.)</b>
     */
    public static int getSafeScreenWidth() {
        ensureMetrics();
        // A non-zero fallback width, paired with the 1280 height fallback above.
        if (displayMetrics == null)
            return 720;
        return displayMetrics.widthPixels;
    }

    /**
     * Applies the given unit type to the value
     */
    private static float applyUnit(int unitType, float value, DisplayMetrics metrics) {
        // Without metrics every conversion yields 0.
        if (metrics == null) return 0;

        float rtnValue = 0;
        switch (unitType) {
            case UNIT_DIP:
            case UNIT_SP:
                // applyDimension uses density for DIP and scaledDensity for SP.
                rtnValue = TypedValue.applyDimension(unitType, value, metrics);
                break;

            case UNIT_DENSITY:
                // The inverse of a dip conversion, e.g. 300 at density 3 gives 100.
                rtnValue = value / metrics.density;
                break;

            case UNIT_SCALED_DENSITY:
                rtnValue = value / metrics.scaledDensity;
                break;

            case UNIT_HEIGHT_SCALE:
                // The value is first scaled by the height scale, then converted as dip; e.g. 10
                // with scale 1.0 at density 3 gives 30px.
                rtnValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value * getHeightScale(), metrics);
                break;
        }

        return rtnValue;
    }

    public static DisplayMetrics displayMetrics;

    public static void initMetrics(Context context) {
        // Only the first non-null context is used; later calls leave the existing metrics in
        // place.
        if (displayMetrics == null && context != null) {
            Resources resources = context.getResources();

            displayMetrics = resources.getDisplayMetrics();
        }
    }

    public static void setLayoutSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // A view that has no layout params yet is left unchanged.
        if (layoutParams == null) {
            return;
        }

        // -3 leaves the corresponding dimension unchanged
        if (width != -3) {
            layoutParams.width = width;
        }
        if (height != -3) {
            layoutParams.height = height;
        }
        // Reassigning the params makes the view request a new layout with the new size.
        view.setLayoutParams(layoutParams);
    }
}
