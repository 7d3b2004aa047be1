/*
 * Maps progress i to 1 - e^(decay*i) * cos(frequency*i): a cosine that swings around 1 and dies
 * out as e^(decay*i), starting at 0 when i is 0.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.view.animation.Interpolator;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 *	desc: 回弹插值器.
 */

public class DuangInterpolator implements Interpolator{
    private static transient IpChange $ipChange;

    private float decay;
    private float frequency;

    public DuangInterpolator() {
        // With these defaults, i = 1 gives about 1 - 0.0067 * cos(30), roughly 0.999.
        this.decay = -5f;
        this.frequency = 30f;
    }

    public DuangInterpolator(final float decay, final float frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(final float i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92742")) {
            return ((Float) ipChange.ipc$dispatch("92742", new Object[]{this, Float.valueOf(i)})).floatValue();
        }
        // A positive decay would make the swings grow rather than shrink.
        double result = 1 - Math.pow(Math.E, decay * i) * Math.cos(frequency * i);
        return (float) result;
    }

}
