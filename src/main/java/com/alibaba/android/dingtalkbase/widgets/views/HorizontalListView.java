/*
 * Shows every adapter item as a child in one horizontal row and scrolls it by moving the children
 * in onLayout, not by View scrolling. mScrollX is the offset of the content start, kept between 0
 * and maxScroll(). onMeasure records the content width that this clamp depends on. A
 * GestureDetector, fed from both the intercept and touch paths, turns drags into scrollToX calls
 * and flings into Scroller runs, which computeScroll steps frame by frame. Item taps and long
 * presses go to the AdapterView listeners. Drag, fling and idle changes are reported through
 * setState.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontally scrolling list of adapter views for short lists (avatars, attachments, tabs): all
 * items are laid out in a row, the row scrolls with drag and fling, taps and long presses go to
 * the item listeners, and the scroll state changes are reported.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Reports changes only: an event comes when the state differs from the last reported one.
     */
    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    /**
     * Child index equals adapter position, because rebuild adds one child per item in adapter
     * order.
     */
    private ListAdapter mAdapter;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private OnScrollStateChangedListener mScrollListener;
    private OnScrollStateChangedListener.ScrollState mState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    /**
     * Pixels the content is shifted left. Every write clamps it to 0..maxScroll().
     */
    private int mScrollX;
    /**
     * Sum of the children's measured widths plus the dividers between them, as of the last
     * onMeasure.
     */
    private int mContentWidth;
    private int mSelection = INVALID_POSITION;

    /**
     * Any data change or invalidation discards every child and inflates all items again.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    /** Divider drawn between items, with mDividerWidth pixels of room; none when null. */
    private Drawable mDivider;
    private int mDividerWidth;

    /**
     * A list whose items are separated by a divider of dividerWidth pixels; with withDivider
     * false the items sit edge to edge until setDivider/setDividerWidth give one.
     */
    public HorizontalListView(Context context, AttributeSet attrs, boolean withDivider) {
        // Both divider fields start out null and 0, so this list also has no divider until one is
        // set.
        this(context, attrs);
        if (!withDivider) {
            mDivider = null;
            mDividerWidth = 0;
        }
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
        // The drawable's intrinsic width is taken only when no width has been set yet. An explicit
        // setDividerWidth value is kept.
        if (divider != null && mDividerWidth == 0 && divider.getIntrinsicWidth() > 0) {
            mDividerWidth = divider.getIntrinsicWidth();
        }
        requestLayout();
        invalidate();
    }

    public void setDividerWidth(int width) {
        mDividerWidth = Math.max(0, width);
        requestLayout();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null || mDividerWidth <= 0) {
            return;
        }
        // One divider sits in the gap right of each child except the last, as tall as that child.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
            mDivider.draw(canvas);
        }
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling where it is.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                // distanceX is positive when the finger moves left, which raises the scroll and
                // reveals later items.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                // Velocity is negated because a rightward fling, which has positive velocity, must
                // lower the scroll. The bounds 0..maxScroll() keep the fling inside the content.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = positionAt(e);
                if (position != INVALID_POSITION) {
                    View child = getChildAt(position);
                    // position is both the child index and the adapter position.
                    performItemClick(child, position, mAdapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                OnItemLongClickListener listener = getOnItemLongClickListener();
                if (position != INVALID_POSITION && listener != null) {
                    View child = getChildAt(position);
                    listener.onItemLongClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                }
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mScrollListener = listener;
    }

    private void setState(OnScrollStateChangedListener.ScrollState state) {
        if (mState != state) {
            mState = state;
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    /**
     * Views are requested with a null convertView, so nothing is recycled. Items without layout
     * params get wrap-content width and match-parent height.
     */
    private void rebuild() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout with preventRequestLayout true avoids one layout pass per child.
                // The single requestLayout below covers them all.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return mSelection == INVALID_POSITION ? null : getChildAt(mSelection);
    }

    @Override
    public void setSelection(int position) {
        // Only records the index. It neither scrolls nor changes the children's state.
        mSelection = position;
    }

    public void scrollToPosition(int position) {
        View child = getChildAt(position);
        if (child != null) {
            // getLeft already includes the current shift, so adding mScrollX gives the child's
            // unscrolled offset. A missing child at a position of 0 or less scrolls to the start;
            // any other missing position is ignored.
            scrollToX(child.getLeft() + mScrollX);
        } else if (position <= 0) {
            scrollToX(0);
        }
    }

    public void scrollToX(int x) {
        // Before the first measure, mContentWidth is 0, so every target clamps to 0.
        mScrollX = Math.max(0, Math.min(x, maxScroll()));
        requestLayout();
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // The y offset is ignored; the list scrolls only horizontally.
        scrollToX(x);
    }

    /** Scrolls so that the content starts x pixels left of the view (clamped to the content). */
    public void scrollTo(int x) {
        scrollToX(x);
    }

    /** Same as scrollTo(int): the offset is in pixels from the start of the content. */
    public void scrollToOffset(int offset) {
        scrollToX(offset);
    }

    /** The laid-out child farthest to the right, or null when there are none. */
    public View getRightmostChild() {
        View rightmost = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With >=, a tie on the right edge goes to the later child.
            if (rightmost == null || child.getRight() >= rightmost.getRight()) {
                rightmost = child;
            }
        }
        return rightmost;
    }

    private int maxScroll() {
        // Content width minus the inner width. For example, 304 px of content in a 200 px view
        // with 10 px side padding gives 304 - 180 = 124. Content narrower than the view gives 0.
        return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int positionAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit test in this view's coordinates against the children's current, scrolled bounds;
            // the first match wins.
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                    && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        int contentWidth = 0;
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a positive fixed width is imposed. Wrap-content and match-parent children are
            // measured unconstrained and take their natural width.
            int childWidthSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            // Dividers are counted between items only. Three 100 px items with a 2 px divider give
            // 304.
            contentWidth += child.getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        mContentWidth = contentWidth;
        // Under an unspecified width the view wraps its content. Under EXACTLY or AT_MOST it takes
        // the full offered size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentWidth + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxChildHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            // AT_MOST caps the tallest-child height at the offered size.
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Re-clamped here because the content width may have shrunk since the last scroll, for
        // example after a rebuild.
        mScrollX = Math.max(0, Math.min(mScrollX, maxScroll()));
        int x = getPaddingLeft() - mScrollX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mDividerWidth;
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a fling is active and moves the row to the scroller's position.
        // After the scroller finishes, the next call reports idle if a fling was in progress.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (mState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        // The detector sees every event passing down. Once a drag has started, the gesture is
        // taken from the children so they stop receiving it.
        return mState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // The detector runs first. On a fling release onFling has already set FLING, so this check
        // leaves the state alone; only a release without a fling returns to idle here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return handled || super.onTouchEvent(ev);
    }
}
