package com.alibaba.android.uc.framework.ui.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Quartic ease-out: starts fast and settles slowly, f(t) = 1 - (1 - t)^4.
 */
public class EaseOutQuartInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float t = 1f - input;
        return 1f - t * t * t * t;
    }
}
