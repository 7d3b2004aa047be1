/*
 * A ViewPager whose touch paging can be switched off. While slideEnabled is false, both touch
 * handlers return false without reaching ViewPager, so swipes no longer page.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 滑动开关的ViewPager
 */
public class SlidingViewPager extends ViewPager {

    private boolean slideEnabled = true;

    public SlidingViewPager(@NonNull Context context) {
        super(context);
    }

    public SlidingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any Throwable from ViewPager's intercept logic is swallowed and treated as not
        // intercepting.
        try {
            return slideEnabled && super.onInterceptTouchEvent(ev);
        } catch (Throwable t) {
            //ignore
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    /**
     * 设置是否允许滑动
     */
    public void setEnableSlide(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }
}
