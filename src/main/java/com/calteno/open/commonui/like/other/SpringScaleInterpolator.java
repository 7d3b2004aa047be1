/*
 * Maps animation progress to a scale value that rises past 1 and settles back in shrinking
 * oscillations. The tension given to the constructor sets how long each swing lasts.
 */
package com.calteno.open.commonui.like.other;

import android.view.animation.Interpolator;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @ClassName: SpringScaleInterpolator
 */

public class SpringScaleInterpolator implements Interpolator {
    private static transient IpChange $ipChange;
    private float tension;

    public SpringScaleInterpolator(float tension) {
        this.tension = tension;
    }

    @Override
    public float getInterpolation(float input) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19446")) {
            return (Float) ipChange.ipc$dispatch("19446", new Object[]{this, input});
        }
        // Computes 2^(-10t) * sin((t - tension/4) * 2π / tension) + 1, where the sine's period in
        // t equals tension. At t = 0 the sine term is -1, giving 0. At t = 1 the factor 2^-10 is
        // about 0.001, so the result is about 1.
        return (float) (Math.pow(2, -10 * input)
                * Math.sin((input - tension / 4) * (Math.PI * 2) / tension) + 1);
    }
}
