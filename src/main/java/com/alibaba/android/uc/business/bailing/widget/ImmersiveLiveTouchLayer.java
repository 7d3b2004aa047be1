/*
 * Turns raw touches on a RelativeLayout into gesture callbacks and reports a confirmed single tap
 * to one registered OnTouchCallBack. Each constructor calls initGesture, which builds a
 * GestureDetector driven by the inner GestureListener. onTouchEvent hands every event to that
 * detector, and the listener's onSingleTapConfirmed calls the callback stored by
 * setMyTouchListener.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ImmersiveLiveTouchLayer extends RelativeLayout {
    /**
     * Shared guard: when AndroidInstantRuntime.support returns true for a method's key, the method
     * passes its arguments to ipc$dispatch, returns that result and skips its own body; the same
     * check opens each method below.
     */
    private static transient IpChange $ipChange;
    private GestureDetector gestureDetector;
    private boolean dispatched = false;
    /**
     * Null until setMyTouchListener runs, and may be set back to null; a confirmed tap with no
     * listener is still consumed, just with no callback.
     */
    private OnTouchCallBack touchListener;

    public interface OnTouchCallBack {
        void onClick();
    }

    public ImmersiveLiveTouchLayer(Context context) {
        super(context);
        initGesture(context);
    }

    private void initGesture(Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "69821")) {
            ipChange2.ipc$dispatch("69821", new Object[]{this, context});
            return;
        }
        // Every constructor must reach this line, because onTouchEvent uses gestureDetector
        // without a null check.
        this.gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static transient IpChange $ipChange;

        private GestureListener() {
        }

        /**
         * Returning true claims the down event; if it returned false, the detector's onTouchEvent
         * would report the down as unhandled, the layer would not get the rest of the gesture, and
         * no tap could be confirmed.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "69805")) {
                return ((Boolean) ipChange2.ipc$dispatch("69805", new Object[]{this, e})).booleanValue();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "69802")) {
                return ((Boolean) ipChange2.ipc$dispatch("69802", new Object[]{this, e})).booleanValue();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "69808")) {
                ipChange2.ipc$dispatch("69808", new Object[]{this, e});
                return;
            }
            super.onLongPress(e);
        }

        /**
         * Fires only once the double-tap timeout passes with no second tap, so a double tap never
         * also counts as a click; returns true whether or not a listener is set.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            IpChange ipChange2 = $ipChange;
            if (AndroidInstantRuntime.support(ipChange2, "69810")) {
                return ((Boolean) ipChange2.ipc$dispatch("69810", new Object[]{this, e})).booleanValue();
            }
            if (ImmersiveLiveTouchLayer.this.touchListener != null) {
                ImmersiveLiveTouchLayer.this.touchListener.onClick();
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "69823")) {
            return ((Boolean) ipChange2.ipc$dispatch("69823", new Object[]{this, event})).booleanValue();
        }
        // The detector's answer decides whether this layer consumes the event, and since onDown
        // returns true each gesture that starts here stays with this view instead of reaching
        // views below it.
        return this.gestureDetector.onTouchEvent(event);
    }

    public void setMyTouchListener(OnTouchCallBack touchListener2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "69824")) {
            ipChange2.ipc$dispatch("69824", new Object[]{this, touchListener2});
            return;
        }
        this.touchListener = touchListener2;
    }

    public ImmersiveLiveTouchLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture(context);
    }

    public ImmersiveLiveTouchLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture(context);
    }
}
