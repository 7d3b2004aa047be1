/*
 * Pager adapter over 576 week pages, counted in weeks from the pager's initial day. Each page is
 * keyed by its Integer position in the pager's weekViews map; instantiateItem reuses a queued
 * detached CalendarWeekView when there is one and fills it with its week, and destroyItem detaches
 * the page and queues it for reuse.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pnf.dex2jar6;

import java.util.Calendar;

import unnamed.BasePagerAdapter;
import unnamed.CalendarUtils;

final class CalendarWeekViewPager$1 extends BasePagerAdapter {
    final CalendarWeekViewPager pager;

    CalendarWeekViewPager$1(CalendarWeekViewPager this$0) {
        this.pager = this$0;
    }

    @Override
    public final int getCount() {
        return 576;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // The object is the Integer key that instantiateItem returned.
        return view == this.pager.weekViews.get(o);
    }

    @Override
    public final int getItemPosition(Object object) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if ((object instanceof Integer) && ((Integer) object).intValue() != 0) {
            return -2;
        }
        return -1;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Context context = container.getContext();
        CalendarWeekView weekView = null;
        if (!this.pager.recycledViews.isEmpty() && this.pager.recycledViews.getFirst() != null) {
            weekView = this.pager.recycledViews.removeFirst();
        }
        if (weekView == null) {
            weekView = new CalendarWeekView(context);
            // Listeners and the day adapter are bound only when a view is built, so a reused view
            // keeps the day adapter it was created with.
            weekView.setOnItemSelectListener(new CalendarWeekViewPager$1$1(this));
            weekView.setOnItemClickListener(new CalendarWeekViewPager$1$2(this));
            weekView.setICalendarDayViewAdapter(this.pager.dayViewAdapter);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.pager.initialBean.year, this.pager.initialBean.month, this.pager.initialBean.day);
        // Field 3 is Calendar.WEEK_OF_YEAR; e.g. position 290 with initialPosition 288 shows the
        // week two weeks after initialBean, read back as year, month and day by fields 1, 2 and 5.
        calendar.add(3, position - this.pager.initialPosition);
        weekView.setBeans(CalendarUtils.getBeansOfOneWeek(calendar.get(1), calendar.get(2), calendar.get(5)), this.pager.selectedBean);
        container.addView(weekView);
        this.pager.weekViews.put(Integer.valueOf(position), weekView);
        return Integer.valueOf(position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        container.removeView((View) this.pager.weekViews.get(object));
        // The view is looked up again before its map entry is removed, since the key is the only
        // link to it.
        this.pager.recycledViews.addLast(this.pager.weekViews.get(object));
        this.pager.weekViews.remove(object);
    }
}
