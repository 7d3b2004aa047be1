/*
 * Computes animated positions that curve from an animation's start point to its end point, pulled
 * toward the fixed point given at construction. At time 0.5 the start, fixed and end points weigh
 * 0.25, 0.5 and 0.25.
 */
package com.taobao.taolive.sdk.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import com.pnf.dex2jar1;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    PointF point;
    private PointF point1;

    public BezierEvaluator(PointF point1) {
        this.point1 = point1;
    }

    @Override // android.animation.TypeEvaluator
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        float timeLeft = 1.0f - time;
        if (this.point == null) {
            this.point = new PointF();
        }
        // Quadratic Bezier curve with point1 as the control point
        this.point.x = (timeLeft * timeLeft * startValue.x) + (2.0f * timeLeft * time * this.point1.x) + (time * time * endValue.x);
        this.point.y = (timeLeft * timeLeft * startValue.y) + (2.0f * timeLeft * time * this.point1.y) + (time * time * endValue.y);
        // The same PointF is returned on every call, so a result kept from an earlier frame is
        // overwritten by the next one.
        return this.point;
    }
}
