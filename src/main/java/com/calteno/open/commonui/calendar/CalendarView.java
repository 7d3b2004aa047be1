/*
 * A calendar that pages by month, built on ViewPager. The setters fill a shared AttrsBean with
 * start, end and initial months parsed from "year.month" strings. init() then computes the page
 * count, creates the CalendarPagerAdapter and jumps to the initial page. Page changes are turned
 * back into {year, month, selected day} for the pager listener. Day clicks from MonthView arrive
 * through onDayClicked. Date setters take effect only at the next init().
 */
package com.calteno.open.commonui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

/**
 * 按月翻页的日历：起止月份与初始月份用 "年.月" 字符串设置，调用 {@link #init()} 后生效
 */
public class CalendarView extends ViewPager {

    private final AttrsBean attrsBean = new AttrsBean();
    private CalendarPagerAdapter pagerAdapter;
    private int itemLayoutId;
    @Nullable
    private CalendarViewAdapter calendarViewAdapter;
    @Nullable
    private OnPagerChangeListener pagerChangeListener;
    @Nullable
    private OnSingleChooseListener singleChooseListener;
    private boolean slidingEnable = true;
    private int pageCount;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarView setStartEndDate(String startDate, String endDate) {
        int[] start = CalendarUtil.strToArray(startDate);
        int[] end = CalendarUtil.strToArray(endDate);
        // Only the first two numbers are used, so "year.month.day" also works. Text that cannot be
        // parsed, or has fewer than two parts, leaves the current value in place.
        if (start != null && start.length >= 2) {
            attrsBean.setStartDate(new int[]{start[0], start[1]});
        }
        if (end != null && end.length >= 2) {
            attrsBean.setEndDate(new int[]{end[0], end[1]});
        }
        return this;
    }

    public CalendarView setInitDate(String initDate) {
        int[] init = CalendarUtil.strToArray(initDate);
        if (init != null && init.length >= 2) {
            attrsBean.setInitDate(new int[]{init[0], init[1]});
        }
        return this;
    }

    public CalendarView setSpecifyMap(java.util.Map<String, String> specifyMap) {
        attrsBean.setSpecifyMap(specifyMap);
        return this;
    }

    /**
     * Can be called before or after init(). The values are kept for init() and also passed to an
     * existing adapter.
     */
    public void setOnCalendarViewAdapter(int itemLayoutId, @Nullable CalendarViewAdapter adapter) {
        this.itemLayoutId = itemLayoutId;
        this.calendarViewAdapter = adapter;
        if (pagerAdapter != null) {
            pagerAdapter.setOnCalendarViewAdapter(itemLayoutId, adapter);
        }
    }

    public void setOnPagerChangeListener(@Nullable OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(@Nullable OnSingleChooseListener listener) {
        this.singleChooseListener = listener;
    }

    public void setSlidingEnable(boolean enable) {
        this.slidingEnable = enable;
    }

    /**
     * 按已设置的起止月份建立页面，显示初始月份（未设置时为当前月份，超出范围时取边界）
     */
    public void init() {
        int[] start = attrsBean.getStartDate();
        int[] end = attrsBean.getEndDate();
        // Both end months are included: month 1 to month 12 of the same year gives 11 + 1 = 12
        // pages. An end before the start still gives one page.
        pageCount = Math.max(1, CalendarUtil.dateToPosition(end[0], end[1], start[0], start[1]) + 1);
        int[] init = attrsBean.getInitDate();
        if (init == null) {
            Calendar now = Calendar.getInstance();
            init = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1};
        }
        int initPosition = CalendarUtil.dateToPosition(init[0], init[1], start[0], start[1]);
        // A month before the start opens on page 0, and one after the end opens on the last page.
        initPosition = Math.max(0, Math.min(pageCount - 1, initPosition));
        pagerAdapter = new CalendarPagerAdapter(pageCount);
        pagerAdapter.setAttrsBean(attrsBean);
        pagerAdapter.setOnCalendarViewAdapter(itemLayoutId, calendarViewAdapter);
        setAdapter(pagerAdapter);
        // The listener below is added after this jump, so opening on the initial page is not
        // reported to the pager listener.
        setCurrentItem(initPosition, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageChanged(position);
            }
        });
    }

    private void notifyPageChanged(int position) {
        if (pagerChangeListener == null) {
            return;
        }
        int[] start = attrsBean.getStartDate();
        int[] date = CalendarUtil.positionToDate(position, start[0], start[1]);
        int[] selected = attrsBean.getSingleDate();
        // The day is filled only when the selected date lies in the month shown. A selection of
        // day 3 in month 5 reports 3 on that month's page and 0 on every other page.
        int day = selected != null && selected[0] == date[0] && selected[1] == date[1] ? selected[2] : 0;
        pagerChangeListener.onPagerChanged(new int[]{date[0], date[1], day});
    }

    /**
     * No wrap-around: on the first page nothing happens. nextMonth does the same on the last page.
     */
    public void lastMonth() {
        int current = getCurrentItem();
        if (current > 0) {
            setCurrentItem(current - 1, true);
        }
    }

    public void nextMonth() {
        int current = getCurrentItem();
        if (current < pageCount - 1) {
            setCurrentItem(current + 1, true);
        }
    }

    public void refreshCurMonthView() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshCurMonthView();
        }
    }

    /**
     * Called by MonthView on a tap. It stores the tapped day's solar array as the selection before
     * notifying the listener.
     */
    void onDayClicked(View view, DateBean date) {
        attrsBean.setSingleDate(date.getSolar());
        if (singleChooseListener != null) {
            singleChooseListener.onSingleChoose(view, date);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, the pager neither intercepts nor handles touches, so swipes no longer
        // turn pages. Taps still reach the day cells, and lastMonth and nextMonth still work.
        return slidingEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidingEnable && super.onTouchEvent(ev);
    }
}
