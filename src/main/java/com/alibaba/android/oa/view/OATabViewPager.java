/*
 * ViewPager that ignores touch paging unless setScrollble(true) is called. scrollable starts
 * false, so by default it neither pages on swipes nor intercepts touches from its children.
 */
package com.alibaba.android.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.JKViewPager;

public class OATabViewPager extends JKViewPager {

	private boolean scrollable = false;
    public OATabViewPager(Context context) {
        super(context);
    }
    public OATabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Returning false without calling super drops the gesture, so swipes don't change the
    	// page.
    	return scrollable ? super.onTouchEvent(ev):false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
    	return scrollable ? super.onInterceptTouchEvent(arg0):false;
    }
    public void setScrollble(boolean isCanScroll) {
		scrollable = isCanScroll;
	}
}
