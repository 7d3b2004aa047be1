/*
 * Lays out one month's DateBean cells in a 7-column grid, with one child view per cell up to the
 * last row holding a day of the month. Padding cells stay as invisible children, so child i always
 * matches dates.get(i). Each cell comes from the given layout or a plain centered TextView and is
 * filled through the CalendarViewAdapter. A tap stores the selection in the shared AttrsBean,
 * tells the enclosing CalendarView, and restyles every cell.
 */
package com.calteno.open.commonui.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的日期格子，按周排成 7 列；只显示本月的日期，补位格留空。
 * 点击本月日期时交给所在的 {@link CalendarView}
 */
public class MonthView extends ViewGroup {

    private static final int COLUMNS = 7;

    private AttrsBean attrsBean;
    private int itemLayoutId;
    @Nullable
    private CalendarViewAdapter calendarViewAdapter;
    private final List<DateBean> dates = new ArrayList<>();
    private int rows;

    public MonthView(Context context) {
        super(context);
    }

    public void setAttrsBean(AttrsBean attrsBean) {
        this.attrsBean = attrsBean;
    }

    /**
     * @param itemLayoutId 日期格子布局，0 表示使用默认的单个 TextView
     */
    public void setOnCalendarViewAdapter(int itemLayoutId, @Nullable CalendarViewAdapter adapter) {
        this.itemLayoutId = itemLayoutId;
        this.calendarViewAdapter = adapter;
    }

    /**
     * Rebuilds all children. Rows run up to the last current-month cell: with 3 leading cells and
     * 31 days, that cell is at index 33, so rows = 33 / 7 + 1 = 5 and only 35 of the 42 dates get
     * views.
     */
    public void setDateList(List<DateBean> dateList, int currentMonthDays) {
        dates.clear();
        if (dateList != null) {
            dates.addAll(dateList);
        }
        removeAllViews();
        int lastCurrentIndex = -1;
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).getType() == DateBean.TYPE_CURRENT_MONTH) {
                lastCurrentIndex = i;
            }
        }
        rows = lastCurrentIndex < 0 ? 0 : lastCurrentIndex / COLUMNS + 1;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < rows * COLUMNS && i < dates.size(); i++) {
            final DateBean date = dates.get(i);
            final View item;
            // The item is inflated unattached, so it keeps the layout params from its layout,
            // which onMeasure reads. addView then attaches it.
            if (itemLayoutId != 0) {
                item = inflater.inflate(itemLayoutId, this, false);
            } else {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                item = textView;
            }
            bindItem(item, date);
            addView(item);
        }
        refreshDateView();
        requestLayout();
    }

    private void bindItem(final View item, final DateBean date) {
        // Padding cells are made INVISIBLE rather than GONE, so they keep their grid slot.
        // onLayout places children purely by index.
        if (date.getType() != DateBean.TYPE_CURRENT_MONTH) {
            item.setVisibility(INVISIBLE);
            return;
        }
        item.setVisibility(VISIBLE);
        // With an adapter, index 0 gets the day number and index 1 the lunar or specified text;
        // null or short arrays skip those fields. Without an adapter, only the default TextView
        // gets the day number, and an inflated layout gets no text.
        TextView[] views = calendarViewAdapter != null ? calendarViewAdapter.convertView(item, date)
                : (item instanceof TextView ? new TextView[]{(TextView) item} : new TextView[0]);
        if (views != null && views.length > 0 && views[0] != null) {
            views[0].setText(String.valueOf(date.getSolar()[2]));
        }
        if (views != null && views.length > 1 && views[1] != null) {
            views[1].setText(date.getLunarText());
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarView calendarView = findCalendarView();
                if (attrsBean != null) {
                    // The selection is written here as well, so refreshDateView shows it even when
                    // no CalendarView encloses this view.
                    attrsBean.setSingleDate(date.getSolar());
                }
                if (calendarView != null) {
                    calendarView.onDayClicked(v, date);
                }
                refreshDateView();
            }
        });
    }

    @Nullable
    private CalendarView findCalendarView() {
        ViewParent parent = getParent();
        // Walks up through all ancestors, so the month view need not be a direct child. It returns
        // null when no CalendarView encloses it.
        while (parent != null && !(parent instanceof CalendarView)) {
            parent = parent.getParent();
        }
        return (CalendarView) parent;
    }

    /**
     * 按当前选中状态等重新设置每个本月格子的样式
     */
    public void refreshDateView() {
        for (int i = 0; i < getChildCount() && i < dates.size(); i++) {
            DateBean date = dates.get(i);
            if (date.getType() != DateBean.TYPE_CURRENT_MONTH) {
                continue;
            }
            View item = getChildAt(i);
            if (calendarViewAdapter != null) {
                // With an adapter, styling is left entirely to it. Otherwise, the default TextView
                // is marked selected when its {year, month, day} equals the stored selection. When
                // nothing is selected, no cell is changed.
                calendarViewAdapter.setDateViewTextColor(item, date.getSolar());
            } else if (item instanceof TextView && attrsBean != null && attrsBean.getSingleDate() != null) {
                item.setSelected(java.util.Arrays.equals(attrsBean.getSingleDate(), date.getSolar()));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are width / 7 wide using integer division: 1080 px gives 154 px cells and leaves 2
        // px at the right.
        int itemWidth = width / COLUMNS;
        int itemHeight = itemWidth;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
            // The view height comes from the last measured child, so all rows are assumed to share
            // one height. With no children, one square row of the cell width is reported.
            itemHeight = child.getMeasuredHeight();
        }
        setMeasuredDimension(width, itemHeight * Math.max(rows, 1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / COLUMNS;
            int column = i % COLUMNS;
            int height = child.getMeasuredHeight();
            int left = column * itemWidth;
            // Rows are stacked by each child's own measured height, which matches onMeasure's
            // assumption that all heights are equal.
            int top = row * height;
            child.layout(left, top, left + itemWidth, top + height);
        }
    }
}
