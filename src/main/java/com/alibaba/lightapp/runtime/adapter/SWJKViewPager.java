package com.alibaba.lightapp.runtime.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swipe paging can be turned off (setScrollble(false)): its pages then change
 * only through setCurrentItem, as the calendar widget's tabs do.
 */
public class SWJKViewPager extends ViewPager {

    private boolean scrollble = true;

    public SWJKViewPager(Context context) {
        super(context);
    }

    public SWJKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
