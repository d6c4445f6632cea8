package com.cmcm.screen;

import android.graphics.Rect;
import android.util.SparseIntArray;

/**
 * Default implementation of ScreenMatcher. matches screen size by checking the `bottom` parameter provided.
 *
 */
@SuppressWarnings("MagicNumber")
public class DeviceScreenMatcher implements ScreenMatcher {

    /**
     * matches reads this map on every call, so pairs added by subclasses take effect.
     */
    protected SparseIntArray heightPairs = new SparseIntArray();

    public DeviceScreenMatcher() {
        // keys are the bottom of the second rect, values are the expected bottom of the first rect
        heightPairs.put(2030, 2160);
        heightPairs.put(1920, 2040);
        heightPairs.put(2118, 2248);
        heightPairs.put(2114, 2244);
        heightPairs.put(2031, 2116);
        heightPairs.put(2130, 2218);
        heightPairs.put(2028, 2244);
    }

    @Override
    public boolean matches(Rect top, Rect bottom) {
        // SparseIntArray.get returns 0 for a key that is not present, so an unlisted bottom
        // matches only when top.bottom is 0.
        return heightPairs.get(bottom.bottom) == top.bottom;
    }
}
