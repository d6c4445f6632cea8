package com.cmcm.common.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that scales its drawable to fill the view, cropping what overflows.
 */
public class AutoScaleImageView extends ImageView {

    public AutoScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
