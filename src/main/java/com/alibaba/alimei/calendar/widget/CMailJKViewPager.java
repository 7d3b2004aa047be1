package com.alibaba.alimei.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.JKViewPager;

/**
 * 可控制设置是否禁止滑动的viewpager
 */
public class CMailJKViewPager extends JKViewPager {

    /**
     * 是否允许滑动标志  true 允许滑动  false 禁止滑动
     */
    private boolean slideEnable = true;

    public CMailJKViewPager(Context context) {
        super(context);
    }

    public CMailJKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideEnable(boolean isSlideEnable) {
        this.slideEnable = isSlideEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is allowed the pager decides as usual which gestures to claim from its
        // children; otherwise every gesture is left to them.
        return slideEnable && super.onInterceptTouchEvent(ev);
    }

}
