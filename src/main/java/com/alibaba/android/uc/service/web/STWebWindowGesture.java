/*
 * Adds a full-size TouchEventFrameLayout to a parent only when WindowSwitchHelper.isWindow2() is
 * true. That layer implements WindowSwipeHelper.IScrollable and reads the outer swipeEnabled flag,
 * which setSwipeEnabled changes.
 */
package com.alibaba.android.uc.service.web;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;

public class STWebWindowGesture {
    private boolean swipeEnabled = true;

    STWebWindowGesture() {}

    /**
     * With window2 off no layer is added, so swipeEnabled has no effect through this class.
     */
    void addTouchLayer(@NonNull ViewGroup parent) {
        if (WindowSwitchHelper.isWindow2()) {
            parent.addView(new TouchEventFrameLayout(parent.getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public class TouchEventFrameLayout extends FrameLayout implements WindowSwipeHelper.IScrollable {
        public TouchEventFrameLayout(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean isLeftEdge(int dx, int dy) {
            return !swipeEnabled;
        }

        @Override
        public boolean isTopEdge(int dx, int dy) {
            return false;
        }
    }
}
