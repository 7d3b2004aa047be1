package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.CalendarBean;

/**
 * Month pager; selection changes need no extra handling here, and the preload listener is only
 * stored.
 */
public class CalendarMonthViewPager extends CalendarBaseMonthViewPager {
    private OnPageChangePreLoadListener preLoadListener;

    public interface OnPageChangePreLoadListener {
    }

    @Override
    protected final void onSelectedBeanChanged(CalendarBean calendarBean) {
    }

    public CalendarMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangePreLoadListener(OnPageChangePreLoadListener listener) {
        this.preLoadListener = listener;
    }
}
