/*
 * Draws a centered row of dots that light up one after another while the bar is running. start
 * posts a runnable on the main-thread Handler; every 500 ms it advances currentDot and redraws.
 * onDraw lights every dot up to currentDot, and draws them all inactive once currentDot equals the
 * dot count. Stopping and detaching both remove the runnable, and attaching posts it again if
 * start is still in effect.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkbase.R;

/**
 * 带动画的点状加载进度条
 * 
 */

public class DotsProgressBar extends View {
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewWidth;
    private int viewHeight;
    private float dotRadius;
    private Handler handler = new Handler();
    private int currentDot = 0;
    /**
     * Raw pixels, not dp, added between neighbouring dots.
     */
    private int dotSpacing = 15;
    private int dotsCount = 3;
    /**
     * Amount currentDot moves per tick. Nothing in this class changes it from 1.
     */
    private int step = 1;
    private boolean running;

    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        dotRadius = resources.getDimension(R.dimen.circle_indicator_radius);

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);

        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0xFF38ADFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // left is half the width left over after the dots and gaps, plus the radius. With width
        // 200, radius 5, 3 dots and spacing 15: (200 - 30 - 30) / 2 + 5 = 75. Each next dot moves
        // by 2r + spacing = 25. The spacing is raw pixels.
        float left = ((float) viewWidth - (2 * dotsCount * dotRadius) - ((dotsCount - 1) * dotSpacing)) / 2 + dotRadius;
        float y = viewHeight / 2;
        for (int i = 0; i < dotsCount; i++) {
            // currentDot equal to dotsCount is the all-dim frame of the cycle. With 3 dots, values
            // 0, 1 and 2 light one, two and three dots, and 3 lights none.
            if (currentDot == dotsCount) {
                canvas.drawCircle(left, y, dotRadius, inactivePaint);
            } else {
                // At currentDot -1, set by start before its first tick, every dot is dim.
                if (i <= currentDot) {
                    canvas.drawCircle(left, y, dotRadius, activePaint);
                } else {
                    canvas.drawCircle(left, y, dotRadius, inactivePaint);
                }
            }
            left += 2 * dotRadius + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width takes the size from the spec; the height spec is ignored.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The cast applies before doubling, so a radius of 5.5 gives a height of 10 plus padding.
        viewHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Does not redraw or remeasure. If currentDot is now above the new count, the next tick resets
     * it to 0.
     */
    public void setDotsCount(int dotsCount) {
        this.dotsCount = dotsCount;
    }

    /**
     * With 3 dots, currentDot cycles 0, 1, 2, 3, 0 every 500 ms. The runnable reposts itself until
     * stop() or detaching from the window removes it; a started bar resumes when attached again.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            currentDot += step;
            if (currentDot < 0) {
                currentDot = 0;
            } else if (currentDot > dotsCount) {
                currentDot = 0;
            }
            invalidate();
            handler.postDelayed(tickRunnable, 500);
        }
    };

    public void start() {
        running = true;
        // Starts at -1 so the first tick moves to 0 and lights the first dot.
        currentDot = -1;
        // Removing first keeps a single copy of the runnable queued; two copies would double the
        // tick rate.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Removed before posting so that reattaching never leaves two runnables queued.
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The runnable is removed while the bar is detached; running stays true so the bar resumes
        // when attached again.
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }
}
