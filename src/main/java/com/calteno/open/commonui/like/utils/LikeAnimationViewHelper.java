/*
 * Builds the property animators for a floating like view: alpha, scale, translation, a rotation
 * whose direction is chosen at random, and a cubic Bezier path whose start, end and control points
 * come from a DoLikeAnimationView.Builder's sizes and mRandom. Every factory method returns an
 * animator that has not been started, so the caller combines and starts them. The one exception is
 * likeAnimation, which starts its own press bounce.
 */
package com.calteno.open.commonui.like.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.like.likewidget.DoLikeAnimationView;
import com.calteno.open.commonui.like.other.CubicBezierCurveEvaluator;

/**
 * @className: LikeAnimationViewHelper
 * @description: 点赞动画 工具类
 */

public final class LikeAnimationViewHelper {

    private LikeAnimationViewHelper() {
    }

    /**
     * 透明度动画
     */
    public static ObjectAnimator getAlphaYAnimator(View target, float... values) {
        return ObjectAnimator.ofFloat(target, "alpha", values);
    }

    /**
     * A negative mFavorStartPointX or mFavorStartPointY means "derive it". For example, mWidth 300
     * and mFavorViewWidth 60 give x = 120, which centers the view. mHeight 400 and
     * mFavorViewHeight 60 give y = 360, so the view's bottom starts 20 px below the container's
     * bottom.
     */
    public static ValueAnimator getBezierMovingValueAnimator(@NonNull View target, @NonNull DoLikeAnimationView.Builder builder) {
        PointF startPointF = new PointF();
        if (builder.mFavorStartPointX >= 0) {
            startPointF.x = builder.mFavorStartPointX;
        } else {
            startPointF.x = (builder.mWidth - builder.mFavorViewWidth) / 2.0f;
        }

        if (builder.mFavorStartPointY >= 0) {
            startPointF.y = builder.mFavorStartPointY;
        } else {
            startPointF.y = builder.mHeight - builder.mFavorViewHeight + 20;
        }

        //贝塞尔 终点
        float width = builder.mRandom.nextInt(builder.mWidth - builder.mFavorViewWidth);
        // The end x is random in [0, mWidth - mFavorViewWidth) and the end y is the top edge.
        // Random.nextInt throws if mWidth is not larger than mFavorViewWidth.
        PointF endPoint = new PointF(width, 0);

        //贝塞尔 控制点 p1
        PointF controlPoint = new PointF((float) (builder.mWidth * 0.1f + Math.random() * builder.mWidth * 0.6f)
                , builder.mHeight - (builder.mHeight * 0.5f));
        //贝塞尔 控制点 p2
        PointF controlPoint2 = new PointF((float) (Math.random() * builder.mWidth * 0.4f),
                (float) (Math.random() * (builder.mHeight - controlPoint.y)));

        // The evaluator receives only the two control points, and start and end are the animated
        // values. p1 has x in [0.1, 0.7) of the width and sits at half height. p2 has x in [0,
        // 0.4) of the width and y in the upper half. With the linear interpolator, the curve
        // parameter advances evenly over time.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CubicBezierCurveEvaluator(controlPoint, controlPoint2), startPointF, endPoint);
        valueAnimator.setTarget(target);
        // The rotation animator uses the same mFavorCurveDuration, so the sway ends when the path
        // does.
        valueAnimator.setDuration(builder.mFavorCurveDuration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        return valueAnimator;
    }

    /**
     * 左右 摆动动画
     */
    public static ObjectAnimator getRotationAnimator(View target, DoLikeAnimationView.Builder builder) {
        // nextInt(2) yields index 0 or 1, which picks a swing of -angle or +angle from upright.
        float[] startAngle = new float[]{-builder.mFavorViewRotationAngle, builder.mFavorViewRotationAngle};

        // 随机 向左 还是 向右 旋转
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(target, "rotation",
                0F, startAngle[builder.mRandom.nextInt(2)]);
        rotationAnimator.setDuration(builder.mFavorCurveDuration);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        return rotationAnimator;
    }

    /**
     * x轴缩放
     */
    public static ObjectAnimator getScaleXAnimator(View target, float... values) {
        return ObjectAnimator.ofFloat(target, "scaleX", values);
    }

    public static ObjectAnimator getScaleYAnimator(View target, float... values) {
        return ObjectAnimator.ofFloat(target, "scaleY", values);
    }

    public static ObjectAnimator getTranslationAnimator(View target, String type, float... values) {
        return ObjectAnimator.ofFloat(target, type, values);
    }

    /**
     * The view shrinks to 0.8 and returns to 1 on both axes over 250 ms. Each call creates and
     * starts a new AnimatorSet.
     */
    public static void likeAnimation(@NonNull View target) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX",
                new float[]{1, 0.8f, 1});//scaleX动画
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY",
                new float[]{1, 0.8f, 1});//scaleY动画
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.setDuration(250);//设置动画时间
        animatorSet.setInterpolator(new AccelerateInterpolator(0.5f));//设置动画插入器，加速
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);//设置动画
        animatorSet.start();//启动
    }
}
