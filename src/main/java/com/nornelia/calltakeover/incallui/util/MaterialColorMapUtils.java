package com.nornelia.calltakeover.incallui.util;

import android.content.res.Resources;

import com.nornelia.calltakeover.R;

/**
 * The colour pair of the call screen: a primary colour and the darker one of the status bar.
 */
public class MaterialColorMapUtils {

    public static class MaterialPalette {
        public final int mPrimaryColor;
        public final int mSecondaryColor;

        public MaterialPalette(int primaryColor, int secondaryColor) {
            mPrimaryColor = primaryColor;
            mSecondaryColor = secondaryColor;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MaterialPalette)) {
                return false;
            }
            MaterialPalette other = (MaterialPalette) obj;
            return mPrimaryColor == other.mPrimaryColor && mSecondaryColor == other.mSecondaryColor;
        }

        @Override
        public int hashCode() {
            return 31 * mPrimaryColor + mSecondaryColor;
        }
    }

    /**
     * The app's theme colours (colorPrimary, colorPrimaryDark).
     */
    public static MaterialPalette getDefaultPrimaryAndSecondaryColors(Resources resources) {
        return new MaterialPalette(resources.getColor(R.color.colorPrimary),
                resources.getColor(R.color.colorPrimaryDark));
    }
}
