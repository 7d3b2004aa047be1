/*
 * Pages through months in a ViewPager with a fixed page count; each page index maps one-to-one to
 * a year and month counted from BASE_YEAR, and getPageIndex and getMonthDate convert between the
 * two. MonthAdapter creates a CalendarGridView for each page from the current date adapter, click
 * listener and touch flag. The setters push new values into pages already attached by walking the
 * children, while pages created later read the fields directly. Each selected page is reported as
 * the first day of its month. When touch is disabled, swipes are neither intercepted nor handled,
 * and the grid cells ignore clicks.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Month calendar pages, one CalendarGridView per month, swiped left and right. Page i is the
 * i-th month counted from January 1900 (see getPageIndex); dates are ints of the form yyyyMMdd.
 */
public class CalendarViewPager extends ViewPager {

    public interface OnCalendarPageChangeListener {
        /** targetDate is the first day of the month now shown. */
        void onPageChanged(int targetDate);
    }

    private static final int BASE_YEAR = 1900;
    /**
     * 3600 pages cover January 1900 through December 2199.
     */
    private static final int PAGE_COUNT = 300 * 12;

    private CalendarGridView.DateAdapter mDateAdapter;
    private CalendarGridView.OnDateClickListener mClickListener;
    private OnCalendarPageChangeListener mPageListener;
    private boolean mTouchDisabled;

    public CalendarViewPager(Context context) {
        this(context, null);
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new MonthAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPageListener != null) {
                    mPageListener.onPageChanged(getMonthDate(position));
                }
            }
        });
    }

    /**
     * The day is ignored; e.g. 20240315 gives (2024 − 1900) * 12 + 2 = 1490. Dates outside the
     * range give indexes outside 0..PAGE_COUNT−1, with no clamping here.
     */
    public static int getPageIndex(int date) {
        int year = date / 10000;
        int month = date / 100 % 100;
        return (year - BASE_YEAR) * 12 + (month - 1);
    }

    /** First day (yyyyMM01) of the month on page index. */
    public static int getMonthDate(int index) {
        // Inverse of getPageIndex; e.g. 1490 gives year 1900 + 124 = 2024 and month 1490 % 12 + 1
        // = 3, so 20240301.
        int year = BASE_YEAR + index / 12;
        int month = index % 12 + 1;
        return year * 10000 + month * 100 + 1;
    }

    public void setCalendarGridViewAdapter(CalendarGridView.DateAdapter adapter) {
        mDateAdapter = adapter;
        // Rebinds the pages already attached; pages created later take the adapter in
        // instantiateItem.
        refreshAll();
    }

    public void setOnCalendarGridViewItemClickListener(CalendarGridView.OnDateClickListener listener) {
        mClickListener = listener;
        refreshAll();
    }

    public void setOnCalendarPageChangeListener(OnCalendarPageChangeListener listener) {
        mPageListener = listener;
    }

    public void showPage(int index, boolean smooth) {
        // Clamped, so an out-of-range index (e.g. from a date before 1900) lands on the first or
        // last page.
        setCurrentItem(Math.max(0, Math.min(PAGE_COUNT - 1, index)), smooth);
    }

    public void setTouchDisabled(boolean disabled) {
        mTouchDisabled = disabled;
        // Only attached pages are updated here; new pages copy mTouchDisabled in instantiateItem.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarGridView) {
                ((CalendarGridView) child).setTouchDisabled(disabled);
            }
        }
    }

    /**
     * Rebinds the day cell of date on every page showing it.
     */
    public void refreshDate(int date) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarGridView) {
                ((CalendarGridView) child).refreshDate(date);
            }
        }
    }

    public void refreshAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarGridView) {
                CalendarGridView grid = (CalendarGridView) child;
                // Calling setMonth again with the same month installs a fresh grid adapter, which
                // rebinds every cell and reuses the existing cell views.
                grid.setMonth(grid.getMonthDate(), mDateAdapter, mClickListener);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, the pager neither intercepts nor consumes touches, so swiping cannot
        // change the page; events still reach the grids, whose cells check their own flag.
        return !mTouchDisabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mTouchDisabled && super.onTouchEvent(ev);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the grid view itself, so identity decides the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each instantiation makes a new grid; destroyItem only removes it, so page views are
            // not recycled.
            CalendarGridView grid = new CalendarGridView(container.getContext());
            grid.setTouchDisabled(mTouchDisabled);
            grid.setMonth(getMonthDate(position), mDateAdapter, mClickListener);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
