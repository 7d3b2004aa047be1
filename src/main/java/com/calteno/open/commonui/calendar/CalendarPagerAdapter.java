/*
 * Supplies MonthView pages to a ViewPager, reusing removed views from a queue and keeping the live
 * ones keyed by position. A page is filled with its month's dates only when it is created as the
 * current item or when the pager selects it. Selection is handled by a page-change listener that
 * the first instantiateItem call adds. setAttrsBean and setOnCalendarViewAdapter must be called
 * before pages are created. Every new or reused view receives their values, and binding reads the
 * start date from attrsBean.
 */
package com.calteno.open.commonui.calendar;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.LinkedList;

/**
 * 日历页 PagerAdapter
 */
public class CalendarPagerAdapter extends PagerAdapter {
    private int                       pageCount;
    /**
     * Views removed by destroyItem wait here and are reused first-in first-out before any new
     * MonthView is built.
     */
    private LinkedList<MonthView>     recycledViews = new LinkedList<>();
    /**
     * Live pages by position. onPageSelected looks the selected page up here, so a position with
     * no page yet is not bound.
     */
    private SparseArray<MonthView>    monthViews    = new SparseArray<>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private AttrsBean             attrsBean;
    private int                   calendarType;
    private CalendarViewAdapter   calendarViewAdapter;
    private MonthView     currentMonthView;

    public CalendarPagerAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public SparseArray<MonthView> getViews() {
        return monthViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MonthView monthView;
        final ViewPager viewPager = (ViewPager) container;
        // Only the first call registers a listener, on whichever pager is passed at that time.
        addPageChangeListener(viewPager);

        if (!recycledViews.isEmpty()) {
            monthView = recycledViews.removeFirst();
        } else {
            monthView = new MonthView(container.getContext());
        }
        // Settings are applied to every view, new or reused, so a recycled page carries the
        // current ones.
        monthView.setAttrsBean(attrsBean);
        monthView.setOnCalendarViewAdapter(calendarType, calendarViewAdapter);

        // initial first view
        if (position == viewPager.getCurrentItem()) {
            bindMonthView(monthView, position);
        }

        monthViews.put(position, monthView);
        container.addView(monthView);
        return monthView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentMonthView = (MonthView) object;
        // The pager can report the same primary item many times, and each report refreshes it
        // again.
        currentMonthView.refreshDateView();
    }

    public void refreshCurMonthView() {
        if (null != currentMonthView) {
            currentMonthView.refreshDateView();
        } else {
            AssertUtil.fail("CalendarPagerAdapter.refreshCurMonthView() with null");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final MonthView monthView = (MonthView) object;
        container.removeView(monthView);
        // The view is queued with its old contents, which are replaced only when it is bound
        // again.
        recycledViews.addLast(monthView);   // reuse views
        monthViews.remove(position);
    }

    public void setAttrsBean(AttrsBean attrsBean) {
        this.attrsBean = attrsBean;
    }

    public void setOnCalendarViewAdapter(int calendarType, CalendarViewAdapter calendarViewAdapter) {
        this.calendarType = calendarType;
        this.calendarViewAdapter = calendarViewAdapter;
    }

    private void addPageChangeListener(ViewPager viewPager) {
        if (pageChangeListener == null) {
            viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    final MonthView monthView = monthViews.get(position);
                    if (monthView != null) {
                        bindMonthView(monthView, position);
                    }
                }
            });
        }
    }

    private void bindMonthView(MonthView monthView, int position) {
        // The position is turned into a date pair relative to the start date. Both the day cells
        // and the month's day count come from that pair.
        final int[] date = CalendarUtil.positionToDate(position, attrsBean.getStartDate()[0], attrsBean.getStartDate()[1]);
        monthView.setDateList(CalendarUtil.getMonthDate(date[0], date[1], attrsBean.getSpecifyMap()),
                SolarUtil.getMonthDays(date[0], date[1]));
    }

}
