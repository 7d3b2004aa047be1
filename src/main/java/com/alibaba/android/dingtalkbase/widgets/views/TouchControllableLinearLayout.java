/*
 * A LinearLayout whose children get touch events until setIntercept(true) is called; from then on,
 * onInterceptTouchEvent returns true and this layout takes the gesture from its children.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchControllableLinearLayout extends LinearLayout {

	private boolean intercept;

	public TouchControllableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

	public void setIntercept(boolean intercept){
		this.intercept = intercept;
	}
}
