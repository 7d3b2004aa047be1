/*
 * Draws a ring gauge with no attributes, warn color or redraw runnable: a thin background arc and
 * a thicker foreground arc whose length shows drawnValue as a share of maxValue. startView sweeps
 * drawnValue from 0 to maxValue over 1500 ms and then eases it to currentValue over 1000 ms.
 * updateView eases it from the previous value over 300 ms. Each frame calls invalidate directly,
 * and every call creates its own animator.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class DataSectorView extends View {
    /**
     * -1 sets every ARGB bit, giving opaque white; both paints use it.
     */
    private int color = -1;
    private float bgStrokeWidth = 2;
    private float fgStrokeWidth = 12;
    /**
     * Used as the gap: both arcs span 360 - sweepAngle degrees, starting sweepAngle / 2 past
     * startAngle.
     */
    private float sweepAngle = 100;
    private float startAngle = 90;
    private float maxValue;
    private float currentValue;
    private float previousValue;
    private float drawnValue = 0;

    private Paint bgPaint;
    private Paint fgPaint;
    private RectF bgRect;
    private RectF fgRect;

    public DataSectorView(Context context) {
        this(context, null, 0);
    }

    public DataSectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataSectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(attrs, defStyleAttr);
    }

    private void initPaints(AttributeSet attrs, int defStyleAttr) {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(color);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);

        fgPaint = new Paint();
        fgPaint.setAntiAlias(true);
        fgPaint.setColor(color);
        fgPaint.setStrokeWidth(fgStrokeWidth);
        fgPaint.setStyle(Paint.Style.STROKE);
        
        bgRect = new RectF();
        fgRect = new RectF();
    }

    /**
     * Returns when currentValue equals maxValue, so the ring stays full. Frames below currentValue
     * are dropped.
     */
    private void animateToCurrentValue() {
        if (maxValue == currentValue) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(maxValue, currentValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                if (value < currentValue) {
                    return;
                }
                drawnValue = value;
                invalidate();
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * A new animator is made on each call; one still running from an earlier call also keeps
     * writing drawnValue.
     */
    private void animateSweepToMax() {
        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0, maxValue);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                // A frame that reaches maxValue is drawn and also starts the fall back to
                // currentValue.
                if (value >= maxValue) {
                    drawnValue = value;
                    invalidate();
                    animateToCurrentValue();
                } else {
                    drawnValue = value;
                    invalidate();
                }
            }
        });
        sweepAnimator.setDuration(1500);
        sweepAnimator.setInterpolator(new DecelerateInterpolator());
        sweepAnimator.start();
    }

    /**
     * Returns when setCurrentValue has left both values equal.
     */
    private void animateFromPreviousValue() {
        if (previousValue == currentValue) {
            return;
        }
        ValueAnimator previousAnimator = ValueAnimator.ofFloat(previousValue, currentValue);
        previousAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                drawnValue = value;
                invalidate();
            }
        });
        previousAnimator.setDuration(300);
        previousAnimator.setInterpolator(new DecelerateInterpolator());
        previousAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int realWidth = getWidth() - paddingLeft - paddingRight;
        int realHeight = getHeight() - paddingTop - paddingBottom;
        float radius = Math.min(realWidth, realHeight) / 2;
        // The thin background arc lies on the inner edge of the foreground stroke. In a 200 px
        // square the radius is 100, so bgRadius is 88 and fgRadius is 94, and the 12 px foreground
        // covers 88 to 100.
        float bgRadius = radius - fgStrokeWidth;
        float fgRadius = radius - fgStrokeWidth / 2;
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        bgRect.set(cx - bgRadius, cy - bgRadius, cx + bgRadius, cy + bgRadius);
        fgRect.set(cx - fgRadius, cy - fgRadius, cx + fgRadius, cy + fgRadius);

        // With startAngle 90 and sweepAngle 100 the arc starts at 140 and runs 260 degrees round
        // to 40, leaving 40 to 140 empty around the bottom.
        canvas.drawArc(bgRect, startAngle + sweepAngle / 2, 360 - sweepAngle, false, bgPaint);
        // With the default 260 degrees, drawnValue 50 of maxValue 200 gives 65 degrees; a
        // non-positive maxValue draws nothing.
        float drawn = maxValue > 0 ? (360 - sweepAngle) * drawnValue / maxValue : 0;
        canvas.drawArc(fgRect, startAngle + sweepAngle / 2, drawn, false, fgPaint);
    }

    /**
     * A negative value is ignored; otherwise the old value moves to previousValue for updateView.
     */
    public void setCurrentValue(float currentValue) {
        if (currentValue < 0) {
            return;
        }
        this.previousValue = this.currentValue;
        this.currentValue = currentValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
    
    /**
     * A non-positive maxValue leaves both startView and updateView without even a redraw.
     */
    public void startView() {
        if (maxValue > 0) {
            animateSweepToMax();
        }
    }

    public void updateView() {
        if (maxValue > 0) {
            animateFromPreviousValue();
        }
    }
}
