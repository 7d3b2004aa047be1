/*
 * Thin wrapper over one static java.util.Random that all instances share, giving floats in a range
 * and bounded ints.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Random {
    private static transient IpChange $ipChange;

    private static final java.util.Random random = new java.util.Random();

    Random() {
    }

    public float getRandom(float min, float max) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74012")) {
            return ((Float) ipChange.ipc$dispatch("74012", new Object[]{this, Float.valueOf(min), Float.valueOf(max)})).floatValue();
        }
        // The order of the bounds does not matter: getRandom(5, 2) takes min1 = 2 and a range of
        // 3, returning a value in [2, 5).
        float min1 = Math.min(min, max);
        return getRandom(Math.max(min, max) - min1) + min1;
    }

    public float getRandom(float max) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74017")) {
            return ((Float) ipChange.ipc$dispatch("74017", new Object[]{this, Float.valueOf(max)})).floatValue();
        }
        // nextFloat lies in [0, 1), so for a positive max the result lies in [0, max).
        return random.nextFloat() * max;
    }

    public int getRandom(int max) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74020")) {
            return ((Integer) ipChange.ipc$dispatch("74020", new Object[]{this, Integer.valueOf(max)})).intValue();
        }
        // A zero bound becomes 1, so the call returns 0; a negative bound still makes nextInt
        // throw IllegalArgumentException.
        if (max == 0) {
            max = 1;
        }
        return random.nextInt(max);
    }
}
