/*
 * Lays out adapter-supplied cells in row-major order: child i is row i / cols and column i % cols,
 * and getCell, onMeasure and onLayout all rely on that order. refreshAll keeps exactly rows × cols
 * children. It offers each existing child to the adapter as convertView and swaps in any different
 * view the adapter returns. Every cell is measured and placed at the same size, width / cols by
 * height / rows.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of equally sized cells (rows x columns) filled from a GridAdapter; the width is split
 * evenly between the columns and the height between the rows.
 */
public class UniformGridView extends ViewGroup {

    public interface GridAdapter {
        int getRowCount();

        int getColumnCount();

        View getView(int row, int col, View convertView);
    }

    private GridAdapter mAdapter;

    public UniformGridView(Context context) {
        super(context);
    }

    public UniformGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUniformGridViewAdapter(GridAdapter adapter) {
        mAdapter = adapter;
        refreshAll();
    }

    public GridAdapter getUniformGridViewAdapter() {
        return mAdapter;
    }

    /**
     * Rebinds every cell, reusing the existing cell views.
     */
    public void refreshAll() {
        if (mAdapter == null) {
            // With no adapter, every cell is removed.
            removeAllViews();
            return;
        }
        int rows = mAdapter.getRowCount();
        int cols = mAdapter.getColumnCount();
        int count = rows * cols;
        // Trims children from the end when the grid shrinks, so indexes keep matching cells.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(i / cols, i % cols, old);
            // A new view replaces the old one at the same index; past the existing children, old
            // is null and the view is appended at i.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        requestLayout();
    }

    protected View getCell(int row, int col) {
        if (mAdapter == null) {
            return null;
        }
        // Row-major index; e.g. with 7 columns, row 2 col 3 is 17. Any index outside the children
        // gives null.
        int index = row * mAdapter.getColumnCount() + col;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = mAdapter == null ? 0 : Math.max(1, mAdapter.getRowCount());
        int cols = mAdapter == null ? 0 : Math.max(1, mAdapter.getColumnCount());
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no height limit, cells are square; e.g. width 700 with 7 columns and 6 rows
            // gives 100px cells and height 600.
            height = rows == 0 ? 0 : rows * (cols == 0 ? 0 : width / cols);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (rows > 0 && cols > 0) {
            int cw = MeasureSpec.makeMeasureSpec(width / cols, MeasureSpec.EXACTLY);
            // Integer division can leave spare pixels; e.g. 703 / 7 = 100 leaves 3px unused at the
            // right.
            int ch = MeasureSpec.makeMeasureSpec(height / rows, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cw, ch);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null) {
            return;
        }
        // Math.max(1, …) avoids dividing by zero when the adapter reports 0 rows or columns.
        int rows = Math.max(1, mAdapter.getRowCount());
        int cols = Math.max(1, mAdapter.getColumnCount());
        int cw = (r - l) / cols;
        int ch = (b - t) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / cols;
            int col = i % cols;
            // Coordinates start at this view's own origin; padding is not applied.
            getChildAt(i).layout(col * cw, row * ch, (col + 1) * cw, (row + 1) * ch);
        }
    }
}
