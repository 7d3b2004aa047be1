package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that lets an owner watch (and optionally swallow) every touch event before it is
 * dispatched to the children, e.g. to close a panel when the user touches outside of it.
 */
public class DispatchableLinearLayout extends LinearLayout {

    /** Returns true to swallow the event. */
    public interface OnDispatchTouchListener {
        boolean onDispatchTouchEvent(MotionEvent ev);
    }

    private OnDispatchTouchListener mListener;

    public DispatchableLinearLayout(Context context) {
        super(context);
    }

    public DispatchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null && mListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
