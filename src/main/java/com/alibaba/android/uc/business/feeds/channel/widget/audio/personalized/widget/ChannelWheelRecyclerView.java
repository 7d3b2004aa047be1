/*
 * A RecyclerView for the channel wheel that caps fling speed. When a remote switch is on, it also
 * ignores touches that arrive while the list is scrolling on its own, until the scroll stops or
 * the finger lifts. The scroll listener and dispatchTouchEvent share touchEnabled: the listener
 * decides its value when scrolling leaves idle, and dispatchTouchEvent resets it on UP or CANCEL
 * and drops events while it is false. forceStopScroll sends a synthetic CANCEL through the same
 * path, and release resets both fields.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class ChannelWheelRecyclerView extends RecyclerView {

    public final static float VELOCITY_FACTOR = 0.5f;

    /**
     * Last state seen by the listener; its initial 0 equals SCROLL_STATE_IDLE.
     */
    private int scrollState;
    private boolean touchEnabled = true;

    public ChannelWheelRecyclerView(Context context) {
        this(context, null);
    }

    public ChannelWheelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                try {
                    // The switch is read through AguaEntry with a default of true. When it is off,
                    // neither field changes here, so touchEnabled stays true.
                    if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch",
                            "need_fix_radio_history_anchor_inexact",
                            Boolean.TRUE)) {
                        // When scrolling leaves idle, a finger drag (DRAGGING) keeps touch
                        // enabled, but a programmatic or snap scroll (SETTLING) blocks it. For
                        // example, IDLE to SETTLING sets false, and the later SETTLING to IDLE
                        // restores true below.
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            // 从静止滚动的状态,根据newState设置是否允许touch
                            touchEnabled = newState ==
                                    RecyclerView.SCROLL_STATE_DRAGGING;
                        }
                        scrollState = newState;
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            touchEnabled = true;
                        }
                    }
                } catch (Exception e) {
                    AssertUtil.fail(e);
                }
            }
        });
    }

    /**
     * 防止惯性滚动位移过大，限制fling速度在±8000以内
     */
    private int clampVelocity(int vel) {
        // Positive and negative speeds are capped separately: 12000 becomes 8000, -9500 becomes
        // -8000, and 3000 is unchanged.
        if (vel > 0) {
            return Math.min(vel, 8000);
        }
        return Math.max(vel, -8000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            //松开手指时,修正touchEnabled为true
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchEnabled = true;
            }

            // While blocked, every event including DOWN is swallowed and reported as unhandled, so
            // the programmatic scroll keeps running.
            if (!touchEnabled) {
                return false;
            }

            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        return false;

    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        try {
            return super.fling(
                    clampVelocity(velocityX),
                    clampVelocity(velocityY)
            );
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        return false;
    }

    public void forceStopScroll() {
        try {
            long time = SystemClock.uptimeMillis();
            // The synthetic CANCEL at (0,0) first re-enables touch in dispatchTouchEvent and is
            // then handed to RecyclerView as the end of a touch gesture.
            MotionEvent ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            dispatchTouchEvent(ev);
            // The event came from MotionEvent.obtain, so it is returned to the pool once
            // dispatched.
            ev.recycle();
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    public void release() {
        scrollState = SCROLL_STATE_IDLE;
        touchEnabled = true;
    }
}
