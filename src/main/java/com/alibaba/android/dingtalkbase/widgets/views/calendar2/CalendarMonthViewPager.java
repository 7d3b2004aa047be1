/*
 * Month pager that forwards each non-null day given to onSelectedBeanChanged to an optional
 * preload listener.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.CalendarBean;

public class CalendarMonthViewPager extends CalendarBaseMonthViewPager {
    private OnPageChangePreLoadListener preLoadListener;

    public interface OnPageChangePreLoadListener {
        /** The pager moved to the month of this day, whose data may be loaded now. */
        void onMonthPreLoad(CalendarBean calendarBean);
    }

    /**
     * A null bean or a missing listener drops the change.
     */
    @Override
    protected final void onSelectedBeanChanged(CalendarBean calendarBean) {
        if (preLoadListener != null && calendarBean != null) {
            preLoadListener.onMonthPreLoad(calendarBean);
        }
    }

    public CalendarMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangePreLoadListener(OnPageChangePreLoadListener listener) {
        this.preLoadListener = listener;
    }
}
