/*
 * Stand-in for com.airbnb.lottie.SimpleColorFilter (Airbnb Lottie animation library, fork used by
 * the project): a SRC_ATOP tint in one color.
 */
package com.airbnb.lottie;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

public class SimpleColorFilter extends PorterDuffColorFilter {
    public SimpleColorFilter(@ColorInt int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
