/*
 * Draws a ring gauge with a background arc that has a gap and a foreground arc whose length shows
 * drawnValue as a share of maxValue. Callers set maxValue and currentValue, then call startView or
 * updateView. startView sweeps drawnValue from 0 up to maxValue and then eases it down to
 * currentValue. updateView eases it from the previous value to the current one. Each animator
 * frame writes drawnValue and posts a SafeRunnable that invalidates the view; detaching drops that
 * runnable, and clear cancels and discards the animators.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.android.teleconf.R;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.lang.ref.WeakReference;

public class DataCircleView extends View {
    private int bgColor = -1;
    private int fgColor = -1;
    private int warnFgColor = 0xFFFF0000;
    private float bgStrokeWidth = 2;
    private float fgStrokeWidth = 12;
    /**
     * Degrees left undrawn; both arcs span 360 - blankAngle, and for a clockwise ring the gap is
     * centred on startAngle.
     */
    private float blankAngle = 0;
    /**
     * Canvas angles start at the right and grow clockwise, so the default 90 puts the gap at the
     * bottom.
     */
    private float startAngle = 90;
    private boolean clockwise = true;
    /**
     * Values strictly below this switch the foreground to warnFgColor, but only while warnValid is
     * true.
     */
    private float warnLowestValue = 10;
    private boolean warnValid = false;
    private float maxValue;
    private float currentValue;
    private float previousValue;
    /**
     * Value the foreground arc shows; only animator frames write it, and onDraw reads it.
     */
    private float drawnValue = 0;

    private Paint bgPaint;
    private Paint fgPaint;
    private RectF bgRect;
    private RectF fgRect;
    
    private ValueAnimator sweepAnimator;
    private ValueAnimator valueAnimator;
    private ValueAnimator previousAnimator;
    /**
     * Posted after each frame to trigger a redraw; null while the view is detached.
     */
    private Runnable invalidateRunnable;

    public DataCircleView(Context context) {
        this(context, null, 0);
    }

    public DataCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }
    
    /**
     * Each read falls back to the field's initial value when the attribute is absent. The paints
     * are built after the reads so they pick up the colors and widths, and recycle comes last
     * because no read may follow it.
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DataCircleView);
        bgColor = a.getColor(R.styleable.DataCircleView_dataCircleBgColor, bgColor);
        fgColor = a.getColor(R.styleable.DataCircleView_dataCircleFgColor, fgColor);
        bgStrokeWidth = a.getDimension(R.styleable.DataCircleView_dataCircleBgStrokeWidth, bgStrokeWidth);
        fgStrokeWidth = a.getDimension(R.styleable.DataCircleView_dataCircleFgStrokeWidth, fgStrokeWidth);
        blankAngle = a.getFloat(R.styleable.DataCircleView_dataCircleBlankAngle, blankAngle);
        startAngle = a.getFloat(R.styleable.DataCircleView_dataCircleStartAngle, startAngle);
        clockwise = a.getBoolean(R.styleable.DataCircleView_dataCircleClockwise, clockwise);
        warnValid = a.getBoolean(R.styleable.DataCircleView_dataCircleWarnValid, warnValid);
        warnLowestValue = a.getFloat(R.styleable.DataCircleView_dataCircleWarnLowestValue, warnLowestValue);
        warnFgColor = a.getColor(R.styleable.DataCircleView_dataCircleWarnFgColor, warnFgColor);
        
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);

        fgPaint = new Paint();
        fgPaint.setAntiAlias(true);
        fgPaint.setColor(fgColor);
        fgPaint.setStrokeWidth(fgStrokeWidth);
        fgPaint.setStyle(Paint.Style.STROKE);
        
        invalidateRunnable = new SafeRunnable(this);
        
        bgRect = new RectF();
        fgRect = new RectF();
        
        a.recycle();
    }

    /**
     * Second phase of startView, easing drawnValue from maxValue to currentValue over 800 ms; when
     * the two are equal it returns and the full arc stays. A reused animator has its old listener
     * removed first, so a frame is not handled twice.
     */
    private void animateToCurrentValue() {
        if (maxValue == currentValue) {
            return;
        }
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(maxValue, currentValue);
        } else {
            valueAnimator.setFloatValues(maxValue, currentValue);
            valueAnimator.removeAllUpdateListeners();
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                // When currentValue is above maxValue the values rise toward currentValue, so the
                // frames before the end are skipped.
                if (value < currentValue) {
                    return;
                }
                drawnValue = value;
                MainLooperHandler.instance().post(invalidateRunnable);
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * First phase of startView, a 1000 ms sweep from 0 to maxValue; the animator is reused the
     * same way as in the other two methods.
     */
    private void animateSweepToMax() {
        if (sweepAnimator == null) {
            sweepAnimator = ValueAnimator.ofFloat(0, maxValue);
        } else {
            sweepAnimator.setFloatValues(0, maxValue);
            sweepAnimator.removeAllUpdateListeners();
        }
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                // A frame that reaches maxValue is drawn and also starts the fall back to
                // currentValue.
                drawnValue = value;
                MainLooperHandler.instance().post(invalidateRunnable);
                if (value >= maxValue) {
                    animateToCurrentValue();
                }
            }
        });
        sweepAnimator.setDuration(1000);
        sweepAnimator.setInterpolator(new DecelerateInterpolator());
        sweepAnimator.start();
    }

    /**
     * Backs updateView with a 300 ms ease from previousValue; it is skipped when nothing changed,
     * for example after setCurrentValue(40) has been called twice.
     */
    private void animateFromPreviousValue() {
        if (previousValue == currentValue) {
            return;
        }
        if (previousAnimator == null) {
            previousAnimator = ValueAnimator.ofFloat(previousValue, currentValue);
        } else {
            previousAnimator.setFloatValues(previousValue, currentValue);
            previousAnimator.removeAllUpdateListeners();
        }
        previousAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                drawnValue = value;
                MainLooperHandler.instance().post(invalidateRunnable);
            }
        });
        previousAnimator.setDuration(300);
        previousAnimator.setInterpolator(new DecelerateInterpolator());
        previousAnimator.start();
    }

    /**
     * Nulling each animator makes the next start or update build a fresh one, and removing the
     * listeners stops frames from reaching this view.
     */
    public void clear() {
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            sweepAnimator.removeAllUpdateListeners();
            sweepAnimator = null;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator = null;
        }
        if (previousAnimator != null) {
            previousAnimator.cancel();
            previousAnimator.removeAllUpdateListeners();
            previousAnimator = null;
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the redraw runnable dropped by an earlier detach.
        if (invalidateRunnable == null) {
            invalidateRunnable = new SafeRunnable(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (invalidateRunnable != null) {
            // Drops redraws already queued for this runnable before releasing it.
            MainLooperHandler.instance().removeCallbacks(invalidateRunnable);
            invalidateRunnable = null;
        }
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
        // Integer division: with 101 px of room the base radius is 50, not 50.5.
        float radius = Math.min(realWidth, realHeight) / 2;
        // Keeps the stroke inside the content area. For a 200 x 160 area and the default 12 px
        // stroke the radius is 80 - 6 = 74, and both arcs share it.
        radius -= fgStrokeWidth / 2;
        float bgRadius = radius;
        float fgRadius = radius;
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        bgRect.set(cx - bgRadius, cy - bgRadius, cx + bgRadius, cy + bgRadius);
        fgRect.set(cx - fgRadius, cy - fgRadius, cx + fgRadius, cy + fgRadius);

        float sweep = 360 - blankAngle;
        if (!clockwise) {
            sweep = -sweep;
        }
        // Starting at startAngle + blankAngle / 2 centres a clockwise gap on startAngle: with 90
        // and 60 the arc runs 300 degrees from 120 round to 60, leaving 60 to 120 empty.
        canvas.drawArc(bgRect, startAngle + blankAngle / 2, sweep, false, bgPaint);
        // With blankAngle 60, maxValue 100 and drawnValue 25 this gives 300 * 25 / 100 = 75
        // degrees; a non-positive maxValue draws nothing instead of dividing by zero.
        float drawn = maxValue > 0 ? (360 - blankAngle) * drawnValue / maxValue : 0;
        if (!clockwise) {
            drawn = -drawn;
        }
        canvas.drawArc(fgRect, startAngle + blankAngle / 2, drawn, false, fgPaint);
    }

    /**
     * A negative value is ignored and previousValue is left as it was. Otherwise the old value
     * becomes previousValue for updateView, and with warnValid the color changes at once, before
     * any animation; with warnLowestValue 10, a value of 9.5 selects warnFgColor.
     */
    public void setCurrentValue(float currentValue) {
        if (currentValue < 0) {
            return;
        }
        this.previousValue = this.currentValue;
        this.currentValue = currentValue;
        if (warnValid) {
            boolean isWarn = currentValue < warnLowestValue;
            if (isWarn) {
                fgPaint.setColor(warnFgColor);
            } else {
                fgPaint.setColor(fgColor);
            }
        }
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
    
    /**
     * A non-positive maxValue skips animation and only redraws, which leaves the foreground arc
     * empty.
     */
    public void startView() {
        if (maxValue > 0) {
            animateSweepToMax();
        } else {
            MainLooperHandler.instance().post(invalidateRunnable);
        }
    }
    
    public void updateView() {
        if (maxValue > 0) {
            animateFromPreviousValue();
        } else {
            MainLooperHandler.instance().post(invalidateRunnable);
        }
    }
    
    // Holds the view weakly so a pending post does not keep it alive.
    public static class SafeRunnable implements Runnable {
        private WeakReference<DataCircleView> viewRef;
        
        public SafeRunnable(DataCircleView view) {
            viewRef = new WeakReference<DataCircleView>(view);
        }
        
        @Override
        public void run() {
            if (viewRef == null) {
                return;
            }
            DataCircleView v = viewRef.get();
            if (v != null) {
                v.invalidate();
            }
        }
    }
}
