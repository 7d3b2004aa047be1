/*
 * Classifies a gesture as a horizontal or vertical swipe by comparing the finger's offset from its
 * down point against the platform touch slop and the axis ratio XDIFF_REDUCE_FACTOR.
 * checkMoveEvent must see the down first, since that records the origin later moves are measured
 * from; it also keeps the last position for the getters. Only absolute distances are compared, so
 * a leftward move also yields Right and an upward one Down.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

//方向识别帮助类
public class SwipeDirectionHelper {

    private static transient IpChange $ipChange;

    public enum Direction {
        Left,
        Right,
        Up,
        Down,
        All,
        None
    }

    private float lastTouchX;
    private float lastTouchY;
    private float touchDownX;
    private float touchDownY;
    private float touchSlop;

    public SwipeDirectionHelper(Context c) {
        ViewConfiguration config = ViewConfiguration.get(c);
        touchSlop = config.getScaledTouchSlop();
    }

    public Direction checkMoveEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92504")) {
            return (Direction) ipChange.ipc$dispatch("92504", new Object[]{this, event});
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // The action is compared unmasked, so only plain single-pointer down and move codes match;
        // anything else returns None.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = x;
                touchDownY = y;
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                lastTouchX = x;
                lastTouchY = y;
                float distanceX = x - touchDownX;
                float distanceY = y - touchDownY;
                float absX = Math.abs(distanceX);
                float absY = Math.abs(distanceY);
                // Horizontal is tested first: with slop 16, offset (40, 25) gives 40 > 16 and 30 >
                // 25, so Right; offset (40, 35) fails 30 > 35, then 35 > 16 but 26.25 < 40, so
                // None.
                if (absX > touchSlop) {
                    if (absX * XDIFF_REDUCE_FACTOR > absY)
                        return Direction.Right;
                }
                if (absY > touchSlop) {
                    if (absY * XDIFF_REDUCE_FACTOR > absX)
                        return Direction.Down;
                }
                break;
            }
        }
        return Direction.None;
    }

    public float getLastTouchX() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92505")) {
            return (float) ipChange.ipc$dispatch("92505", new Object[]{this});
        }
        return lastTouchX;
    }

    public float getLastTouchY() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92506")) {
            return (float) ipChange.ipc$dispatch("92506", new Object[]{this});
        }
        return lastTouchY;
    }

    public float getTouchDownX() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92507")) {
            return (float) ipChange.ipc$dispatch("92507", new Object[]{this});
        }
        return touchDownX;
    }

    public float getTouchDownY() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92508")) {
            return (float) ipChange.ipc$dispatch("92508", new Object[]{this});
        }
        return touchDownY;
    }

    /**
     * The dominant axis must exceed the other even after scaling by 0.75, that is be more than a
     * third larger.
     */
    public static final float XDIFF_REDUCE_FACTOR = 0.75f;
}
