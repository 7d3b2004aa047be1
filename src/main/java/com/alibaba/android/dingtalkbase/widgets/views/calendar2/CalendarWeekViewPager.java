/*
 * ViewPager of week pages that keeps one selected day across pages. initCalendarBean installs a
 * fresh adapter around a day and jumps to the middle page; taps on pages update selectedBean
 * through the adapter's listeners, and selectBean moves the pager by whole weeks to a day chosen
 * in code. weekViews holds the pages that are currently instantiated and recycledViews holds
 * detached ones for reuse, both shared with the adapter. Its height comes from the first page's
 * measured height plus padding.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;
import com.pnf.dex2jar6;

import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import unnamed.BasePagerAdapter;
import unnamed.CalendarBean;
import unnamed.CalendarUtils;
import unnamed.ICalendarDayViewAdapter;

public class CalendarWeekViewPager extends FixedViewPager {

    /**
     * Middle of the 576 pages, leaving 288 weeks on each side of initialBean.
     */
    int initialPosition = 288;

    /**
     * Keyed by page position and holding only the pages the adapter has instantiated and not yet
     * destroyed.
     */
    Map<Integer, CalendarWeekView> weekViews = new HashMap<>();
    Deque<CalendarWeekView> recycledViews = new LinkedList<>();

    CalendarWeekView.OnItemSelectListener itemSelectListener;
    CalendarWeekView.OnItemClickListener itemClickListener;
    ICalendarDayViewAdapter dayViewAdapter;

    private OnPageChangePreLoadListener preLoadListener;
    /**
     * Day shown on page initialPosition; each page's week is counted from it.
     */
    CalendarBean initialBean;
    // 保存选中的格子
    CalendarBean selectedBean;

    public interface OnPageChangePreLoadListener {
        /** The pager moved to the week of this day, whose data may be loaded now. */
        void onWeekPreLoad(CalendarBean calendarBean);
    }

    private BasePagerAdapter pagerAdapter;

    public CalendarWeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Silent until initCalendarBean sets initialBean; e.g. selecting page 287 reports
                // the same weekday one week before initialBean.
                if (preLoadListener != null && initialBean != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(initialBean.year, initialBean.month, initialBean.day);
                    calendar.add(Calendar.WEEK_OF_YEAR, position - initialPosition);
                    preLoadListener.onWeekPreLoad(CalendarBean.of(calendar));
                }
            }
        });
    }

    /** Shows the week of this day, selected. */
    public final void initCalendarBean(CalendarBean bean) {
        setInitialCalender(bean);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        // Stays 0 until an adapter is set and the first child is a week page, so the height is 0
        // before initCalendarBean.
        if(getAdapter() != null && getChildAt(0) instanceof CalendarWeekView) {
            CalendarWeekView weekView = (CalendarWeekView)getChildAt(0);
            height = weekView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public CalendarBean getSelectedCalendarBean() {
        // Null until initCalendarBean runs.
        return selectedBean;
    }

    public void setOnItemSelectListener(CalendarWeekView.OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setOnItemClickListener(CalendarWeekView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangePreLoadListener(OnPageChangePreLoadListener listener) {
        preLoadListener = listener;
    }

    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter adapter) {
        dayViewAdapter = adapter;
    }

    /**
     * 刷新数据集
     */
    public final void refresh(REFRESH_MODE refreshMode) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (refreshMode == REFRESH_MODE.CURRENT_PAGE) {
            // Only the page stored under the current position key is updated.
            final CalendarWeekView weekView = weekViews.get(getCurrentItem());
            if (weekView != null) {
                weekView.updateItems(selectedBean, true);
            }
        } else if (refreshMode == REFRESH_MODE.OTHER_PAGES) {
            Set<Map.Entry<Integer, CalendarWeekView>> entrySet = weekViews.entrySet();
            for (Map.Entry<Integer, CalendarWeekView> entry : entrySet) {
                // Updates every page except the current one, the complement of CURRENT_PAGE.
                if (entry != null && entry.getKey() != null && entry.getKey() != getCurrentItem()) {
                    if (entry.getValue() != null) {
                        entry.getValue().updateItems(selectedBean, false);
                    }
                }
            }
        } else if (refreshMode == REFRESH_MODE.ALL_PAGES) {
            Set<Map.Entry<Integer, CalendarWeekView>> entrySet = weekViews.entrySet();
            for (Map.Entry<Integer, CalendarWeekView> entry : entrySet) {
                if (entry != null) {
                    if (entry.getValue() != null) {
                        entry.getValue().updateItems(selectedBean, false);
                    }
                }
            }
        }
    }

    /**
     * 选中日期
     * @param bean
     */
    public final void selectBean(CalendarBean bean, boolean needVerifyForOldPage) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Measured from the previous selection, so it has to run before selectedBean is
        // overwritten.
        int displacement = CalendarUtils.getWeekOffset(selectedBean, bean);
        selectedBean = bean;
        if (displacement == 0) {
            refresh(REFRESH_MODE.CURRENT_PAGE);
        } else if (displacement < -5 || displacement > 5) {
            setInitialCalender(selectedBean);
        } else {
            // Jumps without animation; e.g. an offset of 3 from page 288 lands on page 291.
            setCurrentItem(getCurrentItem() + displacement, false);
            // A page already built next to the old one still shows the old selection.
            refresh(REFRESH_MODE.CURRENT_PAGE);
        }
    }

    /**
     * 设置初始时间
     * @param initialBean
     */
    private void setInitialCalender(CalendarBean initialBean) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Both the base day and the selection move to this day, so the middle page shows and
        // highlights it.
        this.initialBean = initialBean;
        this.selectedBean = initialBean;
        // A new adapter each call makes every page work out its week from the new initialBean.
        pagerAdapter = new CalendarWeekViewPager$1(this);

        setAdapter(pagerAdapter);

        // Page 288 is the week of initialBean, shown without animation.
        setCurrentItem(initialPosition, false);
    }

    /**
     * Chooses which cached pages refresh redraws with selectedBean.
     */
    public enum REFRESH_MODE {
        CURRENT_PAGE,
        OTHER_PAGES,
        ALL_PAGES;
    }
}
