/*
 * Shows one week as a single row of day cells whose views come from an ICalendarDayViewAdapter.
 * setBeans stores the week's days, chooses the day to highlight and calls updateItems, which asks
 * the adapter for a view per day, offering the existing child at that index for reuse, and wires
 * each cell's tap to the select and click listeners. onMeasure makes each cell one seventh of the
 * width and, unless the first child's layout params give a positive height, as tall as it is wide;
 * onLayout lines the cells up left to right.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.doraemon.Doraemon;
import com.pnf.dex2jar6;

import java.util.Calendar;
import java.util.List;

import unnamed.CalendarBean;
import unnamed.CalendarUtils;
import unnamed.ICalendarDayViewAdapter;

/**
 * @Description: 显示一周的日历
 */
public class CalendarWeekView extends ViewGroup {

    private int itemWidth;

    /**
     * Either the first child's fixed layout height or itemWidth, giving square cells.
     */
    private int itemHeight;

    private OnItemSelectListener itemSelectListener;

    private OnItemClickListener itemClickListener;

    /**
     * Must be set before setBeans or updateItems, which otherwise return without building cells,
     * or throw in debug mode.
     */
    private ICalendarDayViewAdapter adapter;

    private List<CalendarBean> beans;

    // 这里默认是7天一周
    private int columnCount = 7;


    public CalendarWeekView(Context context) {
        super(context);
        // Clears the no-draw flag so this ViewGroup's own onDraw is called.
        setWillNotDraw(false);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View childView = getChildAt(0);
        if (childView == null) {
            return;
        }

        // 容器宽度
        int width = MeasureSpec.getSize(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY));
        itemWidth = width / columnCount;

        // 子View高度
        LayoutParams childLP = childView.getLayoutParams();
        // 如果xml中有配置进行更新，否则使用item的宽度作为高度
        itemHeight = childLP != null && childLP.height > 0 ? childLP.height : itemWidth;

        // 设置容器宽高
        setMeasuredDimension(width, itemHeight);

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt == null) {
                continue;
            }
            childAt.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            int childMeasuredWidth = child.getMeasuredWidth();
            int childMeasuredHeight = child.getMeasuredHeight();

            // One row with no offset: with cell width w, cell i spans from i*w to (i+1)*w.
            child.layout(i * childMeasuredWidth, 0, childMeasuredWidth * (i + 1), childMeasuredHeight);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener){
        this.itemSelectListener = itemSelectListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter adapter) {
        this.adapter = adapter;
    }
    /**
     * 设置Item（给CalendarWeekViewPager使用的）
     * @param beans //需要展示的星期
     * @param selectedBean 之前选中的日期，如果有的话，选中同一星期几的格子
     */
    public final void setBeans(List<CalendarBean> beans, CalendarBean selectedBean) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Kept as given and read by every later updateItems call, so it decides what each refresh
        // shows.
        this.beans = beans;
        CalendarBean defaultSelectedBean = null;
        if (beans != null && !beans.isEmpty()) {
            if (selectedBean != null) {
                // 寻找与之前选中日期同一星期几的格子，如果有，默认选中
                int dayOfWeek = selectedBean.getCalendar().get(Calendar.DAY_OF_WEEK);
                Calendar tmpCalendar = Calendar.getInstance();
                for (CalendarBean calendarBean : beans) {
                    if (calendarBean != null) {
                        if (tmpCalendar != null) {
                            tmpCalendar.set(calendarBean.year, calendarBean.month, calendarBean.day);
                        }

                        if (tmpCalendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
                            defaultSelectedBean = calendarBean;
                            updateItems(defaultSelectedBean, false);
                            requestLayout();
                            return;
                        }
                    }
                }
            }
            // With no previous selection or no matching weekday, the first day of the list is
            // highlighted.
            defaultSelectedBean = beans.get(0);
        }

        // With null or empty beans the highlight is null and the loop in updateItems adds no
        // cells.
        updateItems(defaultSelectedBean, false);
        // Cells may have been added with addViewInLayout, which skips the layout request, so one
        // is made here.
        requestLayout();
    }

    /**
     * 更新item
     */
    public final void updateItems(CalendarBean selectedBean, boolean isCurrentPage) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // 先检查没有没设置adapter
        if (adapter == null) {
            // Debug模式下，做Crash处理
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                // Outside debug mode the method just returns, leaving the cells as they were.
                throw new RuntimeException("CalendarDayViewAdapter is null,please set adapter");
            }
            return;
        }
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                final CalendarBean bean = beans.get(i);
                View convertView = getChildAt(i);
                // Offers the current child at index i for reuse; the selection and its month let
                // the adapter style the cell.
                View childView = adapter.getView(convertView, this, selectedBean.month, bean, selectedBean);

                if (childView != null) {
                    if (childView != convertView) {
                        LayoutParams lp = childView.getLayoutParams();
                        if (lp == null) {
                            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        }
                        // A view other than the one offered is inserted at index i without a
                        // layout request.
                        addViewInLayout(childView, i, lp, true);
                    }

                    // Set again on each update, so a tap compares against the selection passed to
                    // the latest update.
                    childView.setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            dex2jar6.b(dex2jar6.a() ? 1 : 0);
                            // Tapping the already selected day does nothing; otherwise the select
                            // listener runs before the click listener.
                            if (!CalendarUtils.isSameDay(bean, selectedBean)) {
                                if (itemSelectListener != null) {
                                    itemSelectListener.onItemSelect(bean);
                                }
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(bean);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the tapped day when it differs from the current selection.
     */
    public interface OnItemSelectListener {
        void onItemSelect(CalendarBean calendarBean);
    }

    /**
     * Runs after OnItemSelectListener for the same tap.
     */
    public interface OnItemClickListener {
        void onItemClick(CalendarBean calendarBean);
    }
}
