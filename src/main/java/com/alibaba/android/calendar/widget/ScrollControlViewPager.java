/*
 * Pager counterpart of ScrollControlScrollView: setCanScroll(false) makes it ignore new swipes by
 * refusing ACTION_DOWN (0) and never intercepting, while gestures already under way still reach
 * the pager.
 */
package com.alibaba.android.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;

public class ScrollControlViewPager extends FixedViewPager {
    private boolean canScroll = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 0:
                return this.canScroll ? super.onTouchEvent(motionEvent) : false;
            default:
                return super.onTouchEvent(motionEvent);
        }
    }

    /**
     * Without interception, a swipe that starts on a child stays with that child.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.canScroll ? super.onInterceptTouchEvent(motionEvent) : false;
    }
}
