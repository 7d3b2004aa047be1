/*
 * Moves a point along a cubic Bezier curve for a PointF animator. The two control points are fixed
 * when the evaluator is built, while the start and end points arrive with each frame. Each call
 * writes its result into one reused PointF.
 */
package com.calteno.open.commonui.like.other;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 三阶贝塞尔曲线
 *
 * @ClassName: CubicBezierCurveEvaluator
 */
public class CubicBezierCurveEvaluator implements TypeEvaluator<PointF> {
    private static transient IpChange $ipChange;
    private PointF controlPoint1;
    private PointF controlPoint2;

    /**
     * The same instance is returned on every evaluate call, so a caller that keeps the returned
     * point sees it change on the next frame.
     */
    private PointF result = new PointF();

    public CubicBezierCurveEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // β = Pstart * (1-t)*(1-t)*(1-t) + 3*Pcp0*t*(1-t)*(1-t) + 3*Pcp1*t*t*(1-t) + Pend*t*t*t（t∈[0,1],Pstart，Pcp0，Pcp1，Pend是两个端点和两个控制点）
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19225")) {
            return (PointF) ipChange.ipc$dispatch("19225", new Object[]{this, fraction, startValue, endValue});
        }
        // These are the four Bernstein weights, which always sum to 1. At fraction 0.5, s1 is 0.5
        // and the weights are 0.125, 0.375, 0.375 and 0.125. At fraction 0 only the start weight
        // is 1, so the result equals startValue.
        float s1 = 1.0F - fraction;
        double pow = Math.pow(s1, 3.0D);
        float coeffStart = (float) pow;
        double pow1 = Math.pow(s1, 2.0D);
        float coeffCp1 = (float) pow1 * 3.0F * fraction;
        double pow2 = Math.pow(fraction, 2.0D);
        float coeffCp2 = s1 * 3.0F * (float) pow2;
        float coeffEnd = (float) Math.pow(fraction, 3.0D);

        // The same weights apply to x and to y on their own, so the curve passes through the start
        // and end points but in general not through the control points.
        this.result.x = coeffStart * startValue.x + coeffCp1 * this.controlPoint1.x + coeffCp2 * this.controlPoint2.x + coeffEnd * endValue.x;
        this.result.y = coeffStart * startValue.y + coeffCp1 * this.controlPoint1.y + coeffCp2 * this.controlPoint2.y + coeffEnd * endValue.y;

        return this.result;
    }
}
