/*
 * One expanding, fading ring for WaveView: the constructor builds an anti-aliased 2 px stroke
 * paint in the given colour and alpha, addRadius grows the ring by a step that shrinks a little on
 * every call, and desAlpha fades it down to a floor of 10.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wave;

import android.graphics.Paint;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WaveCircle {
    private static transient IpChange $ipChange;
    public float radius;
    public Paint paint;
    public int alpha;
    /**
     * Growth multiplier: it starts at 1.0 and drops by 0.001 on every addRadius call.
     */
    public float ratio = 1.0f;

    public WaveCircle(int color, float radius, int alpha) {
        this.radius = radius;
        this.alpha = alpha;
        paint = new Paint();
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void addRadius(float inc) {
        if (AndroidInstantRuntime.support($ipChange, "74034")) {
            $ipChange.ipc$dispatch("74034", new Object[]{this, Float.valueOf(inc)});
            return;
        }
        // With inc 5 the first call adds 5, the next adds 4.995, and so on.
        radius += inc * ratio;
        ratio = (float) (ratio - 0.001);
    }

    public void desAlpha(int desValue) {
        if (AndroidInstantRuntime.support($ipChange, "74035")) {
            $ipChange.ipc$dispatch("74035", new Object[]{this, Integer.valueOf(desValue)});
            return;
        }
        alpha -= desValue;
        // The alpha field stops at 10, which WaveView compares against to drop the ring; once
        // clamped, the paint keeps the last alpha set above 10.
        if (alpha < 10) {
            alpha = 10;
        } else {
            paint.setAlpha(alpha);
        }
    }
}
