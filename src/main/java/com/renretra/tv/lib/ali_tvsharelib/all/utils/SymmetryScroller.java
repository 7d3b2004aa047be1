/*
 * Animates a progress value between 0 and 1 toward 1 (positive) or 0 (negative), using an android
 * Scroller over the integer range 0 to 100000. Callers call startScroll to change direction, then
 * on each frame call computeScroll and read computePercent, using needUpdate to learn whether the
 * value changed. Reversing mid-animation starts from the current position, with the duration
 * scaled by the remaining distance. The constructor sets the starting end state without animating.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

public class SymmetryScroller
{
    private int positiveDuration;
    private int negativeDuration;

    /**
     * Replaced on each direction change; non-null once the constructor has run.
     */
    private Scroller scroller;
    private boolean updateNeeded;
    private float percent;
    /**
     * Set when a start has zero distance, so the next computeScroll still emits one update even
     * though the scroller is already finished.
     */
    private boolean finishPending;
    private boolean positive;

    /**
     * Set by forceFinished so the next computeScroll emits one final update despite the finished
     * scroller.
     */
    private boolean forceStopped;

    private String debugTag;
    private boolean logEnabled = true;

    public SymmetryScroller(int positiveDuration, int negativeDuration, boolean positive)
    {
        AssertEx.logic(positiveDuration > 0);
        AssertEx.logic(negativeDuration > 0);
        this.positiveDuration = positiveDuration;
        this.negativeDuration = negativeDuration;

        // The direction is stored inverted so startScroll sees a change and runs; immediateApply
        // false then jumps straight to the end position.
        this.positive = !positive;
        startScroll(positive, false);
    }

    public SymmetryScroller(int duration, boolean positive)
    {
        this(duration, duration, positive);
    }

    private String logTag()
    {
        return LogEx.tag(this, debugTag);
    }

    public float computePercent()
    {
        return percent;
    }

    /**
     * An update is produced while animating, once after a forced stop, and once for a pending
     * zero-distance start. Otherwise a finished scroller reports no update and percent keeps its
     * last value.
     */
    public void computeScroll()
    {
        boolean needUpdate = (null != scroller);

        if (needUpdate)
        {
            if (forceStopped)
            {
                forceStopped = false;
            }
            else if (scroller.isFinished())
            {
                needUpdate = finishPending;
            }
        }
        finishPending = false;

        if (needUpdate)
        {
            scroller.computeScrollOffset();
            // 100000 maps to 1.0, so an X of 40000 gives 0.4.
            percent = scroller.getCurrX() / 100000.0f;
        }

        updateNeeded = needUpdate;
    }

    public SymmetryScroller enableLog(boolean enable)
    {
        logEnabled = enable;
        return this;
    }

    public void forceFinished()
    {
        if (null != scroller)
        {
            scroller.abortAnimation();
            forceStopped = true;
        }
    }

    public boolean isFinished()
    {
        return scroller.isFinished();
    }

    public boolean isPositive()
    {
        return positive;
    }

    public boolean needUpdate()
    {
        return updateNeeded;
    }

    public SymmetryScroller setDebugTag(String debugTag)
    {
        AssertEx.logic(StrUtil.isValidStr(debugTag));
        this.debugTag = debugTag;
        return this;
    }

    public void startScroll(boolean positive, boolean immediateApply, Interpolator interpolator)
    {
        // A request in the current direction is ignored, so a running animation is not restarted.
        if (this.positive != positive)
        {
            forceStopped = false;
            int start;
            if ((null != scroller) && (!scroller.isFinished()))
            {
                start = scroller.getCurrX();
            }
            else
            {
                if (positive)
                {
                    start = 0;
                }
                else
                {
                    start = 100000;
                }
            }
            int dist;
            if (positive)
            {
                dist = 100000 - start;
            }
            else
            {
                dist = -start;
            }
            // Duration is the full duration scaled by the fraction left. For example, with
            // positiveDuration 300, reversing to positive at X 40000 gives dist 60000 and
            // round(300 * 60000 / 100000) = 180 ms.
            final int duration = Math.round((float) (positive ? positiveDuration : negativeDuration) * Math.abs(dist) / 100000.0f);

            this.positive = positive;
            scroller = new Scroller(SharelibCtx.ctx(), interpolator);
            scroller.startScroll(start, 0, dist, 0, duration);
            scroller.computeScrollOffset();

            if (logEnabled && LogEx.need(LogExDef.LogLvl.INFO))
            {
                LogEx.i(logTag(), "positive: " + this.positive +
                        ", smoothly: " + immediateApply +
                        ", start: " + start +
                        ", offset: " + dist +
                        ", duration: " + duration +
                        ", finished: " + scroller.isFinished());
            }

            if (dist == 0)
            {
                finishPending = true;
            }

            // abortAnimation moves the scroller to its final X, so the next computeScroll jumps
            // percent to the target.
            if (!immediateApply)
            {
                forceFinished();
            }
        }
    }

    /**
     * Positive runs use a decelerating curve and negative runs an accelerating one.
     */
    public void startScroll(boolean positive, boolean immediateApply)
    {
        if (positive)
        {
            startScroll(true, immediateApply, new DecelerateInterpolator());
        }
        else
        {
            startScroll(false, immediateApply, new AccelerateInterpolator());
        }
    }
}
