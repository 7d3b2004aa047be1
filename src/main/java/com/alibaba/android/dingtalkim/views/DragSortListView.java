package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows the user re-orders by dragging: a press on a row's drag handle (the child view
 * with the id set by setDragHandleViewId) picks the row up, the row under the finger when it is
 * lifted is where it goes, and the drop listener hears (from, to) as positions among the data rows
 * (headers not counted). Rows without a visible handle cannot be dragged.
 */
public class DragSortListView extends ListView {

    /** Hears a finished drag. */
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private int dragHandleId = View.NO_ID;
    private int dragFrom = INVALID_POSITION;
    private View draggedRow;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragHandleViewId(int id) {
        this.dragHandleId = id;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (draggedRow != null) {
                    float rowCenter = draggedRow.getTop() + draggedRow.getHeight() / 2f;
                    draggedRow.setTranslationY(ev.getY() - rowCenter);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int to = targetPosition((int) ev.getY());
                int from = dragFrom;
                endDrag();
                int headers = getHeaderViewsCount();
                if (dropListener != null && to != INVALID_POSITION && to != from) {
                    dropListener.drop(from - headers, to - headers);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    /** Picks up the data row at (x, y) when the press is on its visible drag handle. */
    private boolean startDrag(int x, int y) {
        if (dragHandleId == View.NO_ID || getAdapter() == null) {
            return false;
        }
        int position = pointToPosition(x, y);
        if (!isDataPosition(position)) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(dragHandleId);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(handle, bounds);
        if (!bounds.contains(x, y)) {
            return false;
        }
        dragFrom = position;
        draggedRow = row;
        row.setAlpha(0.6f);
        return true;
    }

    private void endDrag() {
        if (draggedRow != null) {
            draggedRow.setTranslationY(0);
            draggedRow.setAlpha(1f);
        }
        draggedRow = null;
        dragFrom = INVALID_POSITION;
    }

    /** The data row under y; above the first or below the last data row gives that end row. */
    private int targetPosition(int y) {
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        if (last < first) {
            return INVALID_POSITION;
        }
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            View top = getChildAt(0);
            return top != null && y < top.getTop() ? Math.max(first, getFirstVisiblePosition()) : last;
        }
        return Math.max(first, Math.min(last, position));
    }

    private boolean isDataPosition(int position) {
        return position != INVALID_POSITION && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount();
    }
}
