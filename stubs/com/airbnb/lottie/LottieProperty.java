/*
 * Stand-in for com.airbnb.lottie.LottieProperty (Airbnb Lottie animation library, fork used by the
 * project). Keys of the animatable properties a LottieValueCallback can override.
 */
package com.airbnb.lottie;

import android.graphics.ColorFilter;

public interface LottieProperty {
    /** Fill or stroke color, as an ARGB Integer. */
    Integer COLOR = 1;
    Integer STROKE_COLOR = 2;
    /** Opacity, 0 to 100. */
    Integer OPACITY = 4;
    /** Color filter applied to the whole matched content. */
    ColorFilter COLOR_FILTER = new SimpleColorFilter(0);
}
