package com.alibaba.android.uc.service.web.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.calteno.open.foundation.utils.event.IObserver;

/**
 * The scrolling frame of an article detail page: the web page on top and a native list (comments)
 * below it, scrolled as one.
 * <p>
 * Each child scrolls inside itself; this view moves the two children. Scrolling towards the end
 * first scrolls the page to its bottom, then moves the frame until the list reaches the top, then
 * scrolls the list. Scrolling back goes the other way. The page and the list hand their own
 * flings over at their edges through {@link #fling(int)}; drags that start on the frame itself,
 * or that neither child can take, are handled here.
 */
public class DetailScrollView extends ViewGroup {

    /** True while the user drags this frame (not a child). */
    public boolean isBeingDragged;

    private IDetailWebView webView;
    private IDetailListView listView;
    private IObserver observer;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastMotionY;
    private float downY;
    private int lastFlingY;

    /** Height of the page's own floating title bar and subscribe bar, kept clear above the list. */
    private int webTitleBarHeight;
    private int webSubscribeBarTopHeight;

    private boolean listVisible;
    private boolean webVisible = true;

    public DetailScrollView(Context context) {
        super(context);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setVerticalScrollBarEnabled(false);
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public IDetailWebView getWebView() {
        return webView;
    }

    public void setWebView(IDetailWebView webView) {
        if (this.webView != null && this.webView.getWebViewContainer() != null) {
            removeView(this.webView.getWebViewContainer());
        }
        this.webView = webView;
        if (webView == null) {
            return;
        }
        webView.setScrollView(this);
        View container = webView.getWebViewContainer();
        if (container != null) {
            detach(container);
            addView(container, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setListView(IDetailListView listView) {
        if (this.listView != null && this.listView.getListViewContainer() != null) {
            removeView(this.listView.getListViewContainer());
        }
        this.listView = listView;
        if (listView == null) {
            return;
        }
        listView.setScrollView(this);
        View container = listView.getListViewContainer();
        if (container != null) {
            detach(container);
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateListVisibility();
    }

    private static void detach(View child) {
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    private View webContainer() {
        return webView == null ? null : webView.getWebViewContainer();
    }

    private View listContainer() {
        return listView == null ? null : listView.getListViewContainer();
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec;
            if (lp != null && lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                // The page and the list fill the frame unless given a height of their own.
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        if (getScrollY() > getMaxScrollY()) {
            scrollTo(0, getMaxScrollY());
        }
        updateListVisibility();
    }

    /** How far the frame itself can move: the children's total height beyond the frame's. */
    private int getMaxScrollY() {
        int total = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                total += child.getHeight();
            }
        }
        return Math.max(0, total - getHeight());
    }

    // ---- scrolling ----

    /** The part of dy the frame can take without passing either end. */
    public int adjustScrollY(int dy) {
        int scrollY = getScrollY();
        if (dy > 0) {
            return Math.min(dy, getMaxScrollY() - scrollY);
        }
        return Math.max(dy, -scrollY);
    }

    /** Moves the frame by dy, kept within its range. */
    public void customScrollBy(int dy) {
        int adjusted = adjustScrollY(dy);
        if (adjusted != 0) {
            scrollBy(0, adjusted);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return getScrollY() > 0;
        }
        return getScrollY() < getMaxScrollY();
    }

    /**
     * Scrolls the whole page by dy: the page, the frame and the list in turn. Returns what none of
     * them could take.
     */
    private int dispatchScroll(int dy) {
        if (dy > 0) {
            if (getScrollY() == 0 && webView != null && webView.canScrollVertically(1)) {
                int before = webView.customGetWebScrollY();
                webView.customScrollBy(dy);
                dy -= webView.customGetWebScrollY() - before;
            }
            if (dy > 0) {
                int frame = adjustScrollY(dy);
                customScrollBy(frame);
                dy -= frame;
            }
            if (dy > 0 && listView != null && listView.canScrollVertically(1)) {
                listView.customScrollBy(dy);
                dy = 0;
            }
        } else if (dy < 0) {
            if (listView != null && listView.canScrollVertically(-1) && getScrollY() >= getMaxScrollY()) {
                listView.customScrollBy(dy);
                return 0;
            }
            int frame = adjustScrollY(dy);
            customScrollBy(frame);
            dy -= frame;
            if (dy < 0 && webView != null && webView.canScrollVertically(-1)) {
                int before = webView.customGetWebScrollY();
                webView.customScrollBy(dy);
                dy -= webView.customGetWebScrollY() - before;
            }
        }
        return dy;
    }

    /**
     * Continues a fling with the given velocity (pixels per second; positive moves towards the
     * list). The frame moves first; what is left at its end goes on in the list, or back in the
     * page when flinging up.
     */
    public void fling(int velocityY) {
        if (Math.abs(velocityY) < minFlingVelocity) {
            return;
        }
        scroller.forceFinished(true);
        lastFlingY = getScrollY();
        scroller.fling(0, lastFlingY, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int dy = y - lastFlingY;
        lastFlingY = y;
        int left = adjustScrollY(dy);
        customScrollBy(left);
        if (left != dy) {
            // The frame reached an end: hand the rest of the fling to the child there.
            int velocity = (int) scroller.getCurrVelocity();
            scroller.forceFinished(true);
            if (dy > 0 && listView != null) {
                listView.startFling(velocity);
            } else if (dy < 0 && webView != null) {
                webView.startFling(-velocity);
            }
            return;
        }
        postInvalidateOnAnimation();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateListVisibility();
    }

    private void updateListVisibility() {
        View list = listContainer();
        boolean visible = list != null && list.getVisibility() == VISIBLE
                && list.getTop() < getScrollY() + getHeight();
        if (visible != listVisible) {
            listVisible = visible;
            if (listView != null) {
                listView.onListVisibilityChanged(visible);
            }
        }
        if (webView != null) {
            View web = webContainer();
            // The page counts as hidden once the frame has moved it fully out of view.
            boolean webShown = web == null || getScrollY() < web.getBottom();
            if (webShown != webVisible) {
                webVisible = webShown;
                webView.onWebVisibleChange(webShown);
            }
        }
    }

    public void scrollToTop() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
        if (webView != null) {
            webView.customScrollTo(0);
        }
        if (listView != null) {
            listView.scrollToFirst();
        }
    }

    /** Shows the end of the page, with the frame back at its top. */
    public void scrollToWebViewBottom() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
        if (webView != null) {
            View web = webContainer();
            int visible = web == null ? 0 : web.getHeight();
            webView.customScrollTo(Math.max(0, webView.customComputeVerticalScrollRange() - visible));
        }
    }

    /**
     * Goes back to the page at the given page offset. A positive duration animates the page.
     */
    public void scrollToWeb(float webScrollY, int duration) {
        scroller.forceFinished(true);
        scrollTo(0, 0);
        if (listView != null) {
            listView.scrollToFirst();
        }
        if (webView == null) {
            return;
        }
        int target = Math.max(0, (int) webScrollY);
        if (duration > 0) {
            webView.smoothScrollTo(target, duration, null);
        } else {
            webView.customScrollTo(target);
        }
    }

    /**
     * Brings the list to the top of the frame (below the page's floating bars), with the page
     * scrolled to its end.
     */
    public void forceScrollToListView() {
        scroller.forceFinished(true);
        View list = listContainer();
        if (list == null) {
            return;
        }
        if (list.getVisibility() != VISIBLE) {
            list.setVisibility(VISIBLE);
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
        scrollToWebViewBottom();
        int target = list.getTop() - webTitleBarHeight - webSubscribeBarTopHeight;
        scrollTo(0, Math.max(0, Math.min(target, getMaxScrollY())));
    }

    /**
     * The page grew by delta pixels while the list may be showing: the page is moved with it, so
     * what the user sees stays in place.
     */
    public void onWebContentHeightExtend(int delta) {
        if (delta == 0 || webView == null) {
            return;
        }
        if (getScrollY() > 0) {
            webView.customScrollBy(delta);
        }
        requestLayout();
    }

    /** Heights of the page's own floating bars, kept clear when the list is brought up. */
    public void notifyWebBarHeight(int titleBarHeight, int subscribeBarTopHeight) {
        float scale = webView != null && webView.getScale() > 0 ? webView.getScale() : 1f;
        webTitleBarHeight = Math.max(0, (int) (titleBarHeight * scale));
        webSubscribeBarTopHeight = Math.max(0, (int) (subscribeBarTopHeight * scale));
    }

    // ---- touch ----

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * A drag is taken over when the frame sits between its ends, or when the child under the
     * finger cannot scroll any further in the drag's direction.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastMotionY = ev.getY();
                isBeingDragged = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float diff = downY - y;
                if (!isBeingDragged && Math.abs(diff) > touchSlop) {
                    int direction = diff > 0 ? 1 : -1;
                    boolean frameBetweenEnds = getScrollY() > 0 && getScrollY() < getMaxScrollY();
                    boolean childStuck = !childUnderCanScroll(ev, direction);
                    if (frameBetweenEnds || (childStuck && canScrollVertically(direction))) {
                        isBeingDragged = true;
                        lastMotionY = y;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        return isBeingDragged;
    }

    private boolean childUnderCanScroll(MotionEvent ev, int direction) {
        float y = ev.getY() + getScrollY();
        View web = webContainer();
        if (web != null && y >= web.getTop() && y < web.getBottom()) {
            return webView.canScrollVertically(direction);
        }
        View list = listContainer();
        if (list != null && y >= list.getTop() && y < list.getBottom()) {
            return listView.canScrollVertically(direction);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                int dy = (int) (lastMotionY - y);
                if (!isBeingDragged && Math.abs(dy) > touchSlop) {
                    isBeingDragged = true;
                }
                if (isBeingDragged) {
                    lastMotionY = y;
                    dispatchScroll(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) >= minFlingVelocity) {
                        flingFromTouch(velocity);
                    }
                }
                isBeingDragged = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    /** A fling from a drag on the frame: it starts in the child that is still scrollable first. */
    private void flingFromTouch(int velocity) {
        if (velocity > 0 && getScrollY() == 0 && webView != null && webView.canScrollVertically(1)) {
            webView.startFling(velocity);
        } else if (velocity < 0 && getScrollY() >= getMaxScrollY() && listView != null
                && listView.canScrollVertically(-1)) {
            listView.startFling(velocity);
        } else {
            fling(velocity);
        }
    }
}
