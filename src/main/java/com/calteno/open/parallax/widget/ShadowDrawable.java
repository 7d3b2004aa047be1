/*
 * A GradientDrawable built from an orientation and a color array, adding no behavior.
 */
package com.calteno.open.parallax.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * 阴影
 *
 */

public class ShadowDrawable extends GradientDrawable{

    public ShadowDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }
}
