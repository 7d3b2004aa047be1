/*
 * Turns a short tap anywhere in this FrameLayout into callOnClick(), and on any release keeps the
 * frame's own click handling from running.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LiveRoomDynamicLayout extends FrameLayout {
    private static transient IpChange $ipChange;

    public LiveRoomDynamicLayout(@NonNull Context context) {
        super(context);
    }

    public LiveRoomDynamicLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position of the last ACTION_DOWN, compared with the release position to tell a tap from a
     * drag.
     */
    private float downX, downY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89233")) {
            return (Boolean) change.ipc$dispatch("89233", new Object[]{this, event});
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获取到手指处的横坐标和纵坐标
                    downX = event.getX();
                    downY = event.getY();
                    break;
                // A cancel that stayed within
                // the limit also counts as a click. The 20 is raw pixels, not dp.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float upX = event.getX();
                    float upY = event.getY();
                    //移动小于20像素视为用户的点击事件
                    if (Math.abs(upX - downX) < 20 && Math.abs(upY - downY) < 20) {
                        callOnClick();
                        // The superclass gets a copy changed to ACTION_CANCEL, so it clears its
                        // pressed state without running its own click on release, which would call
                        // the listener a second time. The copy is recycled after use.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        boolean handled = super.onTouchEvent(cancel);
                        cancel.recycle();
                        return handled;
                    } else {
                        // Movement of 20 pixels or more on either axis, for example down at (10,
                        // 10) and up at (10, 45): the release is consumed, the superclass never
                        // sees it, and no click runs.
                        return true;
                    }
            }

            return super.onTouchEvent(event);
        }
    }
}
