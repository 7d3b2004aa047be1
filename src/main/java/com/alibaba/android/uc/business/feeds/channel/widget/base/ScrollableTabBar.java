/*
 * Shows a row of tabs that the user can drag sideways, fling and tap, and pulls them back with a
 * spring when an end of the row is dragged past the padded edges. Touch input passes through
 * dispatchTouchEvent, which feeds the velocity tracker, then onInterceptTouchEvent, which decides
 * between a tap on a tab and a drag, then onTouchEvent, which damps the finger position with dampX
 * and moves the tabs through trackMotionScroll. AutoScroller and FlingRunnable re-post themselves
 * each frame and push their steps through the same trackMotionScroll. That method clamps each
 * step, shifts every child and adds the step to listOffsetX, which onLayout reads back so a new
 * layout keeps the scroll position. setData must be called to build the tab children from TabData;
 * mTouchMode, lastDampedX and pendingScrollDelta are shared by the touch, fling and animation
 * paths.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar.STFeedsCommonTabView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.listview.OverScrollerV4;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.theme.extra.widget.ThemeViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are moved by shifting each child with offsetLeftAndRight, not by scrolling this view, so
 * child left and right values are the scroll position that every edge check reads.
 */
public class ScrollableTabBar extends ThemeViewGroup implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Multiplier on the platform scroll friction that the fling scroller uses; 1 keeps the
     * platform default.
     */
    public static final float SCROLL_FRICTION_FACTOR = 1f;
    /**
     * Length in milliseconds of the animation that springBack plays to pull an overshooting end
     * back to its padded edge.
     */
    public static final long SPRING_BACK_DURATION = 300;

    /**
     * Title shown by createTabView when a TabData title is null or empty.
     */
    protected static final String EMPTY_TEXT = "unknown";
    protected static final int TOUCH_MODE_SCROLL = 3;

    static final int TOUCH_MODE_REST = -1;
    static final int TOUCH_MODE_DOWN = 0;
    static final int TOUCH_MODE_TAP = 1;
    static final int TOUCH_MODE_DONE_WAITING = 2;
    static final int TOUCH_MODE_FLING = 4;
    /**
     * Default length in milliseconds for scrollChildTo animations; it can be replaced through
     * setScrollToChildDuration.
     */
    static final long SCROLL_TO_CHILD_DURATION = 300;

    public ScrollableTabBar(Context context) {
        super(context);
        initConfiguration();
    }

    /**
     * Kept between calls so hit testing on each touch down does not allocate a new Rect.
     */
    private Rect hitRect;

    /**
     * Walks children from last to first, so the child drawn on top wins where hit rects overlap,
     * and skips any child that is not VISIBLE. getHitRect gives parent coordinates, so x and y
     * must be in this view's space, as MotionEvent.getX/getY are. Returns null when the touch
     * lands on no tab, and the callers then treat it as a direct drag.
     */
    private View findChildAt(int x, int y) {
        if (hitRect == null) {
            hitRect = new Rect();
        }
        final Rect hitRect = this.hitRect;
        for (int childIndex = getChildCount() - 1; childIndex >= 0; childIndex--) {
            final View child = getChildAt(childIndex);
            if (child != null
                    && child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return child;
                }
            }
        } // end for
        return null;
    }

    private OnScrollListener scrollListener;
    /**
     * Last state passed to the listener. It changes only while a listener is set, so with no
     * listener it stays IDLE.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Reads the device's touch slop, which a drag must exceed to start scrolling, and its minimum
     * and maximum fling velocities, which ACTION_UP and computeFlingVelocity use.
     */
    private void initConfiguration() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private int touchSlop;

    /**
     * One of TOUCH_MODE_REST, TOUCH_MODE_DOWN, TOUCH_MODE_TAP,
     * TOUCH_MODE_SCROLL, TOUCH_MODE_DONE_WAITING or TOUCH_MODE_FLING
     */
    protected int mTouchMode = TOUCH_MODE_REST;

    /**
     * Position of the down event that started the motion.
     */
    protected int mMotionX;
    protected int mMotionY;

    protected int mMinimumVelocity;
    protected int mMaximumVelocity;
    protected VelocityTracker mVelocityTracker;
    /**
     * Read only when the FlingRunnable is built, so a change after the first fling does not reach
     * the scroller unless setScrollFrictionFactor is called on the runnable.
     */
    protected float mScrollFrictionFactor = SCROLL_FRICTION_FACTOR;
    private FlingRunnable flingRunnable;

    /**
     * Raw x of the previous move event. It is Integer.MIN_VALUE after a down, which makes dampX
     * return the first move's x unchanged.
     */
    private int lastTouchX;
    /**
     * Finger distance already covered when the drag passed the touch slop. The first scroll step
     * subtracts it so the tabs do not jump by the slop: with slop 8, a drag is seen at +10, and
     * the next move at +14 scrolls by 4, not 14.
     */
    private int pendingScrollDelta;

    /**
     * Starts a drag only once the horizontal distance from the down point is past the slop. With
     * slop 8, a distance of 8 returns false and 9 returns true. Returning true lets
     * onInterceptTouchEvent take the rest of the gesture away from the tab under the finger.
     */
    private boolean tryStartScroll(int scrollDelta, MotionEvent event) {
        if (Math.abs(scrollDelta) > touchSlop) {
            // ok, we're well past the cancelation area, start tracking
            // take over the scrolling from this child
            setTouchMode(TOUCH_MODE_SCROLL);
            pendingScrollDelta = scrollDelta;
            // cancel any components' pressed state
            setPressed(false);
            if (motionView != null) {
                // update the view's pressed state
                motionView.setPressed(false);
                // cancel the motion event
                final MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                motionView.dispatchTouchEvent(cancelEvent);
            }
            // propagate these to instantaneous state
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            // Stops enclosing containers from intercepting the rest of this horizontal drag.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /**
     * stop(false) skips the REST mode and IDLE report, because the callers (a new touch down or a
     * data change) set their own state right after.
     */
    private void stopAutoScroll() {
        if (autoScroller != null && autoScroller.isScrolling()) {
            autoScroller.stop(false);
        }
    }

    private Interpolator springBackInterpolator;

    private Interpolator getSpringBackInterpolator() {
        if (springBackInterpolator == null) {
            springBackInterpolator = new AccelerateDecelerateInterpolator();
        }
        return springBackInterpolator;
    }

    private void setTouchMode(int mode) {
        if (mTouchMode != mode) {
            mTouchMode = mode;
        }
    }

    private AutoScroller autoScroller;

    /**
     * Animates the row by delta pixels with no target child, using a linear curve and a duration
     * based on distance (see startAutoScroll).
     */
    protected void autoScrollList(int delta, boolean useSpring) {
        if (autoScroller == null) {
            autoScroller = new AutoScroller();
        }
        autoScroller.startAutoScrollDefault(delta, useSpring);
    }

    /**
     * Same as above, but tied to a child that is passed to onChildAutoScrolling and
     * onChildAutoScrollingEnd, and with a caller-chosen duration and curve.
     */
    protected void autoScrollList(View child, int delta, long duration, Interpolator interpolator, boolean useSpring) {
        if (autoScroller == null) {
            autoScroller = new AutoScroller();
        }
        autoScroller.startChildAutoScroll(child, delta, duration, interpolator, useSpring);
    }

    /**
     * Builds one tab and registers this bar as its click listener, so a click reaches onClick and
     * then the throttled listener. Returns null when data is null. configTabView lets subclasses
     * style the tab before it is added.
     */
    protected AbstractTabView createTabView(TabData data, int position) {
        STFeedsCommonTabView tabView = null;
        if (data != null) {
            final String title = data.mTitle;
            final String text = TextUtils.isEmpty(title) ? EMPTY_TEXT : title;
            // tab view
            tabView = new STFeedsCommonTabView(getContext());
            tabView.setText(text);
            tabView.setOnClickListener(this);
            configTabView(tabView, position);
        }
        return tabView;
    }

    /**
     * 对fling的值做减速阻尼运算
     */
    public int dampFlingDelta(int delta) {
        // Slows fling steps once an end of the row has passed its padded edge. A positive step
        // (row moving right) checks only how far the first tab's left is past the left padding. A
        // negative step checks only how far the last tab's right falls short of the right padded
        // edge. The overshoot, divided by springBackExtra, gives p, and the step is scaled by
        // (1-p)^2. Rows no wider than the view are left undamped.
        if (isContentLongerThanContainer()
                && getChildCount() >= 1) {
            float percentage = 0;
            float factor = 0;
            if (delta > 0) {
                final View child = getChildAt(0);
                final int left = getCustomPaddingLeft();
                if (child != null && child.getLeft() > left) {
                    percentage = (float) (child.getLeft() - left) / (float) (getSpringBackExtra());
                }
            } else { // if (delta < 0) {
                final View child = getChildAt(getChildCount() - 1);
                final int right = getWidth() - getCustomPaddingRight();
                if (child != null && child.getRight() < right) {
                    percentage = (float) (right - child.getRight()) / getSpringBackExtra();
                }
            }
            if (percentage != 0) {
                factor = 1f - percentage;
                // 平方差阻尼
                factor = factor * factor;
                // With springBackExtra 100 and an overshoot of 20, p is 0.2 and the factor is
                // 0.64, so a step of 10 becomes 6.
                delta = Math.round(delta * factor);

                // 如果factor小于0.4，或delta绝对值为1，则返回0
                if (factor < 0.4f
                        || Math.abs(delta) == 1) {
                    return 0;
                }
            }
        }
        return delta;
    }

    /**
     * Returns the damped absolute x for a drag. It finds the overshoot d of the first tab past the
     * left padding, or of the last tab short of the right padded edge, and scales the raw finger
     * step |x - lastX| by (1 - min(d / springBackExtra, 1))^2. The scaled step is added to
     * lastDampedX in the finger's direction. Steps back toward the edge are damped by the same
     * factor, because only the overshoot is used.
     */
    protected int dampX(int x, int lastX, int lastDampedX, int downX) {
        if (getChildCount() == 0
                || lastX == Integer.MIN_VALUE
                || lastDampedX == Integer.MIN_VALUE) {
            // No tabs, or no earlier move since the down, gives nothing to damp against, so the
            // raw x is used.
            return x;
        }
        final View firstChild = getChildAt(0);
        final View lastChild = getChildAt(getChildCount() - 1);
        if (firstChild == null
                || lastChild == null) {
            return x;
        }

        double dampFactor = 0;
        final int firstChildLeft = firstChild != null ? firstChild.getLeft() : 0;
        final int firstChildPaddingLeft = getCustomPaddingLeft();
        final int lastChildRight = lastChild != null ? lastChild.getRight() : 0;
        final int lastChildPaddingRight = getWidth() - getCustomPaddingRight();

        // Pixels the row may be pulled past either padded edge, set with setSpringBackExtra.
        final int spec = springBackExtra;

        if (firstChildLeft > firstChildPaddingLeft) {
            dampFactor = (double) (firstChildLeft - firstChildPaddingLeft) / spec;
        } else if (lastChildRight < lastChildPaddingRight) {
            dampFactor = (double) (lastChildPaddingRight - lastChildRight) / spec;
        } else {
            dampFactor = 1;
        }
        // A factor of exactly 1 means no overshoot, or an overshoot equal to the limit, and the
        // raw x is returned.
        if (dampFactor == 1) {
            // 未越界或刚好到达伸展上限，不做阻尼
            return x;
        }
        // An overshoot beyond the limit clamps to 1, which makes the factor 0, so the row stops
        // following the finger. With a limit of 100, an overshoot of 150 leaves x at lastDampedX.
        dampFactor = dampFactor > 1 ? 1 : dampFactor;
        // y = (1-x)^2 单调递减函数
        dampFactor = (1 - dampFactor) * (1 - dampFactor);
        // With a limit of 100 and an overshoot of 50, the factor is 0.25. A finger step of 8 then
        // moves the damped x by 2, for example from 300 to 302.
        int damped = (int) Math.round((Math.abs(x - lastX) * dampFactor));
        x = (lastDampedX + ((x < lastX) ? -damped : damped));
        return x;
    }

    /**
     * Adds every event to the velocity tracker before children or onTouchEvent see it, so the
     * ACTION_UP velocity read in onTouchEvent includes the up event itself. The tracker is
     * recycled only after super returns for that reason. A down stops any running auto scroll so
     * the finger takes over at once.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final boolean recycleVelocityTracker;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                recycleVelocityTracker = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker = true;
                break;

            case MotionEvent.ACTION_MOVE:
            default:
                recycleVelocityTracker = false;
                break;
        } // end switch
        final boolean handled = super.dispatchTouchEvent(ev);
        if (recycleVelocityTracker
                && mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        return handled;
    }

    /**
     * Takes a velocity in the row's direction of travel; onTouchEvent negates the finger velocity
     * before calling this.
     */
    protected void fling(int velocityX) {
        if (flingRunnable == null) {
            flingRunnable = new FlingRunnable();
        }
        flingRunnable.start(velocityX);
    }

    /**
     * Returns a new list of the current children in left-to-right order; later changes to the
     * children do not change it.
     */
    public List<View> getAllTabs() {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        return views;
    }

    protected View getAutoScrollingChild() {
        return autoScroller != null ? autoScroller.getTargetChild() : null;
    }

    public int getCustomPaddingBottom() {
        return customPaddingBottom;
    }

    public int getCustomPaddingLeft() {
        return customPaddingLeft;
    }

    public int getCustomPaddingRight() {
        return customPaddingRight;
    }

    public int getCustomPaddingTop() {
        return customPaddingTop;
    }

    /**
     * Total horizontal shift applied to the tabs since the last reset; positive means shifted
     * right. onLayout adds it to the left padding, so every code path that shifts children must
     * also update this value, or the next layout undoes the shift.
     */
    private int listOffsetX;
    private View motionView;

    public int getListOffsetX() {
        return listOffsetX;
    }

    protected View getMotionView() {
        return motionView;
    }

    private Interpolator scrollToChildInterpolator;
    /**
     * Duration used by the two-argument scrollChildTo, set by setScrollToChildDuration.
     */
    private long scrollToChildDuration = SCROLL_TO_CHILD_DURATION;

    protected Interpolator getScrollToChildInterpolator() {
        if (scrollToChildInterpolator == null) {
            scrollToChildInterpolator = new DecelerateInterpolator();
        }
        return scrollToChildInterpolator;
    }

    /**
     * Not range-checked. onTabSelectStatusChanged selects only the tab at this index, so an index
     * outside the children leaves every tab unselected.
     */
    private int selectedTabIndex;

    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    /**
     * Overscroll allowance in pixels. It is both the divisor in the damping formulas and the
     * distance trackMotionScroll lets an end travel past its padded edge.
     */
    private int springBackExtra;

    /**
     * 获取弹性伸展的范围，单位像素
     */
    public int getSpringBackExtra() {
        return springBackExtra;
    }

    private ArrayList<TabData> tabDataList;

    protected ArrayList<TabData> getTabDataList() {
        return tabDataList;
    }

    protected boolean isAutoScrolling() {
        return autoScroller != null ? autoScroller.isScrolling() : false;
    }

    /**
     * True when the first tab's left and the last tab's right both lie within the padded bounds.
     * No children gives false; a null end child gives true without checking.
     */
    protected boolean isContentAllShowingInContainer() {
        if (getChildCount() > 0) {
            final View firstChild = getChildAt(0);
            final View lastChild = getChildAt(getChildCount() - 1);
            // 只要第一个和最后一个的左右边界在容器范围之内，即可
            if (firstChild != null && lastChild != null) {
                if (firstChild.getLeft() < getCustomPaddingLeft()
                        || lastChild.getRight() > (getWidth() - getCustomPaddingRight())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Compares the span from the first tab's left to the last tab's right against the full view
     * width, padding included; equal widths count as not longer. springBack and dampFlingDelta do
     * nothing when this is false.
     */
    protected boolean isContentLongerThanContainer() {
        if (getChildCount() > 0) {
            final View firstChild = getChildAt(0);
            final View lastChild = getChildAt(getChildCount() - 1);
            if (firstChild != null && lastChild != null) {
                final int left = firstChild.getLeft();
                final int contentWidth = lastChild.getRight() - left;
                if (contentWidth <= getWidth()) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public boolean isFling() {
        return flingRunnable != null ? flingRunnable.isFling() : false;
    }

    /**
     * Valid indices run from 0 to childCount - 1.
     */
    protected boolean isValidTabIndex(int index) {
        final int childCount = getChildCount();
        if (index < 0 || index >= childCount) {
            return false;
        }
        return true;
    }

    /**
     * Moves the row at once, with no animation, so the child's left lands at x 0 (not at the left
     * padding). For example, a child at left 250 shifts every tab by -250. The shift is added to
     * listOffsetX so a later layout keeps it.
     */
    protected void jumpToChild(View child) {
        if (child != null) {
            // 计算出移动距离，设置
            final int target = 0;
            final int delta = target - child.getLeft();
            setListOffsetX(getListOffsetX() + delta);
            offsetChildrenLeftAndRight(delta);
        }
    }

    /**
     * Moves children without a layout pass and leaves listOffsetX unchanged, so callers must add
     * the same delta to it as trackMotionScroll and jumpToChild do.
     */
    public void offsetChildrenLeftAndRight(int delta) {
        final int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            final View child = getChildAt(childIndex);
            if (child != null) {
                child.offsetLeftAndRight(delta);
            }
        }
    }

    /**
     * Called through ThrottleClickListener. isCanClick lets subclasses block clicks. The tab index
     * is the child's position, and the new selection is stored and restyled before onTabClicked
     * runs, so the hook sees the new index plus the old one.
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v == null || !isCanClick()) {
                return;
            }
            final int tabIndex = indexOfChild(v);
            if (isValidTabIndex(tabIndex)) {
                final int oldTabIndex = getSelectedTabIndex();
                // 设置当前tab index
                setSelectedTabIndex(tabIndex);
                // 回调
                onTabClicked(tabIndex, oldTabIndex);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Every tab click goes through the throttled listener rather than straight to the
        // selection logic.
        clickListener.onClick(view);
    }

    /**
     * Rebuilds all tabs from the current data list in order. It resets the offset so the new row
     * starts at the left padding on the next layout, and stops any auto scroll or fling left over
     * from the old row. The fling stop reports IDLE; the auto scroll stop does not.
     */
    protected void onDataChanged() {
        // 移除视图
        removeAllViews();
        // 重新设置
        final ArrayList<TabData> dataList = getTabDataList();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                TabData data = dataList.get(i);
                final AbstractTabView v = createTabView(data, i);
                addView(v);
            }
        }
        // Leaving the old offset would place the new tabs at the old scroll position.
        resetListOffset();
        // 停止autoscroll和fling
        stopAutoScroll();
        stopFling();
    }

    /**
     * Decides whether this bar takes the gesture from a tab. A down on a tab records the start
     * point but is not taken, so the tab can show its press. A down during a fling is taken, so
     * onTouchEvent receives the stream and stops the fling. A move past the slop in DOWN mode is
     * taken as a drag. Only horizontal distance is checked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final View motionView = findChildAt(x, y);
                if (mTouchMode != TOUCH_MODE_FLING
                        && motionView != null) {
                    // remember where the motion event started
                    setTouchMode(TOUCH_MODE_DOWN);
                    // save position
                    mMotionX = x;
                    mMotionY = y;
                }
                this.motionView = motionView;
                // Clears the last damped position so the first scroll step is worked out from the
                // pending slop distance instead.
                lastDampedX = Integer.MIN_VALUE;
                if (mTouchMode == TOUCH_MODE_FLING) {
                    // return intercepted
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                switch (mTouchMode) {
                    case TOUCH_MODE_SCROLL:
                        break;
                    case TOUCH_MODE_DOWN:
                        final int dataX = x - mMotionX;
                        if (tryStartScroll(dataX, ev)) {
                            return true;
                        }
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                setTouchMode(TOUCH_MODE_REST);
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                break;
            }
        } // end switch
        return false;
    }

    /**
     * Lays tabs out left to right from the left padding plus listOffsetX, each as tall as this
     * view. When the tabs are narrower than the view, leftover width is spread as gaps that are
     * part of each tab's own frame, so tabs get wider and touch targets grow. For example, with
     * width 400, no padding and three 100 px tabs: space = 100 / 4 = 25, so the first and last
     * tabs get 100 + 12 + 25 = 137 and the middle one 125.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 总宽度
        final int childCount = getChildCount();
        int dataWidth = 0;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) != null
                    && getChildAt(i).getMeasuredWidth() != 0) {
                dataWidth += getChildAt(i).getMeasuredWidth();
            }
        }
        final int width = getMeasuredWidth();
        int space = 0;
        // Gaps apply only when the measured total is above zero and below the view width; wider
        // rows are laid out edge to edge and scroll.
        if (dataWidth > 0 && dataWidth < width) {
            space = width - dataWidth - customPaddingLeft - customPaddingRight;
            space = space / (childCount + 1);
        }

        int customLeft = getCustomPaddingLeft();
        int customTop = getCustomPaddingTop();
        if (childCount > 0) {
            int currentLeft = customLeft + getListOffsetX();
            for (int i = 0; i < childCount; i++) {
                final View view = getChildAt(i);
                if (view != null
                        && view.getVisibility() != View.GONE) {
                    // 子View的宽高
                    final int viewWidth = view.getMeasuredWidth();
                    final int viewHeight = getHeight();

                    final int currentTop = customTop;

                    int viewRight = viewWidth;
                    if (space > 0) {
                        if (i == 0 || i == childCount - 1) {
                            viewRight += (space / 2);
                        }
                        viewRight += space;
                    }
                    currentLeft = currentLeft + viewRight;
                    view.layout(currentLeft - viewRight, currentTop, currentLeft, currentTop + viewHeight);
                }
            } // end for child
        }
    }

    /**
     * Returns true whether or not the view is a valid tab, so the long press is consumed either
     * way.
     */
    @Override
    public boolean onLongClick(View view) {
        final int tabIndex = indexOfChild(view);
        if (isValidTabIndex(tabIndex)) {
            onTabLongClicked(tabIndex);
        }
        return true;
    }

    /**
     * Measures each tab with an UNSPECIFIED width so it takes its natural width even when the row
     * is wider than the bar, which is what makes it scrollable. The parent's height spec is passed
     * through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int wSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (child != null) {
                child.measure(wSpec, heightMeasureSpec);
            }
        } // end for
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Casts every child to AbstractTabView, so only tab views may be added as children.
     */
    protected void onTabSelectStatusChanged(int tabIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            final AbstractTabView tabView = (AbstractTabView) getChildAt(i);
            if (tabView != null) {
                if (i == tabIndex) {
                    tabView.select();
                } else {
                    tabView.unSelect();
                }
            }
        }
    }

    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;

    /**
     * Returns true for every event so this bar receives the whole gesture, including touches on
     * empty space between or beyond tabs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                View motionView = findChildAt(x, y);
                if (mTouchMode != TOUCH_MODE_FLING
                        && motionView != null) {
                    // remember where the motion event started
                    setTouchMode(TOUCH_MODE_DOWN);
                } else if (ev.getEdgeFlags() != 0 && motionView == null) {
                    // Don't handle edge touches immediately -- they may actually belong to one of our
                    // descendants.
                    return false;
                } else {
                    // jumping
                    pendingScrollDelta = 0;
                    mMotionX = x;
                    mMotionY = y;
                    setTouchMode(TOUCH_MODE_SCROLL);
                }
                // Records the start point for touches on a tab. The empty-space case recorded it
                // above; the edge-touch return leaves the old start point.
                if (motionView != null) {
                    // remember where the motion event started
                    mMotionX = x;
                    mMotionY = y;
                }
                this.motionView = motionView;
                this.lastDampedX = Integer.MIN_VALUE;

                this.lastTouchX = Integer.MIN_VALUE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The damped absolute x is compared with mMotionX, which is not damped, so
                // scrollDelta shrinks while an end is overshooting.
                final int dampedX = dampX(x, lastTouchX, this.lastDampedX, this.mMotionX);
                this.lastTouchX = x;
                // 在padding区域内对于左侧第一个子view的向左滑动进行阻尼运算
                // dampedX经过了阻尼运算，而mMotionX未经过阻尼运算
                final int scrollDelta = dampedX - mMotionX;
                switch (mTouchMode) {
                    case TOUCH_MODE_SCROLL:
                        // Skips events where the damped position did not change, for example when
                        // the row is frozen past the overscroll limit.
                        if (lastDampedX != dampedX) {
                            final int incrementalDelta = scrollDelta - pendingScrollDelta;
                            // The first step after a down uses the total distance minus the
                            // pending slop distance; later steps use the change in damped position
                            // since the last event.
                            int motionDelta = lastDampedX != Integer.MIN_VALUE
                                    ? dampedX - lastDampedX   // incremental scroll
                                    : incrementalDelta;// first time scroll
                            // A further rightward pull on an already right-shifted row is scaled
                            // by 1 - offset / springBackExtra. With an offset of 30 and a limit of
                            // 100, a step of 10 becomes 7.
                            if (getListOffsetX() > 0
                                    && motionDelta > 0) {
                                // 越界部分按比例处理
                                motionDelta = (int) (motionDelta
                                        * (1 - (float) getListOffsetX() / (float) getSpringBackExtra()));
                            }
                            if (motionDelta != 0) {
                                trackMotionScroll(incrementalDelta, motionDelta, true);
                            }
                            // The slop distance is used up after the first applied step.
                            pendingScrollDelta = 0;
                            lastDampedX = dampedX;
                        }
                        break;
                    case TOUCH_MODE_DOWN: // fall-through
                    case TOUCH_MODE_TAP:  // fall-through
                    case TOUCH_MODE_DONE_WAITING:
                        tryStartScroll(scrollDelta, ev);
                        break;
                }
                break;
            }
            // On release after a drag, an overshooting row springs back instead of flinging.
            // Otherwise a velocity above the platform minimum starts a fling in the finger's
            // direction, and a slower release just ends the drag. Velocity is in pixels per
            // second, capped at the platform maximum.
            case MotionEvent.ACTION_UP: {
                switch (mTouchMode) {
                    case TOUCH_MODE_SCROLL:
                        if (getChildCount() > 0) {
                            final VelocityTracker vt = mVelocityTracker;
                            vt.computeCurrentVelocity(1000, mMaximumVelocity);
                            int velocityX = (int) vt.getXVelocity();
                            if (Math.abs(velocityX) > mMinimumVelocity) {
                                if (!springBack()) {
                                    fling(-velocityX);
                                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                                }
                            } else {
                                if (!springBack()) {
                                    setTouchMode(TOUCH_MODE_REST);
                                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                                }
                            }
                        } else {
                            setTouchMode(TOUCH_MODE_REST);
                            reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                        }
                        break;
                    case TOUCH_MODE_DOWN:   // fall-through
                    case TOUCH_MODE_TAP:    // fall-through
                    case TOUCH_MODE_DONE_WAITING:
                        setTouchMode(TOUCH_MODE_REST);
                        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                        break;
                }
                setPressed(false);
                invalidate();
                break;
            }
            // Also clears the press on the touched tab, since no ACTION_UP will reach it.
            case MotionEvent.ACTION_CANCEL: {
                setTouchMode(TOUCH_MODE_REST);
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                setPressed(false);
                if (motionView != null) {
                    motionView.setPressed(false);
                }
                break;
            }
        } // end switch
        return true;
    }

    /**
     * Repeated states are not reported. The stored state is updated only while a listener is set.
     */
    void reportScrollStateChange(int newState) {
        if (newState != scrollState) {
            if (scrollListener != null) {
                scrollState = newState;
                scrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    protected void resetListOffset() {
        setListOffsetX(0);
    }

    /**
     * Uses the configured duration and a decelerating curve.
     */
    protected void scrollChildTo(View child, int targetX, boolean spring) {
        scrollChildTo(child, targetX, spring, scrollToChildDuration, getScrollToChildInterpolator());
    }

    /**
     * Animates the whole row so the child's left reaches targetX, and does nothing when it is
     * already there. A child at 120 with target 20 starts a -100 px scroll.
     */
    protected void scrollChildTo(View child, int targetX, boolean spring, long duration, Interpolator interpolator) {
        if (child != null) {
            final int delta = targetX - child.getLeft();
            if (delta != 0) {
                autoScrollList(child, delta, duration, interpolator, spring);
            }
        }
    }

    /**
     * Only stores the values; it does not request a layout, so they take effect on the next layout
     * or scroll.
     */
    public void setCustomPadding(int left, int top, int right, int bottom) {
        this.customPaddingLeft = left;
        this.customPaddingTop = top;
        this.customPaddingRight = right;
        this.customPaddingBottom = bottom;
    }

    /**
     * Keeps the caller's list by reference and rebuilds the tabs at once.
     */
    public void setData(ArrayList<TabData> list) {
        this.tabDataList = list;
        onDataChanged();
    }

    /**
     * Every offset change, including a reset to 0, goes through onListOffsetChanged.
     */
    protected void setListOffsetX(int listOffsetX) {
        this.listOffsetX = listOffsetX;

        onListOffsetChanged();
    }

    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setScrollToChildDuration(long scrollToChildDuration) {
        this.scrollToChildDuration = scrollToChildDuration;
    }

    /**
     * Restyles all tabs at once through select and unSelect.
     */
    public void setSelectedTabIndex(int tabIndex) {
        this.selectedTabIndex = tabIndex;
        onTabSelectStatusChanged(tabIndex);
    }

    /**
     * A value of 0 stops ends from passing their padded edges; trackMotionScroll uses the
     * allowance only when the row is wider than the view.
     */
    public void setSpringBackExtra(int extra) {
        springBackExtra = extra;
    }

    /**
     * Damped x of the last applied drag step, or Integer.MIN_VALUE right after a down.
     */
    private int lastDampedX;

    /**
     * Returns true only when it started an animation. The left end is checked first: a first tab
     * right of the left padding is animated back to it. Otherwise a last tab ending short of the
     * right padded edge is animated so its right meets that edge. With width 400, right padding 10
     * and a last tab 80 wide, the target left is 310.
     */
    protected boolean springBack() {
        if (!isContentLongerThanContainer()) {
            return false;
        }
        final int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }
        final View firstChild = getChildAt(0);
        if (firstChild == null) {
            return false;
        } else if (firstChild.getLeft() > getCustomPaddingLeft()) {
            scrollChildTo(firstChild, getCustomPaddingLeft(), true, SPRING_BACK_DURATION, getSpringBackInterpolator());
            return true;
        } else {
            final View lastChild = getChildAt(childCount - 1);
            if (lastChild == null) {
                return false;
            } else if (lastChild.getRight() < getWidth() - getCustomPaddingRight()) {
                final int targetX = getWidth() - getCustomPaddingRight() - lastChild.getWidth();
                scrollChildTo(lastChild, targetX, true, SPRING_BACK_DURATION, getSpringBackInterpolator());
                return true;
            }
        }
        return false;
    }

    public void stopFling() {
        if (flingRunnable != null && flingRunnable.isFling()) {
            flingRunnable.endFling();
        }
    }

    /**
     * @param deltaY            Pixels that were tracked from the initial down touch.
     * @param incrementalDeltaY Pixels that have been tracked since the last scroll event.
     * @return The incremental delta for x, altered to fit in the
     * scrollable range, or Integer.MIN_VALUE if scrolling is not possible
     */
    protected int trackMotionScroll(int deltaY, int incrementalDeltaY, boolean springBack) {
        // Subclasses can change or consume the step in handleChildScroll. A result of 0 means
        // nothing should move, and the step is returned as it came in.
        final int handledDelta = handleChildScroll(incrementalDeltaY);
        if (handledDelta == 0) {
            return incrementalDeltaY;
        }
        // Moves the total distance by the same amount the hook changed the step.
        deltaY = deltaY + (handledDelta - incrementalDeltaY);
        lastDampedX = deltaY;

        final int childCount = getChildCount();
        if (childCount == 0) {
            return Integer.MIN_VALUE;
        }

        final View firstChild = getChildAt(0);
        if (firstChild == null) {
            return Integer.MIN_VALUE;
        }
        final View lastChild = getChildAt(childCount - 1);
        if (lastChild == null) {
            return Integer.MIN_VALUE;
        }
        // Extra distance an end may travel past its padded edge during this step.
        int listPadding = 0;
        if (springBack && isContentLongerThanContainer()) {
            listPadding = springBackExtra;
        }

        final int firstChildLeft = firstChild.getLeft();
        final int lastChildRight = lastChild.getRight();

        final int listLeft = getCustomPaddingLeft();
        final int listRight = getCustomPaddingRight();

        // rightOffset is how far the first tab sits left of the padded left edge; leftOffset is
        // how far the last tab extends past the padded right edge. Both are positive when that end
        // is hidden.
        final int rightOffset = listLeft - firstChildLeft;
        final int listEnd = getWidth() - listRight;
        final int leftOffset = lastChildRight - listEnd;

        // Both the total and the step are kept below the padded width: with width 400 and 20 px
        // padding each side, at most 359 px either way.
        final int width = getWidth() - listLeft - listRight;
        if (deltaY < 0) {
            deltaY = Math.max(-(width - 1), deltaY);
        } else {
            deltaY = Math.min(width - 1, deltaY);
        }

        int end;
        if (handledDelta < 0) {
            end = Math.max(-(width - 1), handledDelta);
        } else {
            end = Math.min(width - 1, handledDelta);
        }

        // When both ends have at least the step's length of room, counting the overscroll
        // allowance, the row moves without further checks.
        final int count = Math.abs(end);
        if (rightOffset > 0 && rightOffset + listPadding >= count
                && leftOffset > 0 && leftOffset + listPadding >= count) {
            // 两侧都在越界范围之内，直接移动
            offsetChildrenLeftAndRight(end);
        } else {
            // A rightward move may not push the first tab past the left padding plus the
            // allowance. With padding 20, allowance 50 and a first tab at 60, a step of 20 is cut
            // to 10.
            if (end > 0) {
                // 向右移动，不得超过左侧伸展上限
                final int leftLimit = listLeft + listPadding;
                if (firstChildLeft >= leftLimit) {
                    return Integer.MIN_VALUE;
                }
                if (end + firstChildLeft > leftLimit) {
                    end = leftLimit - firstChildLeft;
                    if (end == 0) {
                        return Integer.MIN_VALUE;
                    }
                }
            } else if (rightOffset < 0) {
                end = Math.max(end, rightOffset);
            } else {
                // 向左移动，不得超过右侧伸展上限
                final int rightLimit = listEnd - listPadding;
                if (!canMoveRight(lastChildRight, rightLimit)) {
                    return Integer.MIN_VALUE;
                }
                if (!canMoveRight(lastChildRight + end, rightLimit)) {
                    end = rightLimit - lastChildRight;
                    if (end == 0) {
                        return Integer.MIN_VALUE;
                    }
                }
            }
            offsetChildrenLeftAndRight(end);
        }

        invalidate();
        // Keeps listOffsetX in step with the children so onLayout reproduces the position. The
        // returned step, or Integer.MIN_VALUE when nothing could move, tells AutoScroller and
        // FlingRunnable whether to go on.
        setListOffsetX(getListOffsetX() + end);
        return end;
    }

    /**
     * Uses a TranslateAnimation only for timing and easing. Each frame it reads the animation's Y
     * translation as the horizontal distance covered so far, passes the change since the last
     * frame to trackMotionScroll, and re-posts itself on the view's queue.
     */
    public class AutoScroller implements Runnable {
        Transformation transformation = new Transformation();
        TranslateAnimation animation;
        Interpolator linearInterpolator = new LinearInterpolator();
        /**
         * Translation already applied, so each frame moves only the difference.
         */
        int lastOffset;
        float[] matrixValues = new float[9];
        /**
         * Passed to trackMotionScroll to decide whether the overscroll allowance applies.
         */
        boolean useSpringBackExtra;
        View targetChild;

        AutoScroller() {
        }

        /**
         * The duration is proportional to distance, limited to 128 to 300 ms. For example, 60 px
         * gives 50, raised to 128; 240 px gives 200; 600 px gives 500, lowered to 300.
         */
        void startAutoScroll(int offset, Interpolator interpolator, boolean spring) {
            // 时长与距离成正比，限制在128ms到300ms之间
            final int duration = Math.max(Math.min((int) (Math.abs(offset) / 1.2f), 300), 128);
            startChildAutoScroll(null, offset, duration, interpolator, spring);
        }

        void startAutoScrollDefault(int offset, boolean spring) {
            startAutoScroll(offset, linearInterpolator, spring);
        }

        /**
         * Replaces any running animation and restarts the distance count from 0, so a new scroll
         * starts from wherever the row currently is.
         */
        void startChildAutoScroll(View target, int offset, long duration, Interpolator interpolator, boolean spring) {
            duration = Math.max(0, duration);

            this.lastOffset = 0;
            this.useSpringBackExtra = spring;
            this.targetChild = target;

            // Only Y is animated, from 0 to offset; X stays 0.
            this.animation = new TranslateAnimation(0, 0, 0, offset);
            animation.setInterpolator(interpolator);
            // Sizes are zero because only the absolute translation values are used.
            animation.initialize(0, 0, 0, 0);
            // A start time of -1 makes the animation take its start time from the first
            // getTransformation call, so the clock passed in run is used consistently.
            animation.setStartTime(-1);
            animation.setDuration(duration);
            animation.start();

            postInvalidate();
            post(this);
        }

        public View getTargetChild() {
            return targetChild;
        }

        public boolean isScrolling() {
            return animation != null;
        }

        @Override
        public void run() {
            if (animation == null) {
                return;
            }
            final long currentTime = System.currentTimeMillis();
            boolean more = animation != null
                    && animation.getTransformation(currentTime, transformation);
            boolean advanced = false;
            if (more) {
                // 动画的Y方向位移作为水平滚动距离
                transformation.getMatrix().getValues(matrixValues);
                // Truncated to whole pixels; the next frame's difference makes up the lost
                // fraction.
                final int target = (int) matrixValues[Matrix.MTRANS_Y];
                int offset = target - lastOffset;
                offset = trackMotionScroll(target, offset, useSpringBackExtra);
                advanced = offset != Integer.MIN_VALUE;

                lastOffset = target;
                onChildAutoScrolling(targetChild);
                postInvalidate();
            }
            // Stops when the animation finishes or when trackMotionScroll reports that the row can
            // no longer move.
            if (more && advanced) {
                post(this);
            } else {
                // Called before stop clears targetChild, so the hook still receives the child.
                onChildAutoScrollingEnd(targetChild);
                stop();
            }
        }

        public void stop() {
            stop(true);
        }

        /**
         * With callback true it also resets the touch mode and reports IDLE; stopAutoScroll passes
         * false.
         */
        public void stop(boolean callback) {
            animation = null;
            targetChild = null;
            if (callback) {
                setTouchMode(TOUCH_MODE_REST);
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    }

    /**
     * Each frame, advances the scroller, turns the change in its x into a row step, damps and
     * clamps that step, and passes it to trackMotionScroll. When the fling ends it springs back
     * any overshoot.
     */
    public class FlingRunnable implements Runnable {
        /**
         * Starting velocities are scaled by SCROLL_VELOCITY_FACTOR; slow results below
         * MIN_ACCELERATE_VELOCITY are then raised by ACCELERATE_FACTOR, but not past that
         * threshold.
         */
        public static final float SCROLL_VELOCITY_FACTOR = 0.6f;
        public static final float ACCELERATE_FACTOR = 1.6f;
        public static final int MIN_ACCELERATE_VELOCITY = 500;

        private float scrollVelocityFactor = SCROLL_VELOCITY_FACTOR;
        private float accelerateFactor = ACCELERATE_FACTOR;
        private int minAccelerateVelocity = MIN_ACCELERATE_VELOCITY;

        private OverScrollerV4 scroller;
        private int lastX;
        private boolean flinging;

        public FlingRunnable() {
            scroller = new OverScrollerV4(getContext(), null, false);
            setScrollFrictionFactor(mScrollFrictionFactor);
        }

        /**
         * Scales the speed, lifts slow flings, then clamps to the platform limits and restores the
         * sign. For example, 1000 becomes 600; 500 becomes 300 then 480; 700 becomes 420 then 672,
         * capped at 500. A result under the platform minimum is set to that minimum.
         */
        private int computeFlingVelocity(int velocity) {
            int absVelocity = (int) (Math.abs(velocity) * scrollVelocityFactor);
            if (absVelocity < minAccelerateVelocity) {
                absVelocity = (int) (absVelocity * accelerateFactor);
                if (absVelocity > minAccelerateVelocity) {
                    absVelocity = minAccelerateVelocity;
                }
            }
            if (mMinimumVelocity > 0 && absVelocity < mMinimumVelocity) {
                // 不得小于下限速度
                velocity = (velocity > 0) ? mMinimumVelocity : -mMinimumVelocity;
            } else if (mMaximumVelocity > 0 && absVelocity > mMaximumVelocity) {
                // 不得大于上限速度
                velocity = (velocity > 0) ? mMaximumVelocity : -mMaximumVelocity;
            } else {
                velocity = (velocity > 0) ? absVelocity : -absVelocity;
            }
            return velocity;
        }

        /**
         * Reports IDLE and stops the scroller, so a frame already posted stops too, because it
         * sees a mode other than FLING.
         */
        public void endFling() {
            flinging = false;
            setTouchMode(ScrollableTabBar.TOUCH_MODE_REST);
            scroller.forceFinished(true);
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
        }

        /**
         * Gives 0 when no fling is running.
         */
        public float getFlingVelocity() {
            if (this.flinging) {
                return scroller.getCurrVelocity();
            }
            return 0;
        }

        public boolean isFling() {
            return this.flinging;
        }

        @Override
        public void run() {
            // A new touch or an endFling changes the mode, which ends the fling here without more
            // movement.
            if (mTouchMode != ScrollableTabBar.TOUCH_MODE_FLING) {
                flinging = false;
                return;
            }

            if (getChildCount() == 0) {
                endFling();
                return;
            }

            final OverScrollerV4 scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();

            // Flip sign to convert finger direction to list items direction
            int delta = lastX - x;

            int dampedDelta = ScrollableTabBar.this.dampFlingDelta(delta);
            // Damping that wipes out a nonzero step means an end has gone far enough past its
            // edge, so the fling stops and springs back.
            if (delta != 0 && dampedDelta == 0) {
                // 阻尼后位移为0，则停止fling
                more = false;
            }
            // Pretend that each frame of a fling scroll is a touch scroll
            if (dampedDelta > 0) {
                // Same limit as in trackMotionScroll: less than the padded width per frame.
                dampedDelta = Math.min(getWidth() - getCustomPaddingLeft() - getCustomPaddingRight() - 1, dampedDelta);
            } else {
                dampedDelta = Math.max(-(getWidth() - getCustomPaddingLeft() - getCustomPaddingRight() - 1), dampedDelta);
            }

            // Integer.MIN_VALUE means an end hit its limit, which also ends the fling.
            boolean advanced = trackMotionScroll(x, dampedDelta, true) != Integer.MIN_VALUE;
            if (more && advanced) {
                ScrollableTabBar.this.invalidate();
                lastX = x;
                ScrollableTabBar.this.post(this);
            } else {
                endFling();
                springBack();
            }
        }

        /**
         * Friction is set relative to the platform default.
         */
        public void setScrollFrictionFactor(float frictionFactor) {
            scroller.setFriction(ViewConfiguration.getScrollFriction() * frictionFactor);
        }

        /**
         * Starts at the end of the range opposite to the travel direction, so the scroller has the
         * whole int range to move through. A negative velocity starts at Integer.MAX_VALUE and x
         * falls, which makes lastX - x positive and moves the row right.
         */
        public void start(int velocity) {
            final int initialX = velocity < 0 ? Integer.MAX_VALUE : 0;
            this.lastX = initialX;

            velocity = computeFlingVelocity(velocity);
            // Only x flings, between 0 and Integer.MAX_VALUE; y stays at 0.
            scroller.fling(initialX, 0, velocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

            setTouchMode(ScrollableTabBar.TOUCH_MODE_FLING);
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
            post(this);
            flinging = true;
        }
    }

    /**
     * Interface definition for a callback to be invoked when the scroll state
     * changes.
     */
    public interface OnScrollListener {

        /**
         * The view is not scrolling.
         */
        int SCROLL_STATE_IDLE = 0;

        /**
         * The user is scrolling using touch, and their finger is still on the screen
         */
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        /**
         * The user had previously been scrolling using touch and had performed a fling. The animation is now coasting to a stop
         */
        int SCROLL_STATE_FLING = 2;

        /**
         * Callback method to be invoked when the scroll state changes.
         *
         * @param view        The view whose scroll state is being reported
         * @param scrollState The current scroll state. One of {@link #SCROLL_STATE_IDLE},
         *                    {@link #SCROLL_STATE_TOUCH_SCROLL} or {@link #SCROLL_STATE_FLING}.
         */
        void onScrollStateChanged(ScrollableTabBar view, int scrollState);
    }

    /**
     * 子类配置TabView样式就在此函数中实现
     */
    protected void configTabView(AbstractTabView view, int position) {
    }

    /**
     * Subclass hook that may change the step before the row moves; returning 0 makes
     * trackMotionScroll skip the move.
     */
    protected int handleChildScroll(int delta) {
        return delta;
    }

    /**
     * Returning false makes tab clicks do nothing.
     */
    protected boolean isCanClick() {
        return true;
    }

    protected void onChildAutoScrolling(View targetChild) {
    }

    /**
     * Called once when an auto scroll animation finishes or hits a limit.
     */
    public void onChildAutoScrollingEnd(View targetChild) {
    }

    /**
     * Called after every change to listOffsetX, including resets.
     */
    protected void onListOffsetChanged() {
    }

    protected void onTabClicked(int currentTabIndex, int previousTabIndex) {
    }

    protected void onTabLongClicked(int position) {
    }

    /**
     * True while the last tab's right is still beyond the limit, so a leftward move may go on.
     */
    protected boolean canMoveRight(int view, int list) {
        return view > list;
    }

    public static class ImageTabData extends TabData {
        public String mImgRes;
    }

    public static class TabData {
        public long mId;
        public String mTitle;
    }

    /**
     * A text tab whose selection progress drives both opacity (0.7 to 1) and scale (1 to 1.2),
     * with an optional dot drawn near its top right.
     */
    public static class TabView extends TextView {
        protected static final float SELECT_ALPHA = 1.0f;
        protected static final float UNSELECT_ALPHA = 0.7f;
        protected static final float SELECT_SCALE = 1.2f;
        protected static final float UNSELECT_SCALE = 1.0f;

        /**
         * 0 is fully unselected and 1 fully selected; values in between come from callers
         * animating the change.
         */
        protected float mProgress; // 动画值 0-1

        private final Paint paint;
        private final int tipsRadius;
        private final int tipsSpacing;

        private boolean selected;
        private boolean tipsEnabled;
        private long channelId;

        public TabView(Context context) {
            super(context);
            tipsSpacing = (int) ResHelper.dpToPxF(5);
            paint = new Paint();
            tipsRadius = (int) ResHelper.dpToPxF(2);

            setGravity(Gravity.CENTER);
            // Applies the unselected opacity and scale at once, so a new tab starts at 0.7 opacity
            // and normal size.
            unSelect();
            paint.setColor(Color.BLACK);
        }

        public long getChannelId() {
            return channelId;
        }

        public boolean getTipsEnable() {
            return tipsEnabled;
        }

        public boolean isSelect() {
            return selected;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (tipsEnabled) {
                // The dot's center sits one radius past the right padding edge and 10 dp below the
                // top padding. It is drawn before the text so the text lands on top.
                canvas.drawCircle(getWidth() - getPaddingRight() + tipsRadius, getPaddingTop() + tipsSpacing * 2, tipsRadius, paint);
            }
            super.onDraw(canvas);
        }

        public void select() {
            selected = true;
            setProgress(1);
        }

        public void setChannelId(long id) {
            this.channelId = id;
        }

        /**
         * Interpolates linearly between the unselected and selected values; 0.5 gives a scale of
         * 1.1 and an opacity of 0.85.
         */
        public void setProgress(float progress) {
            mProgress = progress;
            final float scale = UNSELECT_SCALE + (SELECT_SCALE - UNSELECT_SCALE) * progress;
            ViewUtils.setAlpha(this, UNSELECT_ALPHA + (SELECT_ALPHA - UNSELECT_ALPHA) * progress);
            ViewUtils.setScaleX(this, scale);
            ViewUtils.setScaleY(this, scale);
        }

        public void setTipsEnable(boolean enabled) {
            // Redraws so the dot appears or disappears at once.
            this.tipsEnabled = enabled;
            invalidate();
        }

        public void unSelect() {
            selected = false;
            setProgress(0);
        }
    }
}
