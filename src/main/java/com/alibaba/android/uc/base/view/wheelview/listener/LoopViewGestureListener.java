/*
 * Forwards flings to the wheel view by passing only the vertical velocity to WheelView.scrollBy
 * and ignoring the horizontal one; returning true reports the gesture as handled.
 */
package com.alibaba.android.uc.base.view.wheelview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alibaba.android.uc.base.view.wheelview.view.WheelView;

public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final WheelView wheelView;

    public LoopViewGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        return true;
    }

}
