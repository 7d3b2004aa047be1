/*
 * A ListView whose adapter count the code treats as the data rows plus mItemNum − 1 blank rows,
 * with mItemNum / 2 of them before the data, so list position p at the top puts data index p in
 * the middle row. Taps, the idle scroll state and setData all end in updateSelection.
 * updateSelection records the index, gives the adapter the middle list position and restyles the
 * visible rows. It fires the selected listener only when the index changes. The height is fixed to
 * mItemNum rows plus padding, and onDraw frames the middle row with two lines when the style gives
 * a line height.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Wheel picker: a list showing an odd number of rows whose middle row is the selection. After a
 * scroll the wheel snaps to a row and reports the item there. Rows are styled by their distance
 * from the middle (refreshItemView); the data and blank padding rows come from a WheelAdapter.
 */
public class WheelView<T> extends ListView implements IWheelView<T> {

    /**
     * Set only when setAdapter receives a WheelAdapter; other adapters leave this field unchanged.
     */
    private WheelAdapter<T> mWheelAdapter;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> mSelectedListener;
    private OnWheelItemClickListener<T> mClickListener;
    /**
     * Kept odd once a style sets it, so an equal number of rows sit above and below the middle.
     */
    private int mItemNum = WheelConsts.DEFAULT_WHEEL_ITEM_NUM;
    private int mItemHeight = WheelConsts.DEFAULT_WHEEL_ITEM_HEIGHT;
    /**
     * Data index in the middle row; −1 when there is no data.
     */
    private int mSelection = -1;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Snaps once scrolling stops, so the wheel always rests on a whole row.
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Restyles on every scroll step so the fading follows the finger.
                refreshVisibleItems();
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // e.g. with 5 rows, tapping list position 4 gives data index 2; blank rows give
                // out-of-range indexes and are ignored.
                int dataIndex = position - mItemNum / 2;
                if (mWheelAdapter == null || dataIndex < 0 || dataIndex >= dataSize()) {
                    return;
                }
                // Scrolls the tapped item to the middle; this may fire the selected listener
                // before the click listener.
                setSelectionPosition(dataIndex);
                if (mClickListener != null) {
                    mClickListener.onItemClick(dataIndex, mWheelAdapter.getItem(dataIndex));
                }
            }
        });
    }

    private int dataSize() {
        if (mWheelAdapter == null) {
            return 0;
        }
        int count = mWheelAdapter.getCount();
        // e.g. 5 rows and an adapter count of 14 give 10 data items; an empty adapter gives 0
        // instead of a negative size.
        return count == 0 ? 0 : count - (mItemNum - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof WheelAdapter) {
            mWheelAdapter = (WheelAdapter<T>) adapter;
            // Pushes the current row count and height into the adapter before the list binds it.
            mWheelAdapter.setWheelItemNum(mItemNum).setWheelItemHeight(mItemHeight);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setWheelAdapter(WheelAdapter<T> adapter) {
        setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(List<T> list) {
        if (mWheelAdapter == null) {
            // A default adapter is created on the first setData when none was set.
            setAdapter(new WheelAdapter<T>(getContext()));
        }
        mWheelAdapter.setData(list);
        // Keeps the previous selection if it is still valid for the new list, otherwise selects
        // the first item; resetData clears it first, so it always starts at 0.
        if (mSelection < 0 || mSelection >= dataSize()) {
            setSelectionPosition(0);
        } else {
            setSelectionPosition(mSelection);
        }
    }

    @Override
    public void resetData(List<T> list) {
        mSelection = -1;
        setData(list);
    }

    @Override
    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mSelectedListener = listener;
    }

    @Override
    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        mClickListener = listener;
    }

    @Override
    public void setStyle(WheelViewStyle style) {
        if (style == null) {
            return;
        }
        mStyle = style;
        if (style.getItemNum() > 0) {
            // Even counts are rounded up, e.g. 4 becomes 5, so there is a single middle row.
            mItemNum = style.getItemNum() % 2 == 0 ? style.getItemNum() + 1 : style.getItemNum();
        }
        if (style.getItemHeight() > 0) {
            mItemHeight = style.getItemHeight();
        }
        if (mWheelAdapter != null) {
            mWheelAdapter.setWheelItemNum(mItemNum).setWheelItemHeight(mItemHeight);
        }
        setBackgroundColor(style.getBackgroundColor());
        requestLayout();
        refreshVisibleItems();
    }

    public int getSelectionPosition() {
        return mSelection;
    }

    public T getSelectionItem() {
        return mWheelAdapter == null || mSelection < 0 || mSelection >= dataSize() ? null : mWheelAdapter.getItem(mSelection);
    }

    /**
     * Moves the wheel so the data item at position is in the middle row.
     */
    public void setSelectionPosition(int position) {
        int size = dataSize();
        if (size == 0) {
            mSelection = -1;
            return;
        }
        // Clamped into the data; e.g. 15 with 10 items gives 9.
        int target = Math.max(0, Math.min(size - 1, position));
        // Putting list position target at the top places data index target in the middle row,
        // because mItemNum / 2 blank rows come first.
        setSelectionFromTop(target, 0);
        updateSelection(target);
    }

    private void updateSelection(int position) {
        // Compared before overwriting, so reselecting the same index stays silent.
        boolean changed = position != mSelection;
        mSelection = position;
        if (mWheelAdapter != null) {
            // List position of the middle row, blank rows included.
            mWheelAdapter.setCurrentPosition(position + mItemNum / 2);
        }
        refreshVisibleItems();
        if (changed && mSelectedListener != null && mWheelAdapter != null) {
            mSelectedListener.onItemSelected(position, mWheelAdapter.getItem(position));
        }
    }

    private void snap() {
        View first = getChildAt(0);
        if (first == null || dataSize() == 0) {
            return;
        }
        int firstPosition = getFirstVisiblePosition();
        int hiddenPart = -first.getTop();
        // Rounds to the nearest row; e.g. a 48px row with top −30 has 30 > 24 hidden, so the next
        // row goes to the top.
        int target = hiddenPart > first.getHeight() / 2 ? firstPosition + 1 : firstPosition;
        // Clamped so the middle row is always a data row and never a blank one.
        target = Math.max(0, Math.min(dataSize() - 1, target));
        setSelectionFromTop(target, 0);
        updateSelection(target);
    }

    private void refreshVisibleItems() {
        int middle = getFirstVisiblePosition() + mItemNum / 2;
        // Same rounding as snap, so styling during a scroll matches the row the wheel will settle
        // on.
        if (getChildCount() > 0 && -getChildAt(0).getTop() > getChildAt(0).getHeight() / 2) {
            middle++;
        }
        for (int i = 0; i < getChildCount(); i++) {
            refreshItemView(middle, getFirstVisiblePosition() + i, getChildAt(i));
        }
    }

    /**
     * Styles the row at position; y is the position of the middle (selected) row.
     */
    protected void refreshItemView(int y, int position, View itemView) {
        View text = itemView.findViewWithTag(WheelConsts.DEFAULT_WHEEL_ITEM_TAG);
        if (!(text instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) text;
        if (position == y) {
            textView.setTextColor(mStyle.getSelectedTextColor());
            itemView.setAlpha(1f);
        } else {
            textView.setTextColor(mStyle.getTextColor());
            // Alpha falls off as textAlpha to the power of the distance; e.g. 0.7 two rows away
            // gives 0.49.
            itemView.setAlpha((float) Math.pow(mStyle.getTextAlpha(), Math.abs(y - position)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // e.g. 5 rows of 48px with no padding give exactly 240px, whatever height the parent
        // offers.
        int height = mItemHeight * mItemNum + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStyle.getSelectedLineHeight() > 0) {
            mLinePaint.setColor(mStyle.getSelectedLineColor());
            // Top of the middle row, ignoring padding; e.g. 5 rows of 48px give 96 to 144.
            int top = mItemHeight * (mItemNum / 2);
            int bottom = top + mItemHeight;
            int left = mStyle.getSelectedLinePaddingLeft();
            int right = getWidth() - mStyle.getSelectedLinePaddingRight();
            canvas.drawRect(left, top, right, top + mStyle.getSelectedLineHeight(), mLinePaint);
            // Both lines are drawn inside the middle row: the top one downward from its top, the
            // bottom one upward from its bottom.
            canvas.drawRect(left, bottom - mStyle.getSelectedLineHeight(), right, bottom, mLinePaint);
        }
    }
}
