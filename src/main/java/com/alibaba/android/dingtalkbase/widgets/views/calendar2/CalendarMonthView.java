/*
 * Lays out one month page as a grid of day cells, rowCount rows by 7 columns, with child i showing
 * entry i of calendarBeans. bindCells asks the day view adapter to create or reuse each cell and
 * wires taps to the select and click listeners. onMeasure sizes the cells from the width, and
 * onLayout places each child by row and column. The bean list is copied while holding this view's
 * lock before iteration, and currentMonth limits which beans findSelectedBean considers.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarBean;
import unnamed.CalendarBeanUtils;
import unnamed.ICalendarDayViewAdapter;

public class CalendarMonthView extends ViewGroup {
    int currentMonth;
    private ICalendarDayViewAdapter dayViewAdapter;
    private int cellWidth;
    private int cellHeight;
    private int rowCount = 6;
    private int columnCount = 7;
    private OnItemSelectListener itemSelectListener;
    private OnItemClickListener itemClickListener;
    /**
     * Days in cell order; entry i is bound to child i.
     */
    List<CalendarBean> calendarBeans = new ArrayList<>();

    public CalendarMonthView(Context context, int rowCount) {
        super(context);
        // Lets onDraw run, which ViewGroups skip by default.
        setWillNotDraw(false);
        this.rowCount = rowCount;
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int rowCount) {
        super(context, attrs);
        setWillNotDraw(false);
        this.rowCount = rowCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View firstView = getChildAt(0);
        if (firstView != null) {
            // Width is the size part of the incoming spec, and each cell is an equal seventh, e.g.
            // 1080 px gives 154 px cells with 2 px left over.
            int width = View.MeasureSpec.getSize(View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, 1073741824));
            this.cellWidth = width / this.columnCount;
            ViewGroup.LayoutParams lp = firstView.getLayoutParams();
            // A fixed positive height on the first cell sets every row height; otherwise cells are
            // square.
            if (lp != null && lp.height > 0) {
                this.cellHeight = lp.height;
            } else {
                this.cellHeight = this.cellWidth;
            }
            // E.g. 6 rows of 154 px make 924 px; with no children this block is skipped and the
            // size from super.onMeasure stands.
            int height = this.cellHeight * this.rowCount;
            setMeasuredDimension(width, height);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    child.measure(View.MeasureSpec.makeMeasureSpec(this.cellWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(this.cellHeight, 1073741824));
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Child i goes to column i % 7 and row i / 7, e.g. child 9 to column 2, row 1, spaced
            // by its measured size.
            int c = i % this.columnCount;
            int r2 = i / this.columnCount;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = w * c;
            int top = h * r2;
            child.layout(left, top, left + w, top + h);
        }
    }

    public int getDayViewItemHeight() {
        return this.cellHeight;
    }

    public final CalendarBean findSelectedBean(CalendarBean selectedBean) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // With no beans, today's date is returned.
        if (this.calendarBeans == null || this.calendarBeans.isEmpty()) {
            return CalendarBean.fromCalendar(Calendar.getInstance());
        }
        // Iterates a copy taken under the same lock bindCells uses.
        List<CalendarBean> tempCalendarBeans = new ArrayList(this.calendarBeans.size());
        synchronized (this) {
            tempCalendarBeans.addAll(this.calendarBeans);
        }
        // Starts as the first cell's bean and is replaced by each non-matching current-month bean,
        // so a miss returns the last current-month bean in list order, e.g. for a selected 31st in
        // a 30-day month.
        CalendarBean firstCurrentMonthBean = this.calendarBeans.get(0);
        for (CalendarBean tempCalenderBean : tempCalendarBeans) {
            if (tempCalenderBean != null && tempCalenderBean.month == this.currentMonth) {
                // Only day numbers are compared, the month filter supplying the rest; a null
                // selectedBean never matches.
                if (selectedBean == null || tempCalenderBean.day != selectedBean.day) {
                    firstCurrentMonthBean = tempCalenderBean;
                } else {
                    return tempCalenderBean;
                }
            }
        }
        return firstCurrentMonthBean;
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter dayViewAdapter) {
        this.dayViewAdapter = dayViewAdapter;
    }

    public final void bindCells(final CalendarBean selectedBean, boolean isAdjacent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Binding needs an adapter and at least one bean; otherwise the children are left as they
        // are.
        if (this.dayViewAdapter != null && this.calendarBeans != null && !this.calendarBeans.isEmpty()) {
            List<CalendarBean> tempCalendarBeans = new ArrayList(this.calendarBeans.size());
            synchronized (this) {
                tempCalendarBeans.addAll(this.calendarBeans);
            }
            for (int i = 0; i < tempCalendarBeans.size(); i++) {
                final CalendarBean bean = tempCalendarBeans.get(i);
                View cachedView = getChildAt(i);
                // The adapter gets the existing child at this index to reuse, plus currentMonth
                // and the selected bean.
                View v = this.dayViewAdapter.getDayView(cachedView, this, this.currentMonth, bean, selectedBean);
                if (v != null) {
                    // A new view is inserted at index i without another layout request, with
                    // MATCH_PARENT params if it has none; onMeasure sizes it to the cell anyway.
                    if (v != cachedView) {
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        if (lp == null) {
                            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        addViewInLayout(v, i, lp, true);
                    }
                    // Each bind sets a fresh listener holding this bean and the selection passed
                    // to this call.
                    v.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            dex2jar6.b(dex2jar6.a() ? 1 : 0);
                            // Tapping the day selected at bind time does nothing; otherwise the
                            // select listener fires before the click listener.
                            if (!CalendarBeanUtils.isSameDay(bean, selectedBean)) {
                                if (CalendarMonthView.this.itemSelectListener != null) {
                                    CalendarMonthView.this.itemSelectListener.onItemSelect(bean);
                                }
                                if (CalendarMonthView.this.itemClickListener != null) {
                                    CalendarMonthView.this.itemClickListener.onItemClick(bean);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(CalendarBean calendarBean);
    }

    public interface OnItemClickListener {
        void onItemClick(CalendarBean calendarBean);
    }
}
