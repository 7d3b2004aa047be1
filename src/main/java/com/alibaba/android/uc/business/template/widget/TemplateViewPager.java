/*
 * A ViewPager whose swiping can be switched off by disableSlide. While it is switched off, the
 * pager neither intercepts nor handles touches, so drags stay with its children;
 * TemplateNestedScrollView flips this flag during each gesture.
 */
package com.alibaba.android.uc.business.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class TemplateViewPager extends ViewPager {

    /**
     * Stays set until disableSlide is called again.
     */
    private boolean slideDisabled;

    public TemplateViewPager(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableSlide(boolean disable) {
        slideDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (slideDisabled) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideDisabled) {
            // Returning false leaves the event unconsumed, so the pager does not page.
            return false;
        }

        return super.onTouchEvent(ev);
    }
}
