/*
 * Draws a row or column of equal dots centred in the view and animates them as a filling progress
 * indicator. onMeasure stores the measured size in fields that onDraw reads to place the dots.
 * start() posts a SafeRunnable to the main-looper handler, and each tick advances currentDot,
 * invalidates the view and reposts itself 500 ms later until stop() removes it or the view is
 * collected. onDraw lights every dot up to currentDot, and the frame where currentDot equals
 * dotsCount shows all dots unlit before the cycle restarts.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.teleconf.R;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.lang.ref.WeakReference;

public class DotsProgressBar extends View {
    /**
     * In pixels, from the dimension resource unless the dotRadius attribute overrides it.
     */
    private float dotRadius;
    private int dotColor;
    private int dotBgColor;
    private int measuredWidth;
    private int measuredHeight;
    private Paint activePaint = null;
    private Paint inactivePaint = null;
    /**
     * Index of the last lit dot: -1 before the first tick and dotsCount on the all-unlit frame.
     */
    private int currentDot = 0;
    /**
     * Gap between neighbouring dots in pixels; when the dotMargin attribute is absent, the 15
     * default is used as raw pixels.
     */
    private float dotMargin = 15f;
    private int dotsCount = 3;
    private SafeRunnable runnable;
    /**
     * Amount each tick adds to currentDot.
     */
    private int step = 1;
    private boolean vertical = false;
    /**
     * Only 1 (horizontal, drawn from the right) and 3 (vertical, drawn from the bottom) change the
     * layout; any other value draws left to right or top to bottom.
     */
    private int orientation = 0;

    public DotsProgressBar(Context context) {
        this(context, null);
    }

    public DotsProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Resource values are read first so that each styled attribute falls back to them when XML
     * does not set it. The TypedArray is recycled only after the last read.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        this.dotRadius = context.getResources().getDimension(R.dimen.conf_circle_dot_indicator_radius);
        this.dotColor = context.getResources().getColor(R.color.C2);
        this.dotBgColor = Color.WHITE;

        TypedArray a = getContext().obtainStyledAttributes(
                attributeSet, R.styleable.DotsProgressBar);

        this.dotRadius = a.getDimension(R.styleable.DotsProgressBar_dotRadius, this.dotRadius);
        this.dotColor = a.getColor(R.styleable.DotsProgressBar_dotColor, this.dotColor);
        this.dotBgColor = a.getColor(R.styleable.DotsProgressBar_dotBgColor, this.dotBgColor);
        this.dotMargin = a.getDimension(R.styleable.DotsProgressBar_dotMargin, this.dotMargin);
        this.vertical = a.getBoolean(R.styleable.DotsProgressBar_dotVertical, this.vertical);
        this.orientation = a.getInt(R.styleable.DotsProgressBar_dotOrientation, 0);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(dotColor);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(dotBgColor);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = 0, cy = 0;
        if (this.vertical) {
            // Centres the whole column. Adding the radius to the column's edge gives the first dot's
            // centre. With height 200, radius 5, 3 dots and margin 15: (200 - 30 - 30) / 2 + 5 = 75.
            cy = (measuredHeight - dotRadius * 2 * dotsCount - (dotsCount - 1) * dotMargin) / 2 + dotRadius;
            // Integer division of the int width, so an odd width of 15 gives 7.
            cx = measuredWidth / 2;
            if (orientation == 3) {
                // Mirrors the first centre to the bottom, and the loop below then steps upward.
                // With the numbers above, 75 becomes 125, and the next centres are 100 and 75.
                cy = measuredHeight - cy;
            }
        } else {
            // Same centring on the horizontal axis. With width 200, radius 5, 3 dots and margin
            // 15, the first centre is at 75.
            cx = (measuredWidth - dotRadius * 2 * dotsCount - (dotsCount - 1) * dotMargin) / 2 + dotRadius;
            cy = measuredHeight / 2;
            if (orientation == 1) {
                cx = measuredWidth - cx;
            }
        }

        for (int i = 0; i < dotsCount; i++) {
            // currentDot equals dotsCount only on the last frame of a cycle, which blanks every
            // dot before the tick that wraps to 0.
            if (currentDot == dotsCount) {
                canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
            } else {
                // Fills from the start: with 3 dots, currentDot 0, 1 and 2 light one, two and
                // three dots.
                if (i <= currentDot) {
                    canvas.drawCircle(cx, cy, dotRadius, activePaint);
                } else {
                    canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
                }
            }

            // Each step is one diameter plus one margin, which is 25 with radius 5 and margin 15.
            if (this.vertical) {
                if (orientation == 3) {
                    cy -= dotRadius * 2 + dotMargin;
                } else {
                    cy += dotRadius * 2 + dotMargin;
                }
            } else {
                if (orientation == 1) {
                    cx -= dotRadius * 2 + dotMargin;
                } else {
                    cx += dotRadius * 2 + dotMargin;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec modes are ignored. The main axis takes the size the parent offered, and the cross
        // axis is one dot diameter plus padding. The cast applies to the radius before doubling,
        // so radius 5.6 gives 10 plus padding.
        if (vertical) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            measuredWidth = (int) dotRadius * 2 + getPaddingLeft() + getPaddingRight();
        } else {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Does not invalidate, so the new count shows on the next draw or tick. A currentDot above the
     * new count wraps to 0 on the next tick.
     */
    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

    public void start() {
        if (runnable == null) {
            // One runnable is kept per view so that stop() and a later start() can remove it.
            runnable = new SafeRunnable(this);
        }
        // -1 makes the first tick land on 0, the one-dot frame.
        currentDot = -1;
        // Removing before posting keeps repeated start() calls from running two tick chains at
        // once.
        MainLooperHandler.instance().removeCallbacks(runnable);
        MainLooperHandler.instance().post(runnable);
    }

    /**
     * Only stops future ticks; the last drawn frame stays on screen.
     */
    public void stop() {
        if (runnable != null) {
            MainLooperHandler.instance().removeCallbacks(runnable);
        }
    }

    /**
     * Holds the view weakly so queued ticks on the main looper do not keep the view alive, and
     * stops reposting once the view is gone.
     */
    public static class SafeRunnable implements Runnable {
        private WeakReference<DotsProgressBar> barRef;

        public SafeRunnable(DotsProgressBar bar) {
            barRef = new WeakReference<DotsProgressBar>(bar);
        }

        @Override
        public void run() {
            if (barRef != null) {
                DotsProgressBar bar = barRef.get();
                // Once the view has been collected nothing is reposted, which ends the tick chain.
                if (bar != null) {
                    bar.currentDot += bar.step;
                    // A negative result is raised to 0, and a value past dotsCount wraps to 0.
                    // With 3 dots the sequence is 0, 1, 2, 3, 0, and so on.
                    if (bar.currentDot < 0) {
                        bar.currentDot = 0;
                    } else if (bar.currentDot > bar.dotsCount) {
                        bar.currentDot = 0;
                    }
                    bar.invalidate();
                    MainLooperHandler.instance().postDelayed(this, 500L);
                }
            }
        }
    }
}
