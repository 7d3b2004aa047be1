/*
 * Turns raw touches on this layer into single-tap, double-tap, long-press and long-press-release
 * callbacks on one TouchCallBack. onTouchEvent passes every event to a GestureDetector driven by
 * the inner GestureListener, then hands the raw event to the callback, then reports the end of a
 * long press on up or cancel. Two flags are shared between the listener and the layer: longPressed
 * links onLongPress to the later release, and ignoreSingleTap lets a double tap suppress the
 * single tap that would follow it. The callback should be set before touches arrive, because
 * onDown claims a gesture only when one is present.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TouchLayer extends FrameLayout {
    private static transient IpChange $ipChange;
    private GestureDetector gestureDetector;
    private Handler handler;
    /**
     * Set by a double tap so that the next single-tap confirmation is dropped; cleared by that
     * drop or by the delayed reset posted in onDoubleTap.
     */
    private boolean ignoreSingleTap;
    /**
     * True from onLongPress until the next down, or until the up or cancel that reports
     * longClickUp, so each long press reports its release at most once.
     */
    private boolean longPressed;
    private TouchCallBack touchCallBack;

    /**
     * doubleClick gets the second tap's position relative to this layer; onTouchEvent sees every
     * raw event after the gesture detector has seen it.
     */
    public interface TouchCallBack {
        void doubleClick(float f, float f2);

        void longClick();

        void longClickUp();

        void onTouchEvent(MotionEvent motionEvent);

        void oneClick();
    }

    public TouchLayer(Context context) {
        super(context);
        this.ignoreSingleTap = false;
        this.longPressed = false;
        initGestures(context);
    }

    public TouchLayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.ignoreSingleTap = false;
        this.longPressed = false;
        initGestures(context);
    }

    public TouchLayer(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.ignoreSingleTap = false;
        this.longPressed = false;
        initGestures(context);
    }

    private void initGestures(Context context) {
        // As in every method here, a non-null $ipChange that supports this method's key receives
        // the call instead, and the rest of the body is skipped.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72517")) {
            ipChange.ipc$dispatch("72517", new Object[]{this, context});
            return;
        }
        // A Handler built with no looper argument uses the creating thread's looper, which is
        // where the delayed single-tap reset runs.
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.handler = new Handler();
    }

    private void handleLongClickUp() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72523")) {
            ipChange.ipc$dispatch("72523", new Object[]{this});
        } else if (this.longPressed) {
            TouchCallBack touchCallBack2 = this.touchCallBack;
            if (touchCallBack2 != null) {
                touchCallBack2.longClickUp();
            }
            this.longPressed = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72527")) {
            return (Boolean) ipChange.ipc$dispatch("72527", new Object[]{this, motionEvent});
        }
        // The detector sees the event first, so any tap or long press it fires is delivered before
        // the callback gets the raw event.
        boolean onTouchEvent = this.gestureDetector.onTouchEvent(motionEvent);
        TouchCallBack touchCallBack2 = this.touchCallBack;
        if (touchCallBack2 != null) {
            touchCallBack2.onTouchEvent(motionEvent);
        }
        // Either one ends a long press.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            handleLongClickUp();
        }
        // For ACTION_DOWN this is onDown's result, which decides whether this view goes on
        // receiving the rest of the gesture.
        return onTouchEvent;
    }

    public void setTouchClickListener(TouchCallBack touchCallBack2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72532")) {
            ipChange.ipc$dispatch("72532", new Object[]{this, touchCallBack2});
            return;
        }
        this.touchCallBack = touchCallBack2;
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static transient IpChange $ipChange;

        private GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "72499")) {
                return (Boolean) ipChange.ipc$dispatch("72499", new Object[]{this, motionEvent});
            }
            TouchLayer.this.longPressed = false;
            // The gesture is claimed only when a callback is set; with none, this view declines
            // the down and gets no later events from that gesture.
            return TouchLayer.this.touchCallBack != null;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "72494")) {
                return (Boolean) ipChange.ipc$dispatch("72494", new Object[]{this, motionEvent});
            }
            TouchLayer.this.ignoreSingleTap = true;
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (TouchLayer.this.touchCallBack != null) {
                TouchLayer.this.touchCallBack.doubleClick(x, y);
                TouchLayer.this.ignoreSingleTap = true;
                // Cancelling any earlier pending reset restarts the 600 ms window from this double
                // tap: double taps at 0 and 400 ms keep the flag set until 1000 ms, not 600.
                TouchLayer.this.handler.removeCallbacksAndMessages(null);
                // Accept single taps again once the double tap has settled
                TouchLayer.this.handler.postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "72486")) {
                            ipChange.ipc$dispatch("72486", new Object[]{this});
                            return;
                        }
                        TouchLayer.this.ignoreSingleTap = false;
                    }
                }, 600L);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "72502")) {
                ipChange.ipc$dispatch("72502", new Object[]{this, motionEvent});
                return;
            }
            super.onLongPress(motionEvent);
            TouchLayer.this.longPressed = true;
            if (TouchLayer.this.touchCallBack != null) {
                TouchLayer.this.touchCallBack.longClick();
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "72506")) {
                return (Boolean) ipChange.ipc$dispatch("72506", new Object[]{this, motionEvent});
            } else if (TouchLayer.this.ignoreSingleTap) {
                TouchLayer.this.ignoreSingleTap = false;
                return false;
            } else {
                if (TouchLayer.this.touchCallBack != null) {
                    TouchLayer.this.touchCallBack.oneClick();
                }
                return true;
            }
        }
    }
}
