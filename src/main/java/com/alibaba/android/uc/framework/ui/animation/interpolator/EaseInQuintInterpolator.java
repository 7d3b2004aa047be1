package com.alibaba.android.uc.framework.ui.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Quintic ease-in: starts slowly and speeds up, f(t) = t^5.
 */
public class EaseInQuintInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input * input * input * input * input;
    }
}
