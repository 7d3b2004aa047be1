/*
 * Draws a spinning arc on a ring of fixed radius, with a round dot at each end, and runs it
 * through a small state machine that reports state changes to an optional listener. start() posts
 * a runnable that, on each run, turns the start angle by 12 degrees, grows or shrinks the sweep,
 * redraws and posts itself again. stop() only marks the animation as stopping: the runnable keeps
 * going until the sweep shrinks back to exactly 0, then moves to STOP and puts the start angle
 * back at -90. reset() cancels the queued runnable and returns all drawing state to INIT.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆圈动画控件
 */

public class CircleProgressBar extends View {

    /**
     * Life cycle of the animation: INIT goes to ANIMATION by start(), then to STOP_ANIMATION by
     * stop(), then to STOP once the arc has shrunk to nothing; start() from any later state resets
     * and begins again.
     */
    public enum State {

        /**
         * 初始状态
         */
        INIT,

        /**
         * 动画中
         */
        ANIMATION,

        /**
         * 停止动画中
         */
        STOP_ANIMATION,

        /**
         * 已停止
         */
        STOP
    }

    public interface CircleProgressBarListener {
        void onStateChanged(State state);
    }

    // For drawing
    private int progressBarColor = Color.BLUE;
    /**
     * Canvas degrees, where -90 is the top of the circle; the runnable adds 12 on each frame and
     * never wraps the value.
     */
    private int startAngle = -90;
    private int sweepAngle = 0;
    /**
     * Sweep at which growing turns to shrinking: the sweep climbs by 4 from 0 until it passes 150,
     * which happens at 152, so the animated arc peaks at 152 degrees.
     */
    private int sweepThreshold = 150;
    private boolean growing = true;
    private int circleRadius = 35;
    private int ringWidth = 8;

    // For animation control
    private State state = State.INIT;
    private Runnable animationRunnable = new Runnable() {

        // Takes 12 degrees while the sweep is above the threshold, otherwise 4: from 152 it goes
        // 140, 136, ... 4, 0. One more call takes it to -4, and the call after that clamps it to 0
        // and switches back to growing.
        private void shrinkArc() {
            if (sweepAngle < 0) {
                sweepAngle = 0;
                growing = true;
            } else {
                sweepAngle -= sweepAngle > sweepThreshold ? 12 : 4;
            }
            invalidate();
        }

        // At 152 this call only flips growing to false and leaves the sweep for the next frame's
        // shrink.
        private void growArc() {
            if (sweepAngle > sweepThreshold) {
                growing = false;
            } else {
                sweepAngle += 4;
            }
            invalidate();
        }

        @Override
        public void run() {
            startAngle += 12;
            if (growing) {
                growArc();
            } else {
                shrinkArc();
            }

            // The stop check needs the sweep to be exactly 0, which the steps of 4 down from 140
            // reach; while still animating, the runnable reposts itself to the view's message
            // queue.
            if (sweepAngle == 0 && state == State.STOP_ANIMATION) {
                setState(State.STOP);
                startAngle = -90;
            } else {
                post(this);
            }
        }
    };

    private final Paint arcPaint;
    private final Paint dotPaint;

    private CircleProgressBarListener listener;

    public CircleProgressBar(Context context) {
        super(context);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
    }

    /**
     * Null and unchanged states are ignored, so the listener hears each transition once; reset()
     * bypasses this and is not reported.
     */
    private void setState(State state) {
        if (state != null && this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getProgressBarColor() {
        return progressBarColor;
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public boolean isAnimation() {
        return state == State.STOP_ANIMATION || state == State.ANIMATION;
    }

    /**
     * Animation alone peaks at 152, so this is true only after setSweepAngle set 360 or more while
     * in INIT.
     */
    public boolean isFull() {
        return sweepAngle >= 360;
    }

    public boolean isReady() {
        return state == State.INIT;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Square bounds of the ring, centered in the view; the stroke straddles this oval, so half
        // of ringWidth lies outside circleRadius.
        RectF oval = new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);

        arcPaint.setColor(progressBarColor);
        arcPaint.setStrokeWidth(ringWidth);
        canvas.drawArc(oval, startAngle, sweepAngle, false, arcPaint);

        if (sweepAngle != 0) {
            dotPaint.setColor(progressBarColor);
            // round caps at both ends of the arc
            RectF dotOval = new RectF(centerX + circleRadius - (ringWidth / 2f), centerY - (ringWidth / 2f), centerX + circleRadius + (ringWidth / 2f), centerY + (ringWidth / 2f));
            // The dot oval has a diameter of ringWidth and sits on the ring at angle 0, right of
            // center; rotating the canvas about the center by startAngle, then by startAngle plus
            // sweepAngle, puts it at each end of the arc.
            canvas.save();
            canvas.rotate(startAngle, centerX, centerY);
            canvas.drawArc(dotOval, 0, 360, true, dotPaint);
            canvas.restore();

            canvas.save();
            canvas.rotate(startAngle + sweepAngle, centerX, centerY);
            canvas.drawArc(dotOval, 0, 360, true, dotPaint);
            canvas.restore();
        }
    }

    /**
     * Removing the callback drops any frame still queued, so an arc in progress stops where it is.
     */
    public void reset() {
        state = State.INIT;
        startAngle = -90;
        sweepAngle = 0;
        growing = true;
        removeCallbacks(animationRunnable);
    }

    public void setCircleRadius(int circleRadius) {
        if (circleRadius >= 0 && this.circleRadius != circleRadius) {
            this.circleRadius = circleRadius;
            invalidate();
        }
    }

    public void setListener(CircleProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * @param progressBarColor the progressBarColor to set
     */
    public void setProgressBarColor(int progressBarColor) {
        if (progressBarColor == this.progressBarColor) {
            return;
        }
        this.progressBarColor = progressBarColor;
        invalidate();
    }

    public void setRingWidth(int ringWidth) {
        if (ringWidth >= 0 && this.ringWidth != ringWidth) {
            this.ringWidth = ringWidth;
            invalidate();
        }
    }

    /**
     * Ignored in every state but INIT, so a running animation's angle is not overwritten.
     */
    public void setStartAngle(int startAngle) {
        switch (state) {
            case INIT:
                this.startAngle = startAngle;
                invalidate();
                break;

            default:
                break;
        }
    }

    /**
     * Like setStartAngle, this takes effect only in INIT.
     */
    public void setSweepAngle(int sweepAngle) {
        switch (state) {
            case INIT:
                this.sweepAngle = sweepAngle;
                invalidate();
                break;

            default:
                break;
        }
    }

    /**
     * From any other state the view is reset first, so the queued runnable is removed and only the
     * newly posted one is left.
     */
    public void start() {
        switch (state) {
            case INIT:
                post(animationRunnable);
                setState(State.ANIMATION);
                break;

            case ANIMATION:
            case STOP_ANIMATION:
            case STOP:
                reset();
                post(animationRunnable);
                setState(State.ANIMATION);
                break;

            default:
                break;
        }
    }

    /**
     * Has an effect only in ANIMATION; the arc keeps moving until the runnable sees a zero sweep.
     */
    public void stop() {
        switch (state) {
            case ANIMATION:
                setState(State.STOP_ANIMATION);
                break;

            default:
                break;
        }
    }
}
