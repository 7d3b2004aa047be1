package com.alibaba.android.rimet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can keep touches from its children (e.g. a web view while a guide page
 * animates): while intercepting, every touch goes to the layout's own listener instead.
 */
public class InterceptLinearLayout extends LinearLayout {

    private boolean mIntercept;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    public boolean isIntercept() {
        return mIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIntercept || super.onInterceptTouchEvent(ev);
    }
}
