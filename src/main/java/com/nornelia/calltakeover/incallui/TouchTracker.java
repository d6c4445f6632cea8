package com.nornelia.calltakeover.incallui;

import android.graphics.Point;

/**
 * The last point where the call screen was touched, in screen coordinates.
 */
public class TouchTracker {
    private static final TouchTracker INSTANCE = new TouchTracker();

    private final Point point = new Point();
    private boolean valid;

    public static TouchTracker getInstance() {
        return INSTANCE;
    }

    public void saveTouchPoint(int rawX, int rawY) {
        point.set(rawX, rawY);
        valid = true;
    }

    /**
     * A copy of the last point, or null before the first touch.
     */
    public Point getTouchPoint() {
        return valid ? new Point(point) : null;
    }
}
