/*
 * Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager library, not served here).
 * A ViewGroup that shows its PagerAdapter's pages side by side, one page wide each; it keeps the current
 * page and offscreenPageLimit pages on each side instantiated, pages by horizontal swipe or
 * setCurrentItem, and reports page scroll, selection and scroll state to its listeners.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an ItemInfo for each instantiated page in mItems, sorted by position, and populate()
 * creates or destroys adapter items so that positions from mCurItem minus to plus
 * mOffscreenPageLimit exist. Layout places page n at n times (client width plus margin), and
 * pageScrolled turns a scroll offset into page, offset and transformer calls. Unlike the AndroidX
 * class, this stub saves no instance state, draws no edge effects and reads only the first pointer
 * of a touch.
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION = 600;

    static class ItemInfo {
        Object object;
        int position;
        boolean scrolling;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    PagerAdapter mAdapter;
    int mCurItem;
    private int mOffscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    private int mPageMargin;
    private Drawable mMarginDrawable;
    private Scroller mScroller;
    private PagerObserver mObserver;
    private List<OnPageChangeListener> mOnPageChangeListeners;
    private OnPageChangeListener mOnPageChangeListener;
    private List<OnAdapterChangeListener> mAdapterChangeListeners;
    private PageTransformer mPageTransformer;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;
    private boolean mPopulatePending;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public boolean isDecor;
        public int gravity;
        float widthFactor = 0.f;
        int position;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            // The layout_gravity attribute is not read here, so gravity is always TOP, whereas
            // AndroidX takes it from the XML attributes.
            super(context, attrs);
            gravity = Gravity.TOP;
        }
    }

    private class PagerObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setFocusable(true);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinimumVelocity = (int) (400 * context.getResources().getDisplayMetrics().density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context);
    }

    // ---------------------------------------------------------------- adapter

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeNonDecorViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        PagerAdapter oldAdapter = mAdapter;
        mAdapter = adapter;
        if (mAdapter != null) {
            if (mObserver == null) {
                mObserver = new PagerObserver();
            }
            mAdapter.setViewPagerObserver(mObserver);
            mPopulatePending = false;
            boolean wasFirstLayout = mFirstLayout;
            mFirstLayout = true;
            if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
        if (mAdapterChangeListeners != null) {
            for (OnAdapterChangeListener l : new ArrayList<>(mAdapterChangeListeners)) {
                l.onAdapterChanged(this, oldAdapter, adapter);
            }
        }
    }

    private void removeNonDecorViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (!(lp instanceof LayoutParams) || !((LayoutParams) lp).isDecor) {
                removeViewAt(i);
            }
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        if (mAdapterChangeListeners == null) {
            mAdapterChangeListeners = new ArrayList<>();
        }
        mAdapterChangeListeners.add(listener);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        if (mAdapterChangeListeners != null) {
            mAdapterChangeListeners.remove(listener);
        }
    }

    void dataSetChanged() {
        int adapterCount = mAdapter.getCount();
        boolean needPopulate = mItems.size() < mOffscreenPageLimit * 2 + 1 && mItems.size() < adapterCount;
        int newCurrItem = mCurItem;
        boolean isUpdating = false;
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                i--;
                if (!isUpdating) {
                    mAdapter.startUpdate(this);
                    isUpdating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(mCurItem, adapterCount - 1));
                    needPopulate = true;
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            mAdapter.finishUpdate(this);
        }
        java.util.Collections.sort(mItems, (a, b) -> a.position - b.position);
        if (needPopulate) {
            setCurrentItemInternal(newCurrItem, false, true);
            requestLayout();
        }
    }

    // ---------------------------------------------------------------- current item

    public void setCurrentItem(int item) {
        mPopulatePending = false;
        setCurrentItemInternal(item, !mFirstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mPopulatePending = false;
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= mAdapter.getCount()) {
            item = mAdapter.getCount() - 1;
        }
        boolean dispatchSelected = mCurItem != item;
        if (mFirstLayout) {
            mCurItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, dispatchSelected);
        }
    }

    private void scrollToItem(int item, boolean smoothScroll, boolean dispatchSelected) {
        int destX = getClientWidth() * item + mPageMargin * item;
        if (smoothScroll) {
            smoothScrollTo(destX, 0);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll(false);
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    public int getPageMargin() {
        return mPageMargin;
    }

    public void setPageMarginDrawable(Drawable d) {
        mMarginDrawable = d;
        invalidate();
    }

    public void setPageMarginDrawable(int resId) {
        setPageMarginDrawable(getContext().getDrawable(resId));
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer, View.LAYER_TYPE_HARDWARE);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer, int pageLayerType) {
        // reverseDrawingOrder and pageLayerType are ignored in this stub, while AndroidX uses them
        // to reverse the child drawing order and to set each page's layer type during scrolling.
        mPageTransformer = transformer;
        populate();
    }

    // ---------------------------------------------------------------- listeners

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    public void clearOnPageChangeListeners() {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.clear();
        }
    }

    private List<OnPageChangeListener> listeners() {
        ArrayList<OnPageChangeListener> all = new ArrayList<>();
        if (mOnPageChangeListener != null) {
            all.add(mOnPageChangeListener);
        }
        if (mOnPageChangeListeners != null) {
            all.addAll(mOnPageChangeListeners);
        }
        return all;
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener l : listeners()) {
            l.onPageSelected(position);
        }
    }

    private void setScrollState(int newState) {
        if (mScrollState == newState) {
            return;
        }
        mScrollState = newState;
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrollStateChanged(newState);
        }
    }

    // ---------------------------------------------------------------- populate

    void populate() {
        populate(mCurItem);
    }

    void populate(int newCurrentItem) {
        if (mAdapter == null) {
            return;
        }
        mCurItem = newCurrentItem;
        mAdapter.startUpdate(this);
        // Unlike AndroidX, which throws IllegalStateException when the adapter count changed
        // without notifyDataSetChanged, this stub simply uses the new count.
        int n = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(n - 1, mCurItem + mOffscreenPageLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                int index = 0;
                while (index < mItems.size() && mItems.get(index).position < pos) {
                    index++;
                }
                mItems.add(index, ii);
            }
        }
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p instanceof LayoutParams && !((LayoutParams) p).isDecor) {
                ItemInfo ii = infoForChild(child);
                if (ii != null) {
                    ((LayoutParams) p).position = ii.position;
                }
            }
        }
        requestLayout();
    }

    ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // isDecor comes only from the LayoutParams field here, while AndroidX also marks children
        // whose class carries its DecorView annotation.
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        super.addView(child, index, params);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    // ---------------------------------------------------------------- measure / layout

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdapter != null && mItems.isEmpty() && mAdapter.getCount() > 0) {
            populate();
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor) {
                // Decor views are measured over the whole client area and take no space from the
                // pages, unlike AndroidX, which subtracts their size along their gravity.
                int ws = MeasureSpec.makeMeasureSpec(childWidth,
                        lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                int hs = MeasureSpec.makeMeasureSpec(childHeight,
                        lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                child.measure(ws, hs);
            } else {
                ItemInfo ii = mAdapter == null ? null : infoForChild(child);
                float factor = ii == null ? 1f : mAdapter.getPageWidth(ii.position);
                child.measure(MeasureSpec.makeMeasureSpec((int) (childWidth * factor), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            completeScroll(false);
            scrollTo(mCurItem * (w - getPaddingLeft() - getPaddingRight() + mPageMargin), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childWidth = width - paddingLeft - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor) {
                // Decor views always sit at the top-left of the visible area here, whereas
                // AndroidX places them by gravity.
                child.layout(paddingLeft + getScrollX(), paddingTop, paddingLeft + getScrollX() + child.getMeasuredWidth(),
                        paddingTop + child.getMeasuredHeight());
                continue;
            }
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            if (ii == null) {
                continue;
            }
            // Page left edges use position times full width, so getPageWidth changes a page's
            // measured width but not where later pages start, unlike AndroidX, which sums page
            // widths into offsets. Example: width 1080 and margin 20 put position 2 at left
            // padding plus 2200.
            int left = paddingLeft + (childWidth + mPageMargin) * ii.position;
            child.layout(left, paddingTop, left + child.getMeasuredWidth(), paddingTop + child.getMeasuredHeight());
        }
        if (mFirstLayout) {
            mFirstLayout = false;
            scrollTo((childWidth + mPageMargin) * mCurItem, 0);
            pageScrolled(getScrollX());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageMargin > 0 && mMarginDrawable != null && mAdapter != null) {
            int width = getClientWidth();
            for (ItemInfo ii : mItems) {
                int left = getPaddingLeft() + (width + mPageMargin) * ii.position + width;
                mMarginDrawable.setBounds(left, getPaddingTop(), left + mPageMargin, getHeight() - getPaddingBottom());
                mMarginDrawable.draw(canvas);
            }
        }
    }

    // ---------------------------------------------------------------- scrolling

    private void pageScrolled(int xpos) {
        int width = getClientWidth();
        if (width <= 0) {
            return;
        }
        int widthWithMargin = width + mPageMargin;
        int position = xpos / widthWithMargin;
        int offsetPixels = xpos - position * widthWithMargin;
        float offset = (float) offsetPixels / widthWithMargin;
        dispatchOnPageScrolled(position, offset, offsetPixels);
        if (mPageTransformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.isDecor) {
                    continue;
                }
                float transformPos = (float) (child.getLeft() - getPaddingLeft() - xpos) / widthWithMargin;
                mPageTransformer.transformPage(child, transformPos);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int x = mScroller.getCurrX();
            if (oldX != x) {
                scrollTo(x, 0);
                pageScrolled(x);
            }
            postInvalidateOnAnimation();
            if (mScroller.isFinished()) {
                completeScroll(true);
            }
            return;
        }
        completeScroll(true);
    }

    void smoothScrollTo(int x, int y) {
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            completeScroll(false);
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        int width = Math.max(1, getClientWidth());
        // Duration depends on distance only: one page width gives (1 + 1) * 100 = 200 ms, capped
        // at 600, while AndroidX also factors in the fling velocity.
        int duration = Math.min((int) ((Math.abs(dx) / (float) width + 1) * 100), MAX_SETTLE_DURATION);
        mScroller.startScroll(sx, 0, dx, 0, duration);
        postInvalidateOnAnimation();
    }

    private void completeScroll(boolean postEvents) {
        boolean needPopulate = mScrollState == SCROLL_STATE_SETTLING;
        if (needPopulate) {
            mScroller.abortAnimation();
            int x = mScroller.getCurrX();
            if (getScrollX() != x) {
                scrollTo(x, 0);
                pageScrolled(x);
            }
            setScrollState(SCROLL_STATE_IDLE);
            populate();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mAdapter == null) {
            return false;
        }
        if (direction < 0) {
            return getScrollX() > 0;
        }
        return mCurItem < mAdapter.getCount() - 1
                || getScrollX() < (getClientWidth() + mPageMargin) * (mAdapter.getCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                mIsUnableToDrag = false;
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    mScroller.abortAnimation();
                    mIsBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mIsBeingDragged || mIsUnableToDrag) {
                    break;
                }
                float dx = ev.getX() - mLastMotionX;
                float xDiff = Math.abs(dx);
                float yDiff = Math.abs(ev.getY() - mInitialMotionY);
                // No check is made for scrollable child views, whereas AndroidX lets a child that
                // can scroll horizontally keep the drag before the pager intercepts it.
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    mIsBeingDragged = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    setScrollState(SCROLL_STATE_DRAGGING);
                    mLastMotionX = ev.getX();
                } else if (yDiff > mTouchSlop) {
                    mIsUnableToDrag = true;
                }
                break;
            }
            default:
                break;
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastMotionX = mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float xDiff = Math.abs(ev.getX() - mLastMotionX);
                    if (xDiff > mTouchSlop) {
                        mIsBeingDragged = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        setScrollState(SCROLL_STATE_DRAGGING);
                        mLastMotionX = ev.getX();
                    }
                }
                if (mIsBeingDragged) {
                    float deltaX = mLastMotionX - ev.getX();
                    mLastMotionX = ev.getX();
                    int widthWithMargin = getClientWidth() + mPageMargin;
                    float scrollX = getScrollX() + deltaX;
                    float max = widthWithMargin * (float) (mAdapter.getCount() - 1);
                    scrollX = Math.max(0, Math.min(max, scrollX));
                    scrollTo((int) scrollX, getScrollY());
                    pageScrolled((int) scrollX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int initialVelocity = (int) mVelocityTracker.getXVelocity();
                    int widthWithMargin = Math.max(1, getClientWidth() + mPageMargin);
                    int currentPage = getScrollX() / widthWithMargin;
                    float pageOffset = (float) (getScrollX() - currentPage * widthWithMargin) / widthWithMargin;
                    int totalDelta = (int) (ev.getX() - mInitialMotionX);
                    int nextPage;
                    // The fling threshold here is the touch slop, whereas AndroidX uses a separate
                    // fling distance and rounds with 0.4 or 0.6 depending on drag direction, not
                    // 0.5. Example: current page 1 with offset 0.6 and a slow release gives page
                    // 2, and offset 0.4 gives page 1.
                    if (Math.abs(totalDelta) > mTouchSlop && Math.abs(initialVelocity) > mMinimumVelocity) {
                        nextPage = initialVelocity > 0 ? currentPage : currentPage + 1;
                    } else {
                        nextPage = (int) (currentPage + pageOffset + 0.5f);
                    }
                    nextPage = Math.max(0, Math.min(mAdapter.getCount() - 1, nextPage));
                    boolean changed = nextPage != mCurItem;
                    populate(nextPage);
                    scrollToItem(nextPage, true, changed);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    scrollToItem(mCurItem, true, false);
                }
                resetTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void resetTouch() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private boolean mFakeDragging;

    /** Starts a drag driven by code (fakeDragBy) instead of touches; false while the user drags. */
    public boolean beginFakeDrag() {
        if (mIsBeingDragged) {
            return false;
        }
        mFakeDragging = true;
        setScrollState(SCROLL_STATE_DRAGGING);
        mInitialMotionX = mLastMotionX = 0;
        return true;
    }

    /** Moves the pages by xOffset pixels (positive = towards the previous page). */
    public void fakeDragBy(float xOffset) {
        if (!mFakeDragging) {
            throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
        }
        if (mAdapter == null) {
            return;
        }
        mLastMotionX += xOffset;
        int widthWithMargin = getClientWidth() + mPageMargin;
        float max = widthWithMargin * (float) (mAdapter.getCount() - 1);
        float scrollX = Math.max(0, Math.min(max, getScrollX() - xOffset));
        scrollTo((int) scrollX, getScrollY());
        pageScrolled((int) scrollX);
    }

    /** Ends the fake drag and settles on the nearest page. */
    public void endFakeDrag() {
        if (!mFakeDragging) {
            throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
        }
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int widthWithMargin = Math.max(1, getClientWidth() + mPageMargin);
            int currentPage = getScrollX() / widthWithMargin;
            float pageOffset = (float) (getScrollX() - currentPage * widthWithMargin) / widthWithMargin;
            // Only the nearest page is chosen and the fake drag's velocity is ignored, whereas
            // AndroidX treats it like a released touch drag with fling detection.
            int nextPage = Math.max(0, Math.min(mAdapter.getCount() - 1, (int) (currentPage + pageOffset + 0.5f)));
            boolean changed = nextPage != mCurItem;
            populate(nextPage);
            scrollToItem(nextPage, true, changed);
        }
        resetTouch();
        mFakeDragging = false;
    }

    public boolean isFakeDragging() {
        return mFakeDragging;
    }

    public boolean arrowScroll(int direction) {
        // Only switches pages, whereas AndroidX first tries to move focus to a view inside the
        // current page and also accepts FOCUS_FORWARD and FOCUS_BACKWARD.
        if (direction == View.FOCUS_LEFT && mCurItem > 0) {
            setCurrentItem(mCurItem - 1, true);
            return true;
        }
        if (direction == View.FOCUS_RIGHT && mAdapter != null && mCurItem < mAdapter.getCount() - 1) {
            setCurrentItem(mCurItem + 1, true);
            return true;
        }
        return false;
    }
}
