package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container whose touch interception is decided by a listener: when the listener consumes an
 * event in onTouch, the container takes the gesture over from its children.
 */
public class InterruptTouchView extends FrameLayout {

    private View.OnTouchListener mInterruptListener;

    public InterruptTouchView(Context context) {
        super(context);
    }

    public InterruptTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInterruptTouchListener(View.OnTouchListener listener) {
        mInterruptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterruptListener != null && mInterruptListener.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
