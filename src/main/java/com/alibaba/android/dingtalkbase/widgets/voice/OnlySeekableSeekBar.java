/*
 * A seek bar that only lets a drag begin on or near its thumb, so a tap elsewhere on the track
 * cannot make the progress jump. On a press it also asks the parent not to intercept touches, and
 * it lets the parent intercept again on release or cancel.
 */
package com.alibaba.android.dingtalkbase.widgets.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OnlySeekableSeekBar extends AppCompatSeekBar {
    private static transient IpChange $ipChange;

    public OnlySeekableSeekBar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74632")) {
            return ((Boolean) ipChange.ipc$dispatch("74632", new Object[]{this, event})).booleanValue();
        }
        int action = event.getAction();
        // Moves go straight
        // to the base class.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    return super.onTouchEvent(event);
                }
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The track length is the width minus both paddings. For example, a width of 300 with
        // paddings of 10 and 10 gives 280, and a press at x 150 maps to (150 - 10) / 280 = 0.5.
        // Presses left or right of the track clamp to 0 or 1.
        int width = getWidth() - getPaddingLeft();
        int paddingRight = width - getPaddingRight();
        int x = (int) event.getX();
        float f2 = 0.0f;
        if (x < getPaddingLeft()) {
            f2 = 0.0f;
        } else if (x > getWidth() - getPaddingRight()) {
            f2 = 1.0f;
        } else {
            f2 = ((float) (x - getPaddingLeft())) / ((float) paddingRight);
        }
        // Only accept a touch that starts within 12dp of the current thumb position on the track.
        if (Math.abs((getMax() > 0 ? ((float) getProgress()) / ((float) getMax()) : 0.0f) - f2) * ((float) paddingRight) < ((float) AndTools.dp2px(getContext(), 12.0f))) {
            return super.onTouchEvent(event);
        }
        // Returning false from a press means the view gets no later events of that gesture, so the
        // base class never sees it.
        return false;
    }

    public OnlySeekableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlySeekableSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
