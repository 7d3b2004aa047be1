/*
 * Turns raw MotionEvents into two gestures for a GestureCallback. A tap is reported as a Point
 * when a single-finger touch lifts less than 5 pixels from where it went down. A pinch is reported
 * as code 1 when two fingers move apart, or code 2 when they close in, by more than 3 pixels
 * between move events. onTouchEvent keeps the mode, start point and last finger span between
 * calls, so it must receive every event of a gesture in order.
 */
package com.alipay.mobile.antcamera.utils;

import android.graphics.Point;
import android.view.MotionEvent;

import com.alipay.mobile.antcamera.callbacks.ACCallbacks;

/**
 * 手势操作的帮助类。
 */
public class AntGestureHelper {
    /**
     * Holds MODE_SINGLE or MODE_MULTI. It is set on ACTION_DOWN, can change from single to multi
     * on ACTION_MOVE, and is not reset on ACTION_UP; the next ACTION_DOWN sets it again.
     */
    private int mode;
    private TouchPoint startPoint;
    private TouchPoint secondPoint;
    /**
     * Distance between the first two pointers at the last zoom check, compared against on each
     * move.
     */
    private double lastSpan;
    private ACCallbacks.GestureCallback listener;

    public AntGestureHelper(ACCallbacks.GestureCallback listener) {
        this.listener = listener;
    }

    public final void onTouchEvent(MotionEvent event) {
        TouchPoint userPoint;
        // getAction is not masked, so pointer-down and pointer-up events that carry a pointer
        // index match no case. A second finger is picked up in ACTION_MOVE instead.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                int pointerCount = event.getPointerCount();
                if (pointerCount == 1) {
                    this.mode = GestureMode.MODE_SINGLE;
                    this.startPoint = new TouchPoint(event.getX(0), event.getY(0));
                } else if (pointerCount > 1) {
                    this.mode = GestureMode.MODE_MULTI;
                    this.startPoint = new TouchPoint(event.getX(0), event.getY(0));
                    this.secondPoint = new TouchPoint(event.getX(1), event.getY(1));
                    this.lastSpan = this.startPoint.distanceTo(this.secondPoint);
                }
                break;
            case MotionEvent.ACTION_CANCEL :
                break;
            case MotionEvent.ACTION_UP:
                if (this.mode == GestureMode.MODE_SINGLE) {
                    userPoint = new TouchPoint(event.getX(0), event.getY(0));
                    // For example, down at (100,100) and up at (103,104) gives a distance of
                    // exactly 5, which is not below 5, so there is no click; up at (103,103) gives
                    // about 4.24 and clicks.
                    if (this.startPoint.distanceTo(userPoint) < 5) // touch range is 5
                    {
                        if (this.listener != null) {
                            this.listener.onClick(userPoint.toPoint());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE :
                // A second finger joining a single-finger gesture switches to multi mode here. The
                // span is reset so the first move after the switch does not count as a zoom.
                if (this.mode == GestureMode.MODE_SINGLE && event.getPointerCount() > 1) {
                    this.mode = GestureMode.MODE_MULTI;
                    this.lastSpan = TouchPoint.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                if (this.mode == GestureMode.MODE_MULTI && event.getPointerCount() > 1) {
                    double span = TouchPoint.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Only changes larger than 3 pixels fire, but lastSpan is updated on every
                    // move, so a pinch whose change per event stays at or below 3 never zooms. For
                    // example, a span going from 100 to 104 fires 1, while 100 to 102 fires
                    // nothing and the next comparison starts from 102.
                    if (span > this.lastSpan + 3/*scaleSpanSense*/ && this.listener != null) {
                        // 两指间距变大
                        this.listener.onZooming(1, null);
                    } else if (this.lastSpan > span + 3/*scaleSpanSense*/ && this.listener != null) {
                        // 两指间距变小
                        this.listener.onZooming(2, null);
                    }
                    this.lastSpan = span;
                    return;
                }
                break;
        }
    }

    private static final class GestureMode {
        public static final int MODE_SINGLE = 1;
        public static final int MODE_MULTI = 2;
        private static final int[] MODES = new int[]{1, 2};
    }

    private static final class TouchPoint {
        float posX;
        float posY;

        TouchPoint(float x, float y) {
            this.posX = x;
            this.posY = y;
        }

        public final Point toPoint() {
            // The casts truncate toward zero, so 12.9 becomes 12.
            return new Point((int) this.posX, (int) this.posY);
        }

        public static double distance(float x1, float y1, float x2, float y2) {
            return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        }


        public final double distanceTo(TouchPoint other) {
            // (Xa - Xb) * (Xa - Xb) + (Ya - Yb) * (Ya - Yb)
            return Math.sqrt(
                    (this.posX - other.posX) * (this.posX - other.posX) +
                            (this.posY - other.posY) * (this.posY - other.posY)
            );
        }
    }
}
