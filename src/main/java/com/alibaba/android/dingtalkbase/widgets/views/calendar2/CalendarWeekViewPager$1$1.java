/*
 * Handles a day tapped in a week page: stores it as the pager's selection, tells the pager's
 * select listener, then redraws pages. A tap in the old selection's week redraws only the current
 * page; a tap in another week redraws each cached page, since the old highlight may sit on another
 * one.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import com.pnf.dex2jar6;

import unnamed.CalendarBean;
import unnamed.CalendarUtils;

final class CalendarWeekViewPager$1$1 implements CalendarWeekView.OnItemSelectListener {
    final CalendarWeekViewPager$1 pagerAdapter;

    CalendarWeekViewPager$1$1(CalendarWeekViewPager$1 pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public final void onItemSelect(CalendarBean calendarBean) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        boolean needUpdateAllPages;
        if (!CalendarUtils.isSameWeek(calendarBean, this.pagerAdapter.pager.selectedBean)) {
            needUpdateAllPages = true;
        } else {
            needUpdateAllPages = false;
        }
        // Stored before refresh because refresh hands selectedBean to each page's updateItems.
        this.pagerAdapter.pager.selectedBean = calendarBean;
        if (this.pagerAdapter.pager.itemSelectListener != null) {
            this.pagerAdapter.pager.itemSelectListener.onItemSelect(calendarBean);
        }
        if (needUpdateAllPages) {
            this.pagerAdapter.pager.refresh(CalendarWeekViewPager.REFRESH_MODE.ALL_PAGES);
        } else {
            this.pagerAdapter.pager.refresh(CalendarWeekViewPager.REFRESH_MODE.CURRENT_PAGE);
        }
    }
}
