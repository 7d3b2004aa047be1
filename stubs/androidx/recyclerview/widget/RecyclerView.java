/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView library, not served here).
 * A working ViewGroup: it asks its Adapter for ViewHolders, binds them, and lets its LayoutManager lay them
 * out as child views in a scrollable list; item decorations, scroll listeners, child attach listeners,
 * recycling through a RecycledViewPool and adapter change notifications work for ordinary use.
 * Only the members the app's code calls are present; item animations are not played.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays out in one pass per layout with no pre-layout step, so State never reports pre-layout or
 * animations. Adapter notifications shift or flag ViewHolders the moment they arrive instead of
 * being queued for the next layout, so a holder's layout and adapter positions share one value.
 * Unlike the library, it draws no overscroll edge effects and saves or restores no layout manager
 * state.
 */
public class RecyclerView extends ViewGroup implements androidx.core.view.ScrollingView,
        androidx.core.view.NestedScrollingChild2 {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int TOUCH_SLOP_DEFAULT = 0;
    public static final int TOUCH_SLOP_PAGING = 1;

    Adapter mAdapter;
    LayoutManager mLayout;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private final ArrayList<OnChildAttachStateChangeListener> mChildAttachListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveItemTouchListener;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private OnFlingListener mOnFlingListener;
    private final AdapterDataObserver mObserver = new RecyclerViewDataObserver();
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mHasFixedSize;
    private boolean mLayoutSuppressed;
    private boolean mInLayout;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mInitialTouchX;
    private float mInitialTouchY;
    private final ViewFlinger mViewFlinger = new ViewFlinger();
    private final Rect mTmpRect = new Rect();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setClipToPadding(true);
        setFocusableInTouchMode(true);
        setNestedScrollingEnabled(true);
    }

    // ---------------------------------------------------------------- adapter / layout manager

    public void setAdapter(Adapter adapter) {
        setAdapterInternal(adapter, true);
    }

    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        // The flag is passed on but setAdapterInternal never reads it, so existing views are
        // always removed and recycled; the library keeps them, marked invalid, when the flag is
        // false.
        setAdapterInternal(adapter, removeAndRecycleExistingViews);
    }

    private void setAdapterInternal(Adapter adapter, boolean recycleExisting) {
        stopScroll();
        Adapter old = mAdapter;
        if (old != null) {
            old.unregisterAdapterDataObserver(mObserver);
            old.onDetachedFromRecyclerView(this);
        }
        removeAllHolderViews();
        // The RecycledViewPool is not emptied here, so holders made by the old adapter can be
        // handed to the new one when view types match; the library's setAdapter clears a pool that
        // is not shared.
        mRecycler.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        if (mLayout != null) {
            mLayout.onAdapterChanged(old, adapter);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        stopScroll();
        if (mLayout != null) {
            removeAllHolderViews();
            mLayout.setRecyclerView(null);
        }
        mRecycler.clear();
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            // A layout manager set while this view is already attached gets neither
            // mIsAttachedToWindow nor onAttachedToWindow, which are only set by this view's own
            // onAttachedToWindow; the library dispatches the attach at once in that case.
            layout.setRecyclerView(this);
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    private void removeAllHolderViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolderInt(child);
            removeViewAt(i);
            dispatchChildDetached(child);
            if (holder != null) {
                mRecycler.recycleViewHolderInternal(holder);
            }
        }
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only stored: adapter notifications here always call requestLayout, whereas the library
        // uses a fixed size to avoid full relayout requests for item-range changes.
        mHasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return mHasFixedSize;
    }

    public void setItemViewCacheSize(int size) {
        mRecycler.mViewCacheMax = size;
    }

    public RecycledViewPool getRecycledViewPool() {
        return mRecycler.getRecycledViewPool();
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
        mRecycler.mRecyclerPool = pool;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public boolean isAnimating() {
        return mItemAnimator != null && mItemAnimator.isRunning();
    }

    public boolean isComputingLayout() {
        return mInLayout;
    }

    public boolean hasPendingAdapterUpdates() {
        // Reports any pending layout request, not only unprocessed adapter updates as the library
        // does, since adapter changes here are applied to holders at once.
        return isLayoutRequested();
    }

    public void setLayoutFrozen(boolean frozen) {
        suppressLayout(frozen);
    }

    public void suppressLayout(boolean suppress) {
        // Suppressing neither stops a running scroll nor cancels the current touch as the library
        // does, and lifting it always requests layout, even if none was asked for meanwhile.
        mLayoutSuppressed = suppress;
        if (!suppress) {
            requestLayout();
        }
    }

    public boolean isLayoutSuppressed() {
        return mLayoutSuppressed;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    public int getMinFlingVelocity() {
        return mMinFlingVelocity;
    }

    public int getMaxFlingVelocity() {
        return mMaxFlingVelocity;
    }

    /**
     * Empty: the touch slop stays the default scaled slop read in the constructor, while the
     * library switches to the paging slop for TOUCH_SLOP_PAGING.
     */
    public void setScrollingTouchSlop(int slopConstant) {
    }

    // ---------------------------------------------------------------- decorations and listeners

    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) {
            mItemDecorations.add(decor);
        } else {
            mItemDecorations.add(index, decor);
        }
        invalidateItemDecorations();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        invalidateItemDecorations();
    }

    public void removeItemDecorationAt(int index) {
        mItemDecorations.remove(index);
        invalidateItemDecorations();
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return mItemDecorations.get(index);
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public void invalidateItemDecorations() {
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).mInsetsDirty = true;
        }
        requestLayout();
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mChildAttachListeners.add(listener);
    }

    public void removeOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mChildAttachListeners.remove(listener);
    }

    public void clearOnChildAttachStateChangeListeners() {
        mChildAttachListeners.clear();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mItemTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mItemTouchListeners.remove(listener);
        if (mActiveItemTouchListener == listener) {
            mActiveItemTouchListener = null;
        }
    }

    void dispatchChildAttached(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        onChildAttachedToWindow(child);
        if (mAdapter != null && holder != null) {
            mAdapter.onViewAttachedToWindow(holder);
        }
        for (int i = mChildAttachListeners.size() - 1; i >= 0; i--) {
            mChildAttachListeners.get(i).onChildViewAttachedToWindow(child);
        }
    }

    void dispatchChildDetached(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        onChildDetachedFromWindow(child);
        if (mAdapter != null && holder != null) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
        for (int i = mChildAttachListeners.size() - 1; i >= 0; i--) {
            mChildAttachListeners.get(i).onChildViewDetachedFromWindow(child);
        }
    }

    public void onChildAttachedToWindow(View child) {
    }

    public void onChildDetachedFromWindow(View child) {
    }

    // ---------------------------------------------------------------- holders and positions

    static ViewHolder getChildViewHolderInt(View child) {
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams) {
            return ((LayoutParams) lp).mViewHolder;
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        if (child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return getChildViewHolderInt(child);
    }

    public View findContainingItemView(View view) {
        Object parent = view.getParent();
        while (parent != null && parent != this && parent instanceof View) {
            view = (View) parent;
            parent = view.getParent();
        }
        return parent == this ? view : null;
    }

    public ViewHolder findContainingViewHolder(View view) {
        View itemView = findContainingItemView(view);
        return itemView == null ? null : getChildViewHolder(itemView);
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getAbsoluteAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    public long getChildItemId(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getItemId() : NO_ID;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && !holder.isRemoved() && holder.getAbsoluteAdapterPosition() == position) {
                return holder;
            }
        }
        return null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && !holder.isRemoved() && holder.getLayoutPosition() == position) {
                return holder;
            }
        }
        return null;
    }

    public ViewHolder findViewHolderForItemId(long id) {
        // Ids are compared even when the adapter has no stable ids; every holder's id is then
        // NO_ID, so asking for NO_ID returns the first child, where the library returns null.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && holder.getItemId() == id) {
                return holder;
            }
        }
        return null;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public void getDecoratedBoundsWithMargins(View view, Rect outBounds) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        outBounds.set(view.getLeft() - insets.left - lp.leftMargin,
                view.getTop() - insets.top - lp.topMargin,
                view.getRight() + insets.right + lp.rightMargin,
                view.getBottom() + insets.bottom + lp.bottomMargin);
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (!lp.mInsetsDirty) {
            return lp.mDecorInsets;
        }
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        for (int i = 0; i < mItemDecorations.size(); i++) {
            mTmpRect.set(0, 0, 0, 0);
            mItemDecorations.get(i).getItemOffsets(mTmpRect, child, this, mState);
            insets.left += mTmpRect.left;
            insets.top += mTmpRect.top;
            insets.right += mTmpRect.right;
            insets.bottom += mTmpRect.bottom;
        }
        lp.mInsetsDirty = false;
        return insets;
    }

    // ---------------------------------------------------------------- measure / layout / draw

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    void defaultOnMeasure(int widthSpec, int heightSpec) {
        int wMode = MeasureSpec.getMode(widthSpec);
        int hMode = MeasureSpec.getMode(heightSpec);
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        boolean needContent = mLayout != null && ((mLayout.canScrollVertically() && hMode != MeasureSpec.EXACTLY)
                || (mLayout.canScrollHorizontally() && wMode != MeasureSpec.EXACTLY)
                || (wMode != MeasureSpec.EXACTLY && !mLayout.canScrollHorizontally())
                || (hMode != MeasureSpec.EXACTLY && !mLayout.canScrollVertically()));
        if (!needContent) {
            setMeasuredDimension(LayoutManager.chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), 0),
                    LayoutManager.chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), 0));
            return;
        }
        // measure the content by laying out against the largest allowed size, as auto-measure does
        int tryW = wMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : width;
        int tryH = hMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : height;
        mLayout.mMeasureWidth = tryW;
        mLayout.mMeasureHeight = tryH;
        mLayout.mWidthMode = wMode;
        mLayout.mHeightMode = hMode;
        dispatchLayoutStep();
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        Rect bounds = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            getDecoratedBoundsWithMargins(child, bounds);
            minX = Math.min(minX, bounds.left);
            minY = Math.min(minY, bounds.top);
            maxX = Math.max(maxX, bounds.right);
            maxY = Math.max(maxY, bounds.bottom);
        }
        int contentW = getChildCount() == 0 ? 0 : maxX - minX;
        int contentH = getChildCount() == 0 ? 0 : maxY - minY;
        int w = LayoutManager.chooseSize(widthSpec, contentW + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int h = LayoutManager.chooseSize(heightSpec, contentH + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        mLayout.mMeasureWidth = -1;
        mLayout.mMeasureHeight = -1;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dispatchLayoutStep();
    }

    void dispatchLayoutStep() {
        if (mLayout == null || mLayoutSuppressed) {
            return;
        }
        // With no adapter the children are removed and recycled; the library's layout only skips
        // and logs.
        if (mAdapter == null) {
            removeAllHolderViews();
            return;
        }
        mInLayout = true;
        try {
            mState.mItemCount = mAdapter.getItemCount();
            mState.mStructureChanged = false;
            // Only one layout pass runs, and unlike the library no onScrolled(0, 0) is sent
            // afterwards when the range of visible items has changed.
            mLayout.onLayoutChildren(mRecycler, mState);
            mRecycler.clearScrap();
            mLayout.onLayoutCompleted(mState);
        } finally {
            mInLayout = false;
        }
    }

    @Override
    public void requestLayout() {
        // Requests made during layout, during a scroll step or while suppressed are dropped, not
        // remembered; the library records them and lays out once the layout or suppression ends.
        // An adapter notification sent from inside onLayoutChildren therefore requests no layout
        // here.
        if (!mInLayout && !mLayoutSuppressed) {
            super.requestLayout();
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (int i = 0; i < mItemDecorations.size(); i++) {
            mItemDecorations.get(i).onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (int i = 0; i < mItemDecorations.size(); i++) {
            mItemDecorations.get(i).onDrawOver(c, this, mState);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // With no layout manager this and both generateLayoutParams overloads return RecyclerView
        // params; the library throws IllegalStateException in all three.
        if (mLayout == null) {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return mLayout.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (mLayout != null) {
            return mLayout.generateLayoutParams(getContext(), attrs);
        }
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (mLayout != null) {
            return mLayout.generateLayoutParams(p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayout != null) {
            mLayout.mIsAttachedToWindow = true;
            mLayout.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
        if (mLayout != null) {
            mLayout.mIsAttachedToWindow = false;
            mLayout.onDetachedFromWindow(this, mRecycler);
        }
    }

    // ---------------------------------------------------------------- nested scrolling (touch type only)

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // Non-touch nested scrolling is refused or ignored, and fling never starts it, so nested
        // parents see nothing of a fling or smooth scroll; the library drives TYPE_NON_TOUCH
        // nested scrolling for those.
        return type == androidx.core.view.ViewCompat.TYPE_TOUCH && startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll(int type) {
        if (type == androidx.core.view.ViewCompat.TYPE_TOUCH) {
            stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return type == androidx.core.view.ViewCompat.TYPE_TOUCH && hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow, int type) {
        return type == androidx.core.view.ViewCompat.TYPE_TOUCH
                && dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return type == androidx.core.view.ViewCompat.TYPE_TOUCH && dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    // ---------------------------------------------------------------- scrolling

    public int getScrollState() {
        return mScrollState;
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            mViewFlinger.stop();
        }
        if (mLayout != null) {
            mLayout.onScrollStateChanged(state);
        }
        onScrollStateChanged(state);
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    public void onScrollStateChanged(int state) {
    }

    public void onScrolled(int dx, int dy) {
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX() - dx, getScrollY() - dy);
        onScrolled(dx, dy);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    boolean scrollByInternal(int x, int y) {
        if (mLayout == null || mAdapter == null || mLayoutSuppressed) {
            return false;
        }
        int consumedX = 0;
        int consumedY = 0;
        mInLayout = true;
        try {
            if (x != 0 && mLayout.canScrollHorizontally()) {
                consumedX = mLayout.scrollHorizontallyBy(x, mRecycler, mState);
            }
            if (y != 0 && mLayout.canScrollVertically()) {
                consumedY = mLayout.scrollVerticallyBy(y, mRecycler, mState);
            }
            mRecycler.clearScrap();
        } finally {
            mInLayout = false;
        }
        if (consumedX != 0 || consumedY != 0) {
            dispatchOnScrolled(consumedX, consumedY);
            invalidate();
        }
        return consumedX != 0 || consumedY != 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        // RecyclerView does not support scrolling to an absolute position; use scrollToPosition
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(x, y);
    }

    public void scrollToPosition(int position) {
        if (mLayoutSuppressed) {
            return;
        }
        stopScroll();
        if (mLayout == null) {
            return;
        }
        mLayout.scrollToPosition(position);
        awakenScrollBars();
    }

    public void smoothScrollToPosition(int position) {
        if (mLayoutSuppressed || mLayout == null) {
            return;
        }
        mLayout.smoothScrollToPosition(this, mState, position);
    }

    public void smoothScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy, null);
    }

    public void smoothScrollBy(int dx, int dy, android.view.animation.Interpolator interpolator) {
        smoothScrollBy(dx, dy, interpolator, -1);
    }

    /** Scrolls by dx/dy over duration ms (a default length when negative), eased by interpolator. */
    public void smoothScrollBy(int dx, int dy, android.view.animation.Interpolator interpolator, int duration) {
        if (mLayout == null || mLayoutSuppressed) {
            return;
        }
        if (!mLayout.canScrollHorizontally()) {
            dx = 0;
        }
        if (!mLayout.canScrollVertically()) {
            dy = 0;
        }
        if (dx != 0 || dy != 0) {
            mViewFlinger.smoothScrollBy(dx, dy, interpolator, duration);
        }
    }

    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null || mLayoutSuppressed) {
            return false;
        }
        if (!mLayout.canScrollHorizontally() || Math.abs(velocityX) < mMinFlingVelocity) {
            velocityX = 0;
        }
        if (!mLayout.canScrollVertically() || Math.abs(velocityY) < mMinFlingVelocity) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            return false;
        }
        // No dispatchNestedPreFling or dispatchNestedFling reaches nested parents before the fling
        // listener gets its turn, unlike the library.
        if (mOnFlingListener != null && mOnFlingListener.onFling(velocityX, velocityY)) {
            return true;
        }
        velocityX = Math.max(-mMaxFlingVelocity, Math.min(velocityX, mMaxFlingVelocity));
        velocityY = Math.max(-mMaxFlingVelocity, Math.min(velocityY, mMaxFlingVelocity));
        mViewFlinger.fling(velocityX, velocityY);
        return true;
    }

    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
        mViewFlinger.stop();
        if (mLayout != null && mLayout.mSmoothScroller != null) {
            mLayout.mSmoothScroller.stop();
        }
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollOffset(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollExtent(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollRange(mState) : 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollOffset(mState) : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollExtent(mState) : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollRange(mState) : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayoutSuppressed) {
            return false;
        }
        // Coordinates come from the first pointer only; no active pointer id is kept and
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP fall to default, while the library follows one
        // active pointer through multi-touch.
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mActiveItemTouchListener = null;
        }
        for (int i = 0; i < mItemTouchListeners.size(); i++) {
            OnItemTouchListener listener = mItemTouchListeners.get(i);
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveItemTouchListener = listener;
                return true;
            }
        }
        if (mLayout == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                trackVelocity(e, true);
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(e, false);
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    float dx = e.getX() - mInitialTouchX;
                    float dy = e.getY() - mInitialTouchY;
                    if ((mLayout.canScrollHorizontally() && Math.abs(dx) > mTouchSlop)
                            || (mLayout.canScrollVertically() && Math.abs(dy) > mTouchSlop)) {
                        mLastTouchX = e.getX();
                        mLastTouchY = e.getY();
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocity();
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (int i = 0; i < mItemTouchListeners.size(); i++) {
            mItemTouchListeners.get(i).onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayoutSuppressed) {
            return false;
        }
        if (mActiveItemTouchListener != null) {
            mActiveItemTouchListener.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveItemTouchListener = null;
            }
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        boolean canH = mLayout.canScrollHorizontally();
        boolean canV = mLayout.canScrollVertically();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                trackVelocity(e, true);
                startNestedScroll((canH ? SCROLL_AXIS_HORIZONTAL : 0) | (canV ? SCROLL_AXIS_VERTICAL : 0));
                break;
            case MotionEvent.ACTION_MOVE: {
                trackVelocity(e, false);
                float x = e.getX();
                float y = e.getY();
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if ((canH && Math.abs(x - mInitialTouchX) > mTouchSlop)
                            || (canV && Math.abs(y - mInitialTouchY) > mTouchSlop)) {
                        setScrollState(SCROLL_STATE_DRAGGING);
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int dx = canH ? (int) (mLastTouchX - x) : 0;
                    int dy = canV ? (int) (mLastTouchY - y) : 0;
                    int[] consumed = new int[2];
                    if (dispatchNestedPreScroll(dx, dy, consumed, null)) {
                        dx -= consumed[0];
                        dy -= consumed[1];
                    }
                    int beforeOffsetX = computeHorizontalScrollOffset();
                    int beforeOffsetY = computeVerticalScrollOffset();
                    scrollByInternal(dx, dy);
                    int usedX = computeHorizontalScrollOffset() - beforeOffsetX;
                    int usedY = computeVerticalScrollOffset() - beforeOffsetY;
                    dispatchNestedScroll(usedX, usedY, dx - usedX, dy - usedY, null);
                }
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                trackVelocity(e, false);
                boolean flung = false;
                if (mVelocityTracker != null && mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int vx = canH ? -(int) mVelocityTracker.getXVelocity() : 0;
                    int vy = canV ? -(int) mVelocityTracker.getYVelocity() : 0;
                    flung = fling(vx, vy);
                }
                if (!flung) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                recycleVelocity();
                stopNestedScroll();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocity();
                setScrollState(SCROLL_STATE_IDLE);
                stopNestedScroll();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent e, boolean reset) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(e);
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private class ViewFlinger implements Runnable {
        private OverScroller mScroller;
        private int mLastX;
        private int mLastY;
        private boolean mRunning;

        private android.view.animation.Interpolator mInterpolator;

        private OverScroller scroller() {
            if (mScroller == null) {
                mScroller = new OverScroller(getContext(), mInterpolator);
            }
            return mScroller;
        }

        void fling(int vx, int vy) {
            mLastX = mLastY = 0;
            scroller().fling(0, 0, vx, vy, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            start();
        }

        void smoothScrollBy(int dx, int dy) {
            smoothScrollBy(dx, dy, null, -1);
        }

        void smoothScrollBy(int dx, int dy, android.view.animation.Interpolator interpolator, int duration) {
            if (interpolator != mInterpolator) {
                // OverScroller takes its interpolator only when made, so a new one is made.
                stop();
                mInterpolator = interpolator;
                mScroller = null;
            }
            mLastX = mLastY = 0;
            // Without a given duration the scroll always lasts 250 ms, and with no interpolator
            // OverScroller's default easing applies; the library derives the duration from the
            // distance and eases with its own quintic interpolator.
            scroller().startScroll(0, 0, dx, dy, duration < 0 ? 250 : duration);
            start();
        }

        private void start() {
            setScrollState(SCROLL_STATE_SETTLING);
            mRunning = true;
            removeCallbacks(this);
            postOnAnimation(this);
        }

        void stop() {
            if (mRunning) {
                mRunning = false;
                removeCallbacks(this);
                if (mScroller != null) {
                    mScroller.abortAnimation();
                }
            }
        }

        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            OverScroller s = scroller();
            boolean more = s.computeScrollOffset();
            int x = s.getCurrX();
            int y = s.getCurrY();
            int dx = x - mLastX;
            int dy = y - mLastY;
            mLastX = x;
            mLastY = y;
            boolean moved = (dx == 0 && dy == 0) || scrollByInternal(dx, dy);
            if (more && moved && !s.isFinished()) {
                postOnAnimation(this);
            } else {
                mRunning = false;
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    }

    // ---------------------------------------------------------------- adapter change handling

    private void offsetPositions(int start, int count, boolean remove) {
        List<ViewHolder> all = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder h = getChildViewHolderInt(getChildAt(i));
            if (h != null) {
                all.add(h);
            }
        }
        all.addAll(mRecycler.mCached);
        for (ViewHolder h : all) {
            if (h.mPosition == NO_POSITION) {
                continue;
            }
            if (remove) {
                if (h.mPosition >= start + count) {
                    h.offsetPosition(-count);
                } else if (h.mPosition >= start) {
                    h.mOldPosition = h.mPosition;
                    h.mPosition = NO_POSITION;
                    h.mFlags |= ViewHolder.FLAG_REMOVED;
                }
            } else if (h.mPosition >= start) {
                h.offsetPosition(count);
            }
        }
        // Cached holders were shifted above but are then dropped from the cache without going to
        // the pool; the library keeps them cached with their shifted positions.
        mRecycler.mCached.clear();
    }

    /**
     * Changes reach holders as soon as the adapter reports them; of the layout manager's item
     * callbacks this class calls only onItemsAdded and onItemsRemoved, never onItemsChanged,
     * onItemsUpdated or onItemsMoved, which the library calls during its next layout.
     */
    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            mState.mStructureChanged = true;
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder h = getChildViewHolderInt(getChildAt(i));
                if (h != null) {
                    h.mFlags |= ViewHolder.FLAG_INVALID;
                }
            }
            mRecycler.mCached.clear();
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder h = getChildViewHolderInt(getChildAt(i));
                if (h != null && h.mPosition >= positionStart && h.mPosition < positionStart + itemCount) {
                    h.mFlags |= ViewHolder.FLAG_UPDATE;
                    if (payload != null) {
                        h.mPayloads.add(payload);
                    } else {
                        h.mFullUpdate = true;
                    }
                }
            }
            mRecycler.mCached.clear();
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            offsetPositions(positionStart, itemCount, false);
            if (mLayout != null) {
                mLayout.onItemsAdded(RecyclerView.this, positionStart, itemCount);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            offsetPositions(positionStart, itemCount, true);
            if (mLayout != null) {
                mLayout.onItemsRemoved(RecyclerView.this, positionStart, itemCount);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder h = getChildViewHolderInt(getChildAt(i));
                if (h == null || h.mPosition == NO_POSITION) {
                    continue;
                }
                int p = h.mPosition;
                if (p == fromPosition) {
                    h.mPosition = toPosition;
                } else if (fromPosition < toPosition && p > fromPosition && p <= toPosition) {
                    h.mPosition = p - 1;
                } else if (fromPosition > toPosition && p >= toPosition && p < fromPosition) {
                    h.mPosition = p + 1;
                }
            }
            mRecycler.mCached.clear();
            requestLayout();
        }
    }

    // ================================================================ nested types

    public abstract static class Adapter<VH extends ViewHolder> {
        private final AdapterDataObservable mObservable = new AdapterDataObservable();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            boolean rootBind = holder.mBindingAdapter == null;
            holder.mPosition = position;
            holder.mBindingAdapter = this;
            if (hasStableIds()) {
                holder.mItemId = getItemId(position);
            }
            List<Object> payloads = holder.getUnmodifiedPayloads();
            onBindViewHolder(holder, position, payloads);
            holder.clearPayload();
            holder.mFlags &= ~(ViewHolder.FLAG_INVALID | ViewHolder.FLAG_UPDATE | ViewHolder.FLAG_REMOVED);
            holder.mFlags |= ViewHolder.FLAG_BOUND;
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof LayoutParams) {
                ((LayoutParams) lp).mInsetsDirty = true;
            }
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has "
                        + "stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public void onViewRecycled(VH holder) {
        }

        public boolean onFailedToRecycleView(VH holder) {
            return false;
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public final boolean hasObservers() {
            return !mObservable.mObservers.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservable.mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservable.mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.mObservers.remove(observer);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            mObservable.notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            mObservable.notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            mObservable.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    static class AdapterDataObservable {
        final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        static final int FLAG_BOUND = 1;
        static final int FLAG_UPDATE = 2;
        static final int FLAG_INVALID = 4;
        static final int FLAG_REMOVED = 8;

        public final View itemView;
        int mPosition = NO_POSITION;
        int mOldPosition = NO_POSITION;
        long mItemId = NO_ID;
        int mItemViewType = INVALID_TYPE;
        int mFlags;
        int mIsRecyclableCount;
        boolean mFullUpdate;
        final List<Object> mPayloads = new ArrayList<>();
        Adapter<? extends ViewHolder> mBindingAdapter;
        RecyclerView mOwnerRecyclerView;
        boolean mDetached;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        void offsetPosition(int offset) {
            if (mOldPosition == NO_POSITION) {
                mOldPosition = mPosition;
            }
            mPosition += offset;
        }

        boolean isRemoved() {
            return (mFlags & FLAG_REMOVED) != 0;
        }

        boolean isInvalid() {
            return (mFlags & FLAG_INVALID) != 0;
        }

        boolean needsUpdate() {
            return (mFlags & FLAG_UPDATE) != 0;
        }

        boolean isBound() {
            return (mFlags & FLAG_BOUND) != 0;
        }

        List<Object> getUnmodifiedPayloads() {
            if (mFullUpdate || mPayloads.isEmpty()) {
                return Collections.emptyList();
            }
            return Collections.unmodifiableList(new ArrayList<>(mPayloads));
        }

        void clearPayload() {
            mPayloads.clear();
            mFullUpdate = false;
        }

        void resetInternal() {
            mFlags = 0;
            mPosition = NO_POSITION;
            mOldPosition = NO_POSITION;
            mItemId = NO_ID;
            clearPayload();
            mBindingAdapter = null;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        /**
         * Changes the moment the adapter notifies, since offsetPositions and the observer rewrite
         * mPosition; the library keeps the layout position until the next layout.
         */
        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getBindingAdapterPosition() {
            if (isInvalid() || isRemoved()) {
                return NO_POSITION;
            }
            return mPosition;
        }

        public final int getAbsoluteAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final Adapter<? extends ViewHolder> getBindingAdapter() {
            return mBindingAdapter;
        }

        public final int getOldPosition() {
            return mOldPosition;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mIsRecyclableCount = recyclable ? mIsRecyclableCount - 1 : mIsRecyclableCount + 1;
            if (mIsRecyclableCount < 0) {
                mIsRecyclableCount = 0;
            }
        }

        public final boolean isRecyclable() {
            return mIsRecyclableCount == 0;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + mPosition
                    + " id=" + mItemId + "}";
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        int mSpanIndex = -1;
        int mSpanSize;
        boolean mFullSpan;
        boolean mInsetsDirty = true;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
        }

        public boolean viewNeedsUpdate() {
            return mViewHolder != null && mViewHolder.needsUpdate();
        }

        public boolean isViewInvalid() {
            return mViewHolder != null && mViewHolder.isInvalid();
        }

        public boolean isItemRemoved() {
            return mViewHolder != null && mViewHolder.isRemoved();
        }

        public boolean isItemChanged() {
            return viewNeedsUpdate();
        }

        @Deprecated
        public int getViewPosition() {
            return mViewHolder.getPosition();
        }

        public int getViewLayoutPosition() {
            return mViewHolder.getLayoutPosition();
        }

        @Deprecated
        public int getViewAdapterPosition() {
            return mViewHolder.getBindingAdapterPosition();
        }

        public int getAbsoluteAdapterPosition() {
            return mViewHolder.getAbsoluteAdapterPosition();
        }

        public int getBindingAdapterPosition() {
            return mViewHolder.getBindingAdapterPosition();
        }
    }

    public static class State {
        int mItemCount;
        int mTargetPosition = NO_POSITION;
        boolean mStructureChanged;
        private SparseArray<Object> mData;

        public int getItemCount() {
            return mItemCount;
        }

        /**
         * This and the two animation queries below are fixed false because no pre-layout pass or
         * item animation runs; the library reports them for each layout.
         */
        public boolean isPreLayout() {
            return false;
        }

        public boolean willRunPredictiveAnimations() {
            return false;
        }

        public boolean willRunSimpleAnimations() {
            return false;
        }

        public boolean isMeasuring() {
            // Fixed false even during the content-measuring layout in defaultOnMeasure; the
            // library reports true while it measures.
            return false;
        }

        public boolean didStructureChange() {
            return mStructureChanged;
        }

        public boolean hasTargetScrollPosition() {
            return mTargetPosition != NO_POSITION;
        }

        public int getTargetScrollPosition() {
            return mTargetPosition;
        }

        /**
         * Both remaining-scroll values are fixed 0; the library reports how far a running fling or
         * smooth scroll still has to go.
         */
        public int getRemainingScrollHorizontal() {
            return 0;
        }

        public int getRemainingScrollVertical() {
            return 0;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(int resourceId) {
            return mData == null ? null : (T) mData.get(resourceId);
        }

        public void put(int resourceId, Object data) {
            if (mData == null) {
                mData = new SparseArray<>();
            }
            mData.put(resourceId, data);
        }

        public void remove(int resourceId) {
            if (mData != null) {
                mData.remove(resourceId);
            }
        }

        @Override
        public String toString() {
            return "State{mItemCount=" + mItemCount + "}";
        }
    }

    public static class RecycledViewPool {
        private final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();
        private final SparseArray<Integer> mMax = new SparseArray<>();

        public void clear() {
            mScrap.clear();
        }

        public void setMaxRecycledViews(int viewType, int max) {
            mMax.put(viewType, max);
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            while (list != null && list.size() > max) {
                list.remove(list.size() - 1);
            }
        }

        public int getRecycledViewCount(int viewType) {
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            return list == null ? 0 : list.size();
        }

        public ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            if (list != null && !list.isEmpty()) {
                return list.remove(list.size() - 1);
            }
            return null;
        }

        public void putRecycledView(ViewHolder scrap) {
            int type = scrap.getItemViewType();
            ArrayList<ViewHolder> list = mScrap.get(type);
            if (list == null) {
                list = new ArrayList<>();
                mScrap.put(type, list);
            }
            Integer max = mMax.get(type);
            if (list.size() >= (max == null ? 5 : max) || list.contains(scrap)) {
                return;
            }
            scrap.resetInternal();
            list.add(scrap);
        }
    }

    public final class Recycler {
        final ArrayList<ViewHolder> mAttachedScrap = new ArrayList<>();
        final ArrayList<ViewHolder> mCached = new ArrayList<>();
        int mViewCacheMax = 2;
        RecycledViewPool mRecyclerPool;

        RecycledViewPool getRecycledViewPool() {
            if (mRecyclerPool == null) {
                mRecyclerPool = new RecycledViewPool();
            }
            return mRecyclerPool;
        }

        public void clear() {
            mAttachedScrap.clear();
            for (ViewHolder h : mCached) {
                getRecycledViewPool().putRecycledView(h);
            }
            mCached.clear();
        }

        public void setViewCacheSize(int viewCount) {
            mViewCacheMax = viewCount;
        }

        public List<ViewHolder> getScrapList() {
            return Collections.unmodifiableList(mAttachedScrap);
        }

        /**
         * Returns the position unchanged with no range check; the library maps pre-layout
         * positions and throws IndexOutOfBoundsException for positions outside the item count.
         */
        public int convertPreLayoutPositionToPostLayout(int position) {
            return position;
        }

        public View getViewForPosition(int position) {
            if (mAdapter == null) {
                throw new IllegalStateException("No adapter attached");
            }
            if (position < 0 || position >= mAdapter.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position + ". Item count:"
                        + mAdapter.getItemCount());
            }
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = null;
            // Scrap and cache are matched by position and view type only; the library also looks
            // holders up by item id when the adapter has stable ids.
            for (int i = 0; i < mAttachedScrap.size(); i++) {
                ViewHolder h = mAttachedScrap.get(i);
                if (h.mPosition == position && !h.isInvalid() && !h.isRemoved() && h.mItemViewType == type) {
                    holder = mAttachedScrap.remove(i);
                    break;
                }
            }
            if (holder == null) {
                for (int i = 0; i < mCached.size(); i++) {
                    ViewHolder h = mCached.get(i);
                    if (h.mPosition == position && !h.isInvalid() && !h.isRemoved() && h.mItemViewType == type) {
                        holder = mCached.remove(i);
                        break;
                    }
                }
            }
            if (holder == null) {
                holder = getRecycledViewPool().getRecycledView(type);
            }
            if (holder == null) {
                holder = mAdapter.createViewHolder(RecyclerView.this, type);
            }
            holder.mOwnerRecyclerView = RecyclerView.this;
            if (!holder.isBound() || holder.needsUpdate() || holder.isInvalid() || holder.mPosition != position) {
                mAdapter.bindViewHolder(holder, position);
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) {
                rvLp = (LayoutParams) generateDefaultLayoutParams();
                holder.itemView.setLayoutParams(rvLp);
            } else if (!(lp instanceof LayoutParams) || (mLayout != null && !mLayout.checkLayoutParams((LayoutParams) lp))) {
                rvLp = (LayoutParams) generateLayoutParams(lp);
                holder.itemView.setLayoutParams(rvLp);
            } else {
                rvLp = (LayoutParams) lp;
            }
            rvLp.mViewHolder = holder;
            return holder.itemView;
        }

        public void recycleView(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            if (holder == null) {
                return;
            }
            if (view.getParent() == RecyclerView.this) {
                removeView(view);
                dispatchChildDetached(view);
            }
            mAttachedScrap.remove(holder);
            recycleViewHolderInternal(holder);
        }

        void recycleViewHolderInternal(ViewHolder holder) {
            if (!holder.isRecyclable()) {
                return;
            }
            // onViewRecycled runs even for holders that go into the cache, and a full cache sends
            // the incoming holder to the pool; the library calls onViewRecycled only on entry to
            // the pool and evicts its oldest cached holder to make room.
            if (mAdapter != null) {
                mAdapter.onViewRecycled(holder);
            }
            if (!holder.isInvalid() && !holder.isRemoved() && mCached.size() < mViewCacheMax) {
                mCached.add(holder);
                return;
            }
            getRecycledViewPool().putRecycledView(holder);
        }

        void scrapView(ViewHolder holder) {
            mAttachedScrap.add(holder);
        }

        void clearScrap() {
            for (int i = mAttachedScrap.size() - 1; i >= 0; i--) {
                discardUnused(mAttachedScrap.get(i));
            }
            mAttachedScrap.clear();
        }

        /** Drops a holder that was fetched or scrapped during layout but not added back. */
        void discardUnused(ViewHolder h) {
            if (h.mDetached) {
                h.mDetached = false;
                removeDetachedView(h.itemView, false);
                dispatchChildDetached(h.itemView);
            }
            recycleViewHolderInternal(h);
        }
    }

    /** Hands detached-view plumbing of ViewGroup to the layout manager. */
    void detachViewAtInternal(int index) {
        detachViewFromParent(index);
    }

    void attachViewInternal(View child, int index, ViewGroup.LayoutParams lp) {
        attachViewToParent(child, index, lp);
    }

    void addViewInternal(View child, int index) {
        addView(child, index);
    }

    void removeDetachedViewInternal(View child) {
        removeDetachedView(child, false);
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        SmoothScroller mSmoothScroller;
        boolean mIsAttachedToWindow;
        boolean mAutoMeasure = true;
        boolean mItemPrefetchEnabled = true;
        int mMeasureWidth = -1;
        int mMeasureHeight = -1;
        int mWidthMode;
        int mHeightMode;

        void setRecyclerView(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) {
                return new LayoutParams((LayoutParams) lp);
            } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
            }
            return new LayoutParams(lp);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public void onLayoutCompleted(State state) {
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mSmoothScroller != null && mSmoothScroller != smoothScroller && mSmoothScroller.isRunning()) {
                mSmoothScroller.stop();
            }
            mSmoothScroller = smoothScroller;
            smoothScroller.start(mRecyclerView, this);
        }

        public boolean isSmoothScrolling() {
            return mSmoothScroller != null && mSmoothScroller.isRunning();
        }

        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        public void setAutoMeasureEnabled(boolean enabled) {
            // Stored only; this class never reads it, and defaultOnMeasure measures by content
            // whenever a spec is not exact either way.
            mAutoMeasure = enabled;
        }

        public boolean isAutoMeasureEnabled() {
            return mAutoMeasure;
        }

        public final void setItemPrefetchEnabled(boolean enabled) {
            mItemPrefetchEnabled = enabled;
        }

        public final boolean isItemPrefetchEnabled() {
            return mItemPrefetchEnabled;
        }

        private boolean mMeasurementCacheEnabled = true;

        public void setMeasurementCacheEnabled(boolean measurementCacheEnabled) {
            mMeasurementCacheEnabled = measurementCacheEnabled;
        }

        public boolean isMeasurementCacheEnabled() {
            return mMeasurementCacheEnabled;
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimension(widthSize, heightSize);
        }

        public static int chooseSize(int spec, int desired, int min) {
            int mode = View.MeasureSpec.getMode(spec);
            int size = View.MeasureSpec.getSize(spec);
            switch (mode) {
                case View.MeasureSpec.EXACTLY:
                    return size;
                case View.MeasureSpec.AT_MOST:
                    return Math.min(size, Math.max(desired, min));
                default:
                    return Math.max(desired, min);
            }
        }

        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension,
                boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) {
                return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
            }
            if (canScroll) {
                if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                        && (parentMode == View.MeasureSpec.EXACTLY || parentMode == View.MeasureSpec.AT_MOST)) {
                    return View.MeasureSpec.makeMeasureSpec(size, parentMode);
                }
                return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                return View.MeasureSpec.makeMeasureSpec(size, parentMode == View.MeasureSpec.UNSPECIFIED
                        ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
            }
            return View.MeasureSpec.makeMeasureSpec(size, parentMode == View.MeasureSpec.UNSPECIFIED
                    ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST);
        }

        public void measureChild(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right;
            heightUsed += insets.top + insets.bottom;
            int ws = getChildMeasureSpec(getWidth(), getWidthMode(), getPaddingLeft() + getPaddingRight() + widthUsed,
                    lp.width, canScrollHorizontally());
            int hs = getChildMeasureSpec(getHeight(), getHeightMode(), getPaddingTop() + getPaddingBottom() + heightUsed,
                    lp.height, canScrollVertically());
            child.measure(ws, hs);
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right;
            heightUsed += insets.top + insets.bottom;
            int ws = getChildMeasureSpec(getWidth(), getWidthMode(),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed,
                    lp.width, canScrollHorizontally());
            int hs = getChildMeasureSpec(getHeight(), getHeightMode(),
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed,
                    lp.height, canScrollVertically());
            child.measure(ws, hs);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            child.layout(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom);
        }

        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            child.layout(left + insets.left + lp.leftMargin, top + insets.top + lp.topMargin,
                    right - insets.right - lp.rightMargin, bottom - insets.bottom - lp.bottomMargin);
        }

        public void calculateItemDecorationsForChild(View child, Rect outRect) {
            if (mRecyclerView == null) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            outRect.set(mRecyclerView.getItemDecorInsetsForChild(child));
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredWidth() + insets.left + insets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredHeight() + insets.top + insets.bottom;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - getLeftDecorationWidth(child);
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - getTopDecorationHeight(child);
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + getRightDecorationWidth(child);
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + getBottomDecorationHeight(child);
        }

        public void getDecoratedBoundsWithMargins(View view, Rect outBounds) {
            mRecyclerView.getDecoratedBoundsWithMargins(view, outBounds);
        }

        public int getTopDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getBottomDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        public int getLeftDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getRightDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        public void addView(View child) {
            addView(child, -1);
        }

        public void addView(View child, int index) {
            RecyclerView rv = mRecyclerView;
            ViewHolder holder = getChildViewHolderInt(child);
            if (index < 0) {
                index = rv.getChildCount();
            }
            if (holder != null && holder.mDetached) {
                rv.mRecycler.mAttachedScrap.remove(holder);
                holder.mDetached = false;
                rv.attachViewInternal(child, index, child.getLayoutParams());
            } else if (child.getParent() == rv) {
                int current = rv.indexOfChild(child);
                if (current != index && current >= 0) {
                    rv.detachViewAtInternal(current);
                    rv.attachViewInternal(child, Math.min(index, rv.getChildCount()), child.getLayoutParams());
                }
            } else {
                if (child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                rv.addViewInternal(child, index);
                rv.dispatchChildAttached(child);
            }
        }

        /**
         * Added like any other view; the library flags it as disappearing so it is removed once
         * its animation ends.
         */
        public void addDisappearingView(View child) {
            addView(child);
        }

        public void removeView(View child) {
            mRecyclerView.removeView(child);
            mRecyclerView.dispatchChildDetached(child);
        }

        public void removeViewAt(int index) {
            View child = getChildAt(index);
            if (child != null) {
                removeView(child);
            }
        }

        public void removeAllViews() {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                removeViewAt(i);
            }
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                detachAndScrapViewAt(i, recycler);
            }
        }

        public void detachAndScrapView(View child, Recycler recycler) {
            int index = mRecyclerView.indexOfChild(child);
            if (index >= 0) {
                detachAndScrapViewAt(index, recycler);
            }
        }

        public void detachAndScrapViewAt(int index, Recycler recycler) {
            View child = getChildAt(index);
            ViewHolder holder = getChildViewHolderInt(child);
            mRecyclerView.detachViewAtInternal(index);
            if (holder != null) {
                holder.mDetached = true;
                recycler.scrapView(holder);
            }
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
            removeView(child);
            ViewHolder holder = getChildViewHolderInt(child);
            if (holder != null) {
                recycler.recycleViewHolderInternal(holder);
            }
        }

        public void removeAndRecycleViewAt(int index, Recycler recycler) {
            View child = getChildAt(index);
            if (child != null) {
                removeAndRecycleView(child, recycler);
            }
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        public int getItemViewType(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            return holder == null ? INVALID_TYPE : holder.getItemViewType();
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewHolder holder = getChildViewHolderInt(child);
                if (holder != null && holder.getLayoutPosition() == position && !holder.isRemoved()) {
                    return child;
                }
            }
            return null;
        }

        public View findContainingItemView(View view) {
            return mRecyclerView == null ? null : mRecyclerView.findContainingItemView(view);
        }

        public int getWidth() {
            if (mMeasureWidth >= 0) {
                return mMeasureWidth;
            }
            return mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        }

        public int getHeight() {
            if (mMeasureHeight >= 0) {
                return mMeasureHeight;
            }
            return mRecyclerView != null ? mRecyclerView.getHeight() : 0;
        }

        public int getWidthMode() {
            return mMeasureWidth >= 0 ? mWidthMode : View.MeasureSpec.EXACTLY;
        }

        public int getHeightMode() {
            return mMeasureHeight >= 0 ? mHeightMode : View.MeasureSpec.EXACTLY;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }

        public int getPaddingStart() {
            return mRecyclerView != null ? mRecyclerView.getPaddingStart() : 0;
        }

        public int getPaddingEnd() {
            return mRecyclerView != null ? mRecyclerView.getPaddingEnd() : 0;
        }

        public boolean getClipToPadding() {
            return mRecyclerView != null && mRecyclerView.getClipToPadding();
        }

        public int getLayoutDirection() {
            return mRecyclerView != null ? mRecyclerView.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
        }

        public View getFocusedChild() {
            return mRecyclerView == null ? null : mRecyclerView.getFocusedChild();
        }

        public boolean isAttachedToWindow() {
            return mIsAttachedToWindow;
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public boolean isLayoutRequested() {
            return mRecyclerView != null && mRecyclerView.isLayoutRequested();
        }

        public void postOnAnimation(Runnable action) {
            if (mRecyclerView != null) {
                mRecyclerView.postOnAnimation(action);
            }
        }

        public boolean removeCallbacks(Runnable action) {
            return mRecyclerView != null && mRecyclerView.removeCallbacks(action);
        }

        /**
         * Empty, so no call is rejected during layout or scroll; the library throws
         * IllegalStateException there.
         */
        public void assertNotInLayoutOrScroll(String message) {
        }

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }

        public void onAdapterChanged(Adapter oldAdapter, Adapter newAdapter) {
        }

        public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        }

        public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        }

        public void onItemsChanged(RecyclerView recyclerView) {
        }

        public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        }

        public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
            onItemsUpdated(recyclerView, positionStart, itemCount);
        }

        public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        }

        public void onScrollStateChanged(int state) {
        }

        public android.os.Parcelable onSaveInstanceState() {
            return null;
        }

        public void onRestoreInstanceState(android.os.Parcelable state) {
        }

        public int computeHorizontalScrollOffset(State state) {
            return 0;
        }

        public int computeHorizontalScrollExtent(State state) {
            return 0;
        }

        public int computeHorizontalScrollRange(State state) {
            return 0;
        }

        public int computeVerticalScrollOffset(State state) {
            return 0;
        }

        public int computeVerticalScrollExtent(State state) {
            return 0;
        }

        public int computeVerticalScrollRange(State state) {
            return 0;
        }

        public View onFocusSearchFailed(View focused, int direction, Recycler recycler, State state) {
            return null;
        }

        public View onInterceptFocusSearch(View focused, int direction) {
            return null;
        }

        /**
         * Fixed false with no scrolling; the library's base version scrolls the list to bring the
         * rectangle into view and returns whether it moved.
         */
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            return false;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        @Deprecated
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            onDrawOver(c, parent);
        }

        @Deprecated
        public void onDrawOver(Canvas c, RecyclerView parent) {
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }

    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }

    public interface ChildDrawingOrderCallback {
        int onGetChildDrawingOrder(int childCount, int i);
    }

    public abstract static class ItemAnimator {
        private long mAddDuration = 120;
        private long mRemoveDuration = 120;
        private long mMoveDuration = 250;
        private long mChangeDuration = 250;

        public long getAddDuration() {
            return mAddDuration;
        }

        public void setAddDuration(long addDuration) {
            mAddDuration = addDuration;
        }

        public long getRemoveDuration() {
            return mRemoveDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            mRemoveDuration = removeDuration;
        }

        public long getMoveDuration() {
            return mMoveDuration;
        }

        public void setMoveDuration(long moveDuration) {
            mMoveDuration = moveDuration;
        }

        public long getChangeDuration() {
            return mChangeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }

        public abstract void runPendingAnimations();

        public abstract void endAnimation(ViewHolder item);

        public abstract void endAnimations();

        public abstract boolean isRunning();

        public final void dispatchAnimationFinished(ViewHolder viewHolder) {
            onAnimationFinished(viewHolder);
        }

        public void onAnimationFinished(ViewHolder viewHolder) {
        }
    }

    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;
        private RecyclerView mRecyclerView;
        private LayoutManager mLayoutManager;
        private boolean mRunning;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        public LayoutManager getLayoutManager() {
            return mLayoutManager;
        }

        public boolean isRunning() {
            return mRunning;
        }

        /**
         * Fixed false because start runs the whole scroll inside one call.
         */
        public boolean isPendingInitialRun() {
            return false;
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public int getChildPosition(View view) {
            return mRecyclerView.getChildLayoutPosition(view);
        }

        public View findViewByPosition(int position) {
            return mLayoutManager == null ? null : mLayoutManager.findViewByPosition(position);
        }

        public PointF computeScrollVectorForPosition(int targetPosition) {
            LayoutManager lm = getLayoutManager();
            if (lm instanceof ScrollVectorProvider) {
                return ((ScrollVectorProvider) lm).computeScrollVectorForPosition(targetPosition);
            }
            return null;
        }

        /**
         * Finishes inside this call: the target is jumped into view by scrollToPosition and a
         * layout, then onTargetFound's Action is applied in one scrollByInternal step.
         * onSeekTargetStep is never called and the Action's duration and interpolator are ignored,
         * while the library animates the scroll over frames.
         */
        void start(RecyclerView recyclerView, LayoutManager layoutManager) {
            mRecyclerView = recyclerView;
            mLayoutManager = layoutManager;
            if (mTargetPosition == NO_POSITION || recyclerView == null) {
                return;
            }
            mRunning = true;
            onStart();
            // bring the target on screen, then let the scroller place it where it wants it
            View target = findViewByPosition(mTargetPosition);
            if (target == null) {
                layoutManager.scrollToPosition(mTargetPosition);
                recyclerView.dispatchLayoutStep();
                recyclerView.dispatchOnScrolled(0, 0);
                target = findViewByPosition(mTargetPosition);
            }
            if (target != null) {
                Action action = new Action(0, 0);
                onTargetFound(target, recyclerView.mState, action);
                if (action.getDx() != 0 || action.getDy() != 0) {
                    recyclerView.scrollByInternal(action.getDx(), action.getDy());
                }
            }
            stop();
        }

        protected final void stop() {
            if (!mRunning) {
                return;
            }
            mRunning = false;
            onStop();
            mTargetPosition = NO_POSITION;
            if (mLayoutManager != null && mLayoutManager.mSmoothScroller == this) {
                mLayoutManager.mSmoothScroller = null;
            }
        }

        protected abstract void onStart();

        protected abstract void onStop();

        protected abstract void onSeekTargetStep(int dx, int dy, State state, Action action);

        protected abstract void onTargetFound(View targetView, State state, Action action);

        public static class Action {
            public static final int UNDEFINED_DURATION = Integer.MIN_VALUE;
            private int mDx;
            private int mDy;
            private int mDuration;
            private android.view.animation.Interpolator mInterpolator;

            public Action(int dx, int dy) {
                this(dx, dy, UNDEFINED_DURATION, null);
            }

            public Action(int dx, int dy, int duration) {
                this(dx, dy, duration, null);
            }

            public Action(int dx, int dy, int duration, android.view.animation.Interpolator interpolator) {
                mDx = dx;
                mDy = dy;
                mDuration = duration;
                mInterpolator = interpolator;
            }

            /**
             * Empty: the library's jumpTo makes the scroller jump to that position on its next
             * step.
             */
            public void jumpTo(int targetPosition) {
            }

            public void update(int dx, int dy, int duration, android.view.animation.Interpolator interpolator) {
                mDx = dx;
                mDy = dy;
                mDuration = duration;
                mInterpolator = interpolator;
            }

            public int getDx() {
                return mDx;
            }

            public void setDx(int dx) {
                mDx = dx;
            }

            public int getDy() {
                return mDy;
            }

            public void setDy(int dy) {
                mDy = dy;
            }

            public int getDuration() {
                return mDuration;
            }

            public void setDuration(int duration) {
                mDuration = duration;
            }

            public android.view.animation.Interpolator getInterpolator() {
                return mInterpolator;
            }

            public void setInterpolator(android.view.animation.Interpolator interpolator) {
                mInterpolator = interpolator;
            }
        }

        public interface ScrollVectorProvider {
            PointF computeScrollVectorForPosition(int targetPosition);
        }
    }
}
