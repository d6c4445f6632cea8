/*
 * Declares a single check that compares two rectangles and reports whether they match.
 */
package com.cmcm.screen;

import android.graphics.Rect;

@SuppressWarnings("WeakerAccess")
public interface ScreenMatcher {
    boolean matches(Rect top, Rect bottom);
}
