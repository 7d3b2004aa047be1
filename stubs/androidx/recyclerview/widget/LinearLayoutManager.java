/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView library).
 * Lays items out one after another, vertically or horizontally, keeps an anchor (adapter position and its
 * offset from the start edge) and fills the visible space from it; scrolling moves the anchor and re-fills.
 * Supports reverse layout and stack-from-end. GridLayoutManager reuses the same engine with rows of spans.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out along one axis from an anchor (first shown unit and its offset) and fills only
 * the space inside the padding, with no extra layout space, re-running that fill for each scroll
 * step. Unlike the library, it takes no account of right-to-left layout, does no prefetching and
 * ignores the smooth-scrollbar flag.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation = VERTICAL;
    boolean mReverseLayout;
    boolean mStackFromEnd;
    boolean mSmoothScrollbarEnabled = true;
    boolean mRecycleChildrenOnDetach;
    int mInitialPrefetchItemCount = 2;

    /** adapter position of the first laid-out unit and the offset of its start from the start edge */
    int mAnchorPos = 0;
    int mAnchorOffset = 0;
    int mPendingPos = RecyclerView.NO_POSITION;
    int mPendingOffset = INVALID_OFFSET;
    boolean mPendingAlignEnd;
    boolean mFirstLayout = true;
    private int mAverageUnitSize;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    /**
     * Only android:orientation is read here; the library also reads reverseLayout and stackFromEnd
     * from the XML attributes, so with this stub those stay false.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
        if (attrs != null) {
            String o = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation");
            if ("0".equals(o) || "horizontal".equals(o)) {
                setOrientation(HORIZONTAL);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        if (reverseLayout != mReverseLayout) {
            mReverseLayout = reverseLayout;
            requestLayout();
        }
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        if (stackFromEnd != mStackFromEnd) {
            mStackFromEnd = stackFromEnd;
            requestLayout();
        }
    }

    /**
     * The flag is only stored: the scroll bar methods below estimate from the average unit size
     * either way, whereas the library reports item counts instead of pixels when it is disabled.
     */
    public void setSmoothScrollbarEnabled(boolean enabled) {
        mSmoothScrollbarEnabled = enabled;
    }

    public boolean isSmoothScrollbarEnabled() {
        return mSmoothScrollbarEnabled;
    }

    public void setRecycleChildrenOnDetach(boolean recycleChildrenOnDetach) {
        mRecycleChildrenOnDetach = recycleChildrenOnDetach;
    }

    public boolean getRecycleChildrenOnDetach() {
        return mRecycleChildrenOnDetach;
    }

    /**
     * Stored only, since this stub does no prefetching; the library passes this count to
     * RecyclerView's initial prefetch for nested lists.
     */
    public void setInitialPrefetchItemCount(int itemCount) {
        mInitialPrefetchItemCount = itemCount;
    }

    public int getInitialPrefetchItemCount() {
        return mInitialPrefetchItemCount;
    }

    /**
     * Nothing in this stub's layout reads this, so a horizontal list is not mirrored in
     * right-to-left mode as the library's is.
     */
    protected boolean isLayoutRTL() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    /**
     * Fixed false here; the library returns true unless a saved state is pending or stack-from-end
     * changed since the last layout.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (mRecycleChildrenOnDetach) {
            removeAndRecycleAllViews(recycler);
            recycler.clear();
        }
    }

    // ---------------------------------------------------------------- units (one item here, a row in a grid)

    int unitCount(int itemCount) {
        return itemCount;
    }

    int unitOfPosition(int position, int itemCount) {
        return position;
    }

    int firstPositionOfUnit(int unit, int itemCount) {
        return unit;
    }

    /** Fetches and measures the views of one unit; returns the unit's size along the scroll axis. */
    int measureUnit(int unit, int itemCount, RecyclerView.Recycler recycler, List<View> out) {
        View view = recycler.getViewForPosition(unit);
        // measured in the list, as RecyclerView does: an item's fragments find their container
        addView(view);
        measureChildWithMargins(view, 0, 0);
        out.add(view);
        return mainSize(view);
    }

    /** Places the measured views of one unit with its start at the given coordinate on the scroll axis. */
    void layoutUnit(List<View> views, int start, int size) {
        View view = views.get(0);
        layoutOne(view, start, mainSize(view), getCrossStart(), getCrossStart() + crossSize(view));
    }

    final int mainSize(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return mOrientation == VERTICAL
                ? getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    final int crossSize(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return mOrientation == VERTICAL
                ? getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
                : getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    final int getCrossStart() {
        return mOrientation == VERTICAL ? getPaddingLeft() : getPaddingTop();
    }

    final int getCrossSpace() {
        return mOrientation == VERTICAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    final int getMainSpace() {
        return mOrientation == VERTICAL ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Lays one view out; start is the logical offset from the start edge along the scroll axis. */
    final void layoutOne(View view, int start, int size, int crossStart, int crossEnd) {
        int a;
        int b;
        if (!mReverseLayout) {
            a = (mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft()) + start;
            b = a + size;
        } else {
            b = (mOrientation == VERTICAL ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight()) - start;
            a = b - size;
        }
        if (mOrientation == VERTICAL) {
            layoutDecoratedWithMargins(view, crossStart, a, crossEnd, b);
        } else {
            layoutDecoratedWithMargins(view, a, crossStart, b, crossEnd);
        }
    }

    // ---------------------------------------------------------------- layout

    private static final class Unit {
        final List<View> views = new ArrayList<>();
        int unit;
        int size;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state.getItemCount());
    }

    void fill(RecyclerView.Recycler recycler, int itemCount) {
        if (itemCount <= 0) {
            removeAndRecycleAllViews(recycler);
            mAnchorPos = 0;
            mAnchorOffset = 0;
            return;
        }
        recycler.clearScrap();
        detachAndScrapAttachedViews(recycler);
        int units = unitCount(itemCount);
        int space = getMainSpace();
        boolean alignEnd = false;
        int anchorUnit;
        int offset;
        if (mPendingPos != RecyclerView.NO_POSITION) {
            anchorUnit = unitOfPosition(clamp(mPendingPos, 0, itemCount - 1), itemCount);
            offset = mPendingOffset == INVALID_OFFSET ? 0 : mPendingOffset;
            alignEnd = mPendingAlignEnd;
        } else if (mFirstLayout && mStackFromEnd) {
            anchorUnit = units - 1;
            offset = 0;
            alignEnd = true;
        } else {
            anchorUnit = unitOfPosition(clamp(mAnchorPos, 0, itemCount - 1), itemCount);
            offset = mAnchorOffset;
        }
        mPendingPos = RecyclerView.NO_POSITION;
        mPendingOffset = INVALID_OFFSET;
        mPendingAlignEnd = false;
        mFirstLayout = false;

        ArrayList<Unit> laid = new ArrayList<>();
        int u = anchorUnit;
        if (alignEnd) {
            Unit first = measure(u, itemCount, recycler);
            offset = space - first.size;
            laid.add(first);
            u++;
        }
        int coord = offset;
        for (Unit m : laid) {
            coord += m.size;
        }
        // forward
        while (u < units && coord < space) {
            Unit m = measure(u, itemCount, recycler);
            if (coord + m.size <= 0 && u < units - 1 && laid.isEmpty()) {
                // entirely before the start edge: skip it
                discard(m, recycler);
                coord += m.size;
                offset = coord;
                anchorUnit = u + 1;
                u++;
                continue;
            }
            laid.add(m);
            coord += m.size;
            u++;
        }
        if (laid.isEmpty() && u >= units) {
            Unit m = measure(units - 1, itemCount, recycler);
            laid.add(m);
            anchorUnit = units - 1;
            offset = Math.min(offset, space - m.size);
            coord = offset + m.size;
            u = units;
        } else if (!laid.isEmpty()) {
            anchorUnit = laid.get(0).unit;
        }
        // gap at the end: pull the content towards the end
        if (coord < space) {
            offset += space - coord;
            coord = space;
        }
        // gap at the start: fill backwards
        while (offset > 0 && anchorUnit > 0) {
            anchorUnit--;
            Unit m = measure(anchorUnit, itemCount, recycler);
            laid.add(0, m);
            offset -= m.size;
        }
        if (anchorUnit == 0 && offset > 0) {
            int total = 0;
            for (Unit m : laid) {
                total += m.size;
            }
            // content shorter than the space: at the start, or at the end when stacking from the end
            offset = mStackFromEnd ? Math.max(0, space - total) : 0;
            coord = offset + total;
            while (u < units && coord < space) {
                Unit m = measure(u, itemCount, recycler);
                laid.add(m);
                coord += m.size;
                u++;
            }
        }
        // drop units now wholly before the start edge
        while (laid.size() > 1 && offset + laid.get(0).size <= 0) {
            Unit m = laid.remove(0);
            offset += m.size;
            discard(m, recycler);
        }
        // drop units now wholly after the end edge
        int total = offset;
        for (Unit m : laid) {
            total += m.size;
        }
        while (laid.size() > 1 && total - laid.get(laid.size() - 1).size >= space) {
            Unit m = laid.remove(laid.size() - 1);
            total -= m.size;
            discard(m, recycler);
        }
        // lay out
        int c = offset;
        int sizeSum = 0;
        for (Unit m : laid) {
            layoutUnit(m.views, c, m.size);
            for (View v : m.views) {
                addView(v);
            }
            c += m.size;
            sizeSum += m.size;
        }
        mAverageUnitSize = laid.isEmpty() ? 0 : sizeSum / laid.size();
        // with no space (a list measured at zero size) nothing is laid out and the anchor stays
        mAnchorPos = laid.isEmpty() ? mAnchorPos : firstPositionOfUnit(laid.get(0).unit, itemCount);
        mAnchorOffset = offset;
    }

    private Unit measure(int unit, int itemCount, RecyclerView.Recycler recycler) {
        Unit m = new Unit();
        m.unit = unit;
        m.size = measureUnit(unit, itemCount, recycler, m.views);
        return m;
    }

    private void discard(Unit m, RecyclerView.Recycler recycler) {
        for (View v : m.views) {
            RecyclerView.ViewHolder h = RecyclerView.getChildViewHolderInt(v);
            if (h != null) {
                if (!h.mDetached && v.getParent() != null) {
                    removeView(v);
                }
                recycler.discardUnused(h);
            }
        }
    }

    static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? 0 : scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? 0 : scrollBy(dy, recycler, state);
    }

    int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // move at most half a screen per re-fill so views that stay visible are reused
        int chunk = Math.max(1, getMainSpace() / 2);
        int consumed = 0;
        while (delta != 0) {
            int step = delta > 0 ? Math.min(delta, chunk) : Math.max(delta, -chunk);
            int done = scrollStep(step, recycler);
            consumed += done;
            if (done != step) {
                break;
            }
            delta -= step;
        }
        return consumed;
    }

    private int scrollStep(int delta, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int logical = mReverseLayout ? -delta : delta;
        View ref = getChildAt(0);
        int refPos = getPosition(ref);
        int before = logicalStart(ref);
        mAnchorOffset -= logical;
        fill(recycler, getItemCount());
        View after = findViewByPosition(refPos);
        int consumedLogical = after != null ? before - logicalStart(after) : logical;
        return mReverseLayout ? -consumedLogical : consumedLogical;
    }

    private int logicalStart(View view) {
        if (!mReverseLayout) {
            return mOrientation == VERTICAL ? getDecoratedTop(view) : getDecoratedLeft(view);
        }
        return mOrientation == VERTICAL ? getHeight() - getDecoratedBottom(view) : getWidth() - getDecoratedRight(view);
    }

    @Override
    public void scrollToPosition(int position) {
        View v = findViewByPosition(position);
        if (v != null && isFullyVisible(v)) {
            return;
        }
        int first = findFirstVisibleItemPosition();
        mPendingPos = position;
        mPendingOffset = INVALID_OFFSET;
        mPendingAlignEnd = first != RecyclerView.NO_POSITION && position > first;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPos = position;
        mPendingOffset = offset;
        mPendingAlignEnd = false;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int first = getPosition(getChildAt(0));
        int direction = targetPosition < first != mReverseLayout ? -1 : 1;
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    // ---------------------------------------------------------------- finding children

    private boolean isFullyVisible(View v) {
        int start = logicalStart(v);
        int size = mOrientation == VERTICAL ? getDecoratedMeasuredHeight(v) : getDecoratedMeasuredWidth(v);
        int edge = mOrientation == VERTICAL ? (mReverseLayout ? getPaddingBottom() : getPaddingTop())
                : (mReverseLayout ? getPaddingRight() : getPaddingLeft());
        int end = (mOrientation == VERTICAL ? getHeight() : getWidth()) - (mOrientation == VERTICAL
                ? (mReverseLayout ? getPaddingTop() : getPaddingBottom())
                : (mReverseLayout ? getPaddingLeft() : getPaddingRight()));
        return start >= edge && start + size <= end;
    }

    /**
     * Partial visibility is tested against the whole view size, padding included; the library
     * tests against the area inside the padding.
     */
    private boolean isPartlyVisible(View v) {
        int start = logicalStart(v);
        int size = mOrientation == VERTICAL ? getDecoratedMeasuredHeight(v) : getDecoratedMeasuredWidth(v);
        int total = mOrientation == VERTICAL ? getHeight() : getWidth();
        return start < total && start + size > 0;
    }

    private int findVisible(boolean first, boolean completely) {
        int n = getChildCount();
        for (int k = 0; k < n; k++) {
            View v = getChildAt(first ? k : n - 1 - k);
            if (completely ? isFullyVisible(v) : isPartlyVisible(v)) {
                return getPosition(v);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    // ---------------------------------------------------------------- adapter changes

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (positionStart <= mAnchorPos && mAnchorPos > 0) {
            mAnchorPos += itemCount;
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (positionStart + itemCount <= mAnchorPos) {
            mAnchorPos -= itemCount;
        } else if (positionStart <= mAnchorPos) {
            mAnchorPos = positionStart;
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        mAnchorPos = 0;
        mAnchorOffset = 0;
        mFirstLayout = true;
    }

    // ---------------------------------------------------------------- scroll bars

    private int estimatedOffset() {
        if (getChildCount() == 0) {
            return 0;
        }
        int units = unitCount(getItemCount());
        int anchorUnit = unitOfPosition(clamp(mAnchorPos, 0, Math.max(0, getItemCount() - 1)), getItemCount());
        return Math.max(0, Math.min(anchorUnit * mAverageUnitSize - mAnchorOffset,
                units * mAverageUnitSize - getMainSpace()));
    }

    private int estimatedRange() {
        return Math.max(getMainSpace(), unitCount(getItemCount()) * mAverageUnitSize);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return estimatedOffset();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return estimatedOffset();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : getMainSpace();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : getMainSpace();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : estimatedRange();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : estimatedRange();
    }

    /**
     * Fixed zero here; the library returns the total space while a smooth scroll has a target, so
     * items ahead get laid out off screen.
     */
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    /**
     * Both ends are fixed at zero here; the library puts the extra space on the side the list is
     * scrolling toward.
     */
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        extraLayoutSpace[0] = 0;
        extraLayoutSpace[1] = 0;
    }
}
