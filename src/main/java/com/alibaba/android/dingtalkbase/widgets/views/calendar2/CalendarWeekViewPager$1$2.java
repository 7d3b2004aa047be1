/*
 * Passes a tapped day from a week page on to the pager's click listener, doing nothing when none
 * is set.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import unnamed.CalendarBean;

final class CalendarWeekViewPager$1$2 implements CalendarWeekView.OnItemClickListener {
    final CalendarWeekViewPager$1 pagerAdapter;

    CalendarWeekViewPager$1$2(CalendarWeekViewPager$1 pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onItemClick(CalendarBean calendarBean) {
        if (this.pagerAdapter.pager.itemClickListener != null) {
            this.pagerAdapter.pager.itemClickListener.onItemClick(calendarBean);
        }
    }
}
