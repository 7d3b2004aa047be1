/*
 * ScrollView whose touch handling can be switched off with setCanScroll. While it is off, the view
 * claims no down event and never intercepts, so the gesture stays with its children or its parent.
 */
package com.alibaba.android.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollControlScrollView extends ScrollView {
    private boolean canScroll = true;

    public ScrollControlScrollView(Context context) {
        this(context, null);
    }

    public ScrollControlScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScrollControlScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Only ACTION_DOWN (0) is gated, so a gesture that began while scrolling was allowed
            // still scrolls.
            case 0:
                return this.canScroll ? super.onTouchEvent(motionEvent) : false;
            default:
                return super.onTouchEvent(motionEvent);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.canScroll ? super.onInterceptTouchEvent(motionEvent) : false;
    }
}
