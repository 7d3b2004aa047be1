/*
 * Relays presses on the unhandled parts of a video layout. After normal dispatch, an ACTION_DOWN
 * that no child and not the layout itself took is reported to the registered OnTouchReceiver,
 * rate-limited by the time of the last report.
 */
package com.alibaba.android.rimet.video.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class DdVideoTouchRoot extends RelativeLayout {
    private static transient IpChange $ipChange;
    public static final int MIN_INTERCEPTION_TIME = 1000;
    private long lastInterceptionTime;
    private OnTouchReceiver touchReceiver = null;

    public interface OnTouchReceiver {
        void onControllerUiTouched();
    }

    public DdVideoTouchRoot(Context context) {
        super(context);
    }

    public DdVideoTouchRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DdVideoTouchRoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24414")) {
            return (Boolean) change.ipc$dispatch("24414", new Object[]{this, ev});
        }
        // Normal dispatch decides first. A false result for ACTION_DOWN means nothing in this view
        // tree took the press, and the same value is returned, so notifying never consumes the
        // event.
        boolean b = super.dispatchTouchEvent(ev);
        // Unhandled ACTION_DOWN: notify the receiver, at most once per second
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !b && this.touchReceiver != null) {
            long now = SystemClock.elapsedRealtime();
            // The gap must be strictly more than 1000 ms, the value of MIN_INTERCEPTION_TIME. For
            // example, presses at 5000, 5600 and 6100 ms report at 5000 and 6100 only, because a
            // skipped press does not move lastInterceptionTime.
            if (now - this.lastInterceptionTime > 1000L) {
                this.lastInterceptionTime = now;
                this.touchReceiver.onControllerUiTouched();
            }
        }
        return b;
    }

    /**
     * Passing null turns the notifications off.
     */
    public void setOnTouchReceiver(OnTouchReceiver touchReceiver) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24451")) {
            change.ipc$dispatch("24451", new Object[]{this, touchReceiver});
            return;
        }
        this.touchReceiver = touchReceiver;
    }
}
