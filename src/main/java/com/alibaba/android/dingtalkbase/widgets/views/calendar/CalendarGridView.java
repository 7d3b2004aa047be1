package com.alibaba.android.dingtalkbase.widgets.views.calendar;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * One month as a 6 x 7 grid of days, weeks starting on Sunday, with the days of the neighbouring
 * months filling the first and last rows. Dates are ints of the form yyyyMMdd.
 */
public class CalendarGridView extends UniformGridView {

    public static final int ROWS = 6;
    public static final int COLUMNS = 7;

    /** Makes the view of one day; inRange is false for days of the neighbouring months. */
    public interface DateAdapter {
        View getView(int dateInt, boolean inRange, View convertView);
    }

    public interface OnDateClickListener {
        void onDateClick(int dateInt, boolean enabled, View view);
    }

    private int mMonthDate;
    private DateAdapter mDateAdapter;
    private OnDateClickListener mClickListener;
    private boolean mTouchDisabled;

    public CalendarGridView(Context context) {
        super(context);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static Calendar firstCell(int monthDate) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(monthDate / 10000, monthDate / 100 % 100 - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return c;
    }

    private static int toDateInt(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The date shown in the cell at (row, col) of the month of monthDate.
     */
    public static int getDateAt(int monthDate, int row, int col) {
        Calendar c = firstCell(monthDate);
        c.add(Calendar.DAY_OF_MONTH, row * COLUMNS + col);
        return toDateInt(c);
    }

    /**
     * Cell of date in the grid of monthDate's month: x is the column, y the row; null when the
     * date is not on that grid.
     */
    public static Point getDatePosition(int monthDate, int date) {
        Calendar c = firstCell(monthDate);
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            if (toDateInt(c) == date) {
                return new Point(i % COLUMNS, i / COLUMNS);
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    public void setTouchDisabled(boolean disabled) {
        mTouchDisabled = disabled;
    }

    public void setMonth(int monthDate, DateAdapter adapter, OnDateClickListener listener) {
        mMonthDate = monthDate;
        mDateAdapter = adapter;
        mClickListener = listener;
        setUniformGridViewAdapter(new GridAdapter() {
            @Override
            public int getRowCount() {
                return ROWS;
            }

            @Override
            public int getColumnCount() {
                return COLUMNS;
            }

            @Override
            public View getView(int row, int col, View convertView) {
                final int date = getDateAt(mMonthDate, row, col);
                final boolean inRange = date / 100 == mMonthDate / 100;
                View view = mDateAdapter == null ? (convertView != null ? convertView : new View(getContext()))
                        : mDateAdapter.getView(date, inRange, convertView);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mTouchDisabled && mClickListener != null) {
                            mClickListener.onDateClick(date, inRange, v);
                        }
                    }
                });
                return view;
            }
        });
    }

    public int getMonthDate() {
        return mMonthDate;
    }

    /**
     * Rebinds the cell of date, when it is on this grid.
     */
    public void refreshDate(int date) {
        Point p = getDatePosition(mMonthDate, date);
        GridAdapter adapter = getUniformGridViewAdapter();
        if (p == null || adapter == null) {
            return;
        }
        View old = getCell(p.y, p.x);
        View view = adapter.getView(p.y, p.x, old);
        if (view != old && old != null) {
            int index = indexOfChild(old);
            removeViewAt(index);
            addView(view, index);
        }
    }
}
