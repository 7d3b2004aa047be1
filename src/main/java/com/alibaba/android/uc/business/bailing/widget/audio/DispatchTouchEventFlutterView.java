/*
 * Decides, for each touch event, whether the parent may intercept, then always passes the event on
 * to the Flutter view. When scrolling is enabled, a down claims the touch stream, and each move
 * either keeps it or gives it back to the parent depending on the drag's direction. Up and cancel
 * always release the stream.
 */
package com.alibaba.android.uc.business.bailing.widget.audio;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.enginegroup.LightFlutterView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DispatchTouchEventFlutterView extends LightFlutterView {
    private static transient IpChange $ipChange;
    private float downX = 0.0f;
    private float downY = 0.0f;
    boolean isScrollable = false;
    private final int touchSlop = 50;

    public DispatchTouchEventFlutterView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72546")) {
            return (Boolean) ipChange.ipc$dispatch("72546", new Object[]{this, motionEvent});
        }
        int action = motionEvent.getAction();
        // Action codes: 0 is down, 1 is up, 2 is move and 3 is cancel; up and cancel release the
        // parent whether or not scrolling is enabled.
        if (action == 0) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            if (this.isScrollable) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (action == 1) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (action != 2) {
            if (action == 3) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (this.isScrollable) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Mostly horizontal drags go back to the parent, everything else stays here
            if (Math.abs(x - this.downX) - Math.abs(y - this.downY) > 50.0f) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setScrollable(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72550")) {
            ipChange.ipc$dispatch("72550", new Object[]{this, z});
            return;
        }
        this.isScrollable = z;
    }
}
