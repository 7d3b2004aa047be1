package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;
import androidx.core.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * A vertical container that puts a pull-down header above a scrolling view (list or recycler).
 * Pulling the view down past the header's threshold and letting go starts a refresh; the owner
 * ends it with {@link #onRefreshComplete(boolean)} (a refresh with no answer ends after 20 s).
 * Mode 1 shows the header, 2 the footer, 3 both.
 */
public abstract class AbsPullToRefreshView<T extends View> extends LinearLayout {

    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        AUTO_REFRESHING,
        REFRESHING_COMPLETE
    }

    private float touchSlop;

    /**
     * 是否可以强制设置整体的距离 当值不为0时设置强制滑动值  否则计算按照比例滑动
     */
    private int maxPullScroll;

    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private int startScrollY;
    private boolean isPulling;

    protected IHeaderLoadingLayout headerLayout;
    protected IFooterLoadingLayout mFooter;

    // 刷新模式：1-下拉 2-上拉 3-两者
    protected int mode = getDefaultMode();
    private boolean scrollingWhileRefreshingEnabled = true;
    public State state = State.RESET;
    /**
     * 滑动动画
     */
    private SmoothScrollRunnable scrollRunnable;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the state change when already RESET, but always cancels the pending 20 s
            // timeout so it cannot fire after the view has settled.
            if (state != State.RESET) {
                Logger.d("AbsPullToRefreshView", "415RESET");
                setState(State.RESET, null);
            }
            removeCallbacks(refreshTimeoutRunnable);
        }
    };

    private Runnable refreshTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("AbsPullToRefreshView", "completeRefreshingImmediately:success:");
            onRefreshCompleted(true);
        }
    };

    protected T mRefreshableView;
    protected RefreshableViewFactory<T> mViewFactory;
    private FrameLayout refreshableViewWrapper;

    public AbsPullToRefreshView(Context context, RefreshableViewFactory<T> viewFactory) {
        this(context, viewFactory, getDefaultMode());
    }

    public AbsPullToRefreshView(Context context, RefreshableViewFactory<T> viewFactory, int mode) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.mViewFactory = viewFactory;
        this.mode = mode;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // The drag threshold is never below 5 px, even on devices reporting a smaller touch slop.
        touchSlop = Math.max(touchSlop, 5);
        mRefreshableView = this.mViewFactory.createRefreshableView(context);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(refreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        updateLayout();
    }

    OnPullToRefreshListener pullToRefreshListener;

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.pullToRefreshListener = listener;
    }

    public void setOnFooterClickListener(OnClickListener listener) {
        if (mFooter != null) {
            mFooter.getView().setOnClickListener(listener);
        }
    }

    /**
     * 更新footer的状态
     *
     * @param state status
     */
    public final void setFooterState(IFooterLoadingLayout.IFooterState state, IFooterLoadingLayout.IFooterData data) {
        if (mFooter != null) {
            mFooter.switchLoadingState(state, data);
        }
    }

    public void onModeChanged() {
    }

    /** Puts the footer under the content; subclasses know where their list takes it. */
    protected void addFooter() {
    }

    public State getState() {
        return state;
    }

    private void onPullScroll() {
        if (headerLayout != null) {
            int scrollY = getRealScrollY();
            // The header only sees offsets of 0 or less; a positive scroll is reported as 0.
            if (scrollY > 0) {
                scrollY = 0;
            }
            headerLayout.onPull(scrollY);
        }
    }

    /**
     * Automatically put the PullToRefreshView into "refreshing" (a.k.a loading)
     * routine. When you want the UI to go into the "Refreshing" mode, use this
     * function.
     *
     */
    public final void autoRefresh() {
        // Ignored while refreshing, while completing, or while a drag is in progress.
        if (!isRefreshingState() && !isPulling) {
            setState(State.AUTO_REFRESHING);
        }
    }

    public final void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateLayout();
        }
    }



    /**
     * 更新headerLayout的状态,如果有需要隐藏headerLayout
     */
    private void updateLayout() {
        // A negative top padding of the header height keeps the header above the visible area
        // until the view scrolls to negative Y.
        if (headerLayout == null) {
            headerLayout = mViewFactory.createHeaderLayout(getContext());
        }
        if (mFooter == null) {
            mFooter = mViewFactory.createFooterLayout(getContext());
        }
        // The header is detached first, so re-adding it at index 0 puts it above the wrapper; with
        // the header disabled it stays detached.
        if (this == headerLayout.getParentView()) {
            removeView(headerLayout.getView());
        }
        if (isHeaderEnabled()) {
            if (headerLayout.getParentView() != null && this != headerLayout.getParentView()) {
                // need switch parent
                ((ViewGroup) headerLayout.getView().getParent()).removeView(headerLayout.getView());

                addView(headerLayout.getView(), 0, getHeaderLoadingLayoutLayoutParams());
            } else if (headerLayout.getParentView() == null) {
                addView(headerLayout.getView(), 0, getHeaderLoadingLayoutLayoutParams());
            }
        }

        // Modes: 1 header only, 2 footer only, 3 both.
        boolean footerEnable = mode == 2
                || mode == 3;
        if (footerEnable) {
            addFooter();
            onModeChanged();
        }

        // Hide Loading Views
        setPadding(getPaddingLeft(), isHeaderEnabled() ? -headerLayout.getHeightSize() : 0,
                getPaddingRight(), getPaddingBottom());

    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    private LinearLayout.LayoutParams getHeaderLoadingLayoutLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getHeaderHeight());
    }

    /**
     * Set drag event when refreshing whether refresh view can be scrolled or
     * not. If it is true, user can scroll it whether it is refreshing or not.
     *
     * @param allowScrollingWhileRefreshing whether can be scrolled or not
     */
    public final void setScrollingWhileRefreshingEnabled(
            boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    /**
     * Returns whether the Header loading layout is currently enabled or not.
     *
     * @return true if the Header loading layout is enabled, false if disabled.
     */
    public final boolean isHeaderEnabled() {
        return mode == 1
                || mode == 3;
    }

    public boolean isPullToDownRefreshEnabled() {
        return isHeaderEnabled();
    }

    /** True while a refresh started by {@link #startPull()} (not by the user) is running. */
    public boolean isAutoRefresh() {
        return state == State.AUTO_REFRESHING;
    }

    /** Starts a refresh as if the user had pulled: the header scrolls in and the listener hears it. */
    public final void startPull() {
        autoRefresh();
    }

    /** Ends the refresh; the header stays briefly to show the result, then scrolls away. */
    public final void completeRefreshing(boolean isSuccess) {
        onRefreshComplete(isSuccess);
    }

    /** Ends any refresh at once and puts the view back at rest. */
    public final void stopRefresh() {
        cancelSmoothScroll();
        removeCallbacks(refreshTimeoutRunnable);
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    /** Stops the header animation that is running, leaving the view where it is. */
    public final void stopAutoScrolling() {
        cancelSmoothScroll();
    }

    public final void switchFooterLoadingState(IFooterLoadingLayout.IFooterState footerState,
                                               IFooterLoadingLayout.IFooterData data) {
        setFooterState(footerState, data);
    }

    /** Passes a command on to the header, e.g. a change of its look. */
    public boolean processCommand(int command, EventParams args, EventParams result) {
        return headerLayout != null && headerLayout.processCommand(command, args, result);
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING || state == State.AUTO_REFRESHING;
    }

    /**
     * Mark the current Refresh as complete. Will Reset the UI and hide the
     * Refreshing View
     *
     * @param isSuccess 是否加载成功
     */
    public final void onRefreshComplete(boolean isSuccess) {
        if (isRefreshingState()) {
            setState(State.REFRESHING_COMPLETE, isSuccess, false);
        }
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** Hears that the user pulled the view down far enough and let go: load new content. */
    public interface OnPullToRefreshListener {
        void onPullDownToRefresh(AbsPullToRefreshView refreshView);

        /** The user started to pull the header into view. */
        void onStartPullToRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean retVal = false;
        if (isHeaderEnabled()) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isPulling = false;
                    break;
                default:
                    // Runs the gesture checks for DOWN or while not yet pulling; once pulling,
                    // every later event is intercepted.
                    if (!(motionEvent.getAction() != MotionEvent.ACTION_DOWN && isPulling)) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The down point is recorded only when a pull could start, so
                                // later moves measure from a valid origin.
                                if (isReadyForPullStart() || isRefreshingState()) {
                                    lastY = downY = motionEvent.getY();
                                    lastX = downX = motionEvent.getX();
                                    startScrollY = getRealScrollY();
                                    isPulling = false;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (!scrollingWhileRefreshingEnabled && isRefreshingState()) {
                                    return true;
                                }
                                // While refreshing with the header partly shown, a drag in either
                                // vertical direction may take over.
                                boolean canTakeControlWhenRefreshing = isRefreshingState() && getRealScrollY() < 0;
                                if (isReadyForPullStart() || canTakeControlWhenRefreshing) {
                                    float y = motionEvent.getY();
                                    float x = motionEvent.getX();
                                    float diff = y - lastY;
                                    float xDiff = x - lastX;
                                    float yDiff = Math.abs(diff);
                                    final boolean isVerticalScroll = yDiff > Math.abs(xDiff);
                                    // Needs movement past the slop, more vertical than horizontal,
                                    // and downward by at least 1 px unless taking over during a
                                    // refresh.
                                    if (yDiff > touchSlop && isVerticalScroll && (diff >= 1F
                                            || canTakeControlWhenRefreshing)) {
                                        lastY = y;
                                        lastX = x;
                                        isPulling = true;
                                    }
                                } else {
                                    // Not ready yet: keep the origin at the current point so a
                                    // pull that starts later in this drag measures from here.
                                    lastY = downY = motionEvent.getY();
                                    lastX = downX = motionEvent.getX();
                                    startScrollY = getRealScrollY();
                                }
                                break;
                        }

                        retVal = isPulling;
                    } else {
                        retVal = true;
                    }
            }
        }
        return retVal;
    }

    /**
     * 是否处于刷新状态
     *
     * @return true-处于刷新中 false-处于非刷新中
     */
    private boolean isRefreshingState() {
        return isRefreshing() || state == State.REFRESHING_COMPLETE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When we're disabled, lets ignore the touch event
        boolean allowTouchEventProgress = isHeaderEnabled();
        if (!allowTouchEventProgress) {
            return false;
        }

        // Returns true to block scrolling when refreshing and scrolling while
        // refreshing is disabled.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // Ignore down events that start at an edge.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    lastY = downY = event.getY();
                    lastX = downX = event.getX();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPulling) {
                    lastY = event.getY();
                    lastX = event.getX();
                    int maxScroll = headerLayout.getHeightSize();
                    float sy = getRealScrollY();
                    final float deltaY = downY - lastY;
                    float scrollRatio = Math.min(Math.abs(sy) / maxScroll, 1);
                    // The damping divisor rises from 1.8 to 2.0 as the header is revealed. With a
                    // 200 px header at scrollY -100, the ratio is 0.5 and the divisor 1.9, so a
                    // 190 px drag moves 100 px.
                    scrollRatio = 1.8f + scrollRatio * 0.20000005F;
                    int newScrollValue;
                    if (isRefreshingState()) {
                        newScrollValue = Math.round(deltaY / scrollRatio);
                    } else {
                        // When not refreshing, an upward drag does not scroll; only downward
                        // movement counts.
                        newScrollValue = Math.round(Math.min(deltaY, 0f) / scrollRatio);
                    }
                    // Clamped to 0 or less, so the content is never pushed above its resting
                    // position.
                    setHeaderScroll(Math.min(0, startScrollY + newScrollValue));
                    if (newScrollValue != 0) {
                        onPullScroll();
                        if (!isRefreshingState()) {
                            float pullToScroll = headerLayout.getRefreshProgress();
                            // Threshold between pull and release: header height times the header's
                            // progress, e.g. 200 * 0.5 = 100 px. It is compared with the scroll
                            // before this move.
                            int firstLevelDist = Math.round(Math.round(maxScroll * pullToScroll));
                            Logger.d("AbsPullToRefreshView", "pullEvent---firstLevelDist=" + firstLevelDist + "--Math.abs(y)=" + Math.abs(sy));
                            if (state != State.PULL_TO_REFRESH && firstLevelDist >= Math.abs(sy)) {
                                setState(State.PULL_TO_REFRESH, null);
                            } else if (state == State.PULL_TO_REFRESH && firstLevelDist < Math.abs(sy)) {
                                setState(State.RELEASE_TO_REFRESH, null);
                            }
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (isPulling) {
                    isPulling = false;
                    // Releasing past the threshold starts a refresh. Otherwise the view snaps back
                    // unless a refresh is already shown.
                    if (this.state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING, null);
                        return true;
                    }
                    if (!isRefreshingState())
                        setState(State.RESET, null);
                    return true;
                }
                break;
        }

        return false;
    }

    protected abstract boolean isReadyForPullStart();

    /**
     * Current pull offset. It is this view's own scroll unless a subclass moves another view
     * (such as the header) instead, in which case it reports that view's scroll.
     */
    protected int getRealScrollY() {
        return getScrollY();
    }

    private void setHeaderScroll(int value) {
        int maximumPullScroll = getMaximumPullScroll();
        // Clamped to plus or minus the maximum pull. With a 200 px header and no override, that is
        // 120 px.
        int yAfterCalculateDelta = Math.max(-maximumPullScroll, value); // 最多滚动的位移 不能超过一定误差
        yAfterCalculateDelta = Math.min(maximumPullScroll, yAfterCalculateDelta);
        scrollTo(0, yAfterCalculateDelta);
    }

    private int getMaximumPullScroll() {
        // A maxPullScroll of 0 means "use 60% of the header height".
        return maxPullScroll != 0 ? maxPullScroll : Math.round(getHeaderHeight() * 0.6F);
    }

    public void setMaxPullScroll(int maxPullScroll) {
        this.maxPullScroll = maxPullScroll;
    }

    /**
     * @return the default mode for this view.
     */
    static int getDefaultMode() {
        return 3;
    }

    public abstract void setEmptyView(View mEmptyView);


    /**
     * @param state       state
     * @param booleans 传给头部的参数，REFRESHING_COMPLETE 时 [1] 表示是否立即恢复
     */
    private void setState(State state, boolean... booleans) {
        if (isHeaderEnabled()) {
            // The header hears of the new state before the field changes and before any scrolling
            // starts.
            headerLayout.setState(state, booleans);
        }
        Logger.d("AbsPullToRefreshView", "setState---state=" + state + "--mState=" + this.state);
        this.state = state;
        switch (state) {
            case RESET:
                isPulling = false;
                smoothScrollTo(0, null);
                Logger.d("AbsPullToRefreshView", "onReset");
                break;
            case PULL_TO_REFRESH:
                if (pullToRefreshListener != null)
                    pullToRefreshListener.onStartPullToRefresh();
                break;
            case REFRESHING:
            case AUTO_REFRESHING:
                // Drops a pending delayed reset from an earlier completion, so it cannot cancel
                // this refresh.
                removeCallbacks(resetRunnable);
                // onRefresh fires only after the header has scrolled into place, or at once if it
                // is already there.
                smoothScrollTo(-getHeaderRefreshAreaHeight(), new ScrollListener() {
                    @Override
                    public void onFinish() {
                        if (pullToRefreshListener != null)
                            pullToRefreshListener.onPullDownToRefresh(AbsPullToRefreshView.this);
                    }
                });
                // 如果20秒还无数据回调 则自动回到空白
                removeCallbacks(refreshTimeoutRunnable);
                // If no completion arrives within 20 s, the reset is posted immediately, without
                // passing through REFRESHING_COMPLETE.
                postDelayed(refreshTimeoutRunnable, 20000);
                break;
            case REFRESHING_COMPLETE:
                // Reads the second value, so callers must pass at least two values here.
                // onRefreshComplete passes false, which gives the 600 ms delayed reset.
                onRefreshCompleted(booleans[1]);
                break;
        }
    }

    /**
     * 刷新完成  数据变化了 恢复初始状态
     *
     * @param immediately 是否立即消失
     */
    private void onRefreshCompleted(boolean immediately) {
        Logger.d("AbsPullToRefreshView", "onRefreshCompleted--immediately:" + immediately);
        // Only one reset is pending at a time; a newer completion replaces the older one.
        removeCallbacks(resetRunnable);
        if (immediately) {
            Logger.d("AbsPullToRefreshView", "post(mResetRunnable)-onRefreshCompleted");
            post(resetRunnable);
        } else {
            Logger.d("AbsPullToRefreshView", "postDelayed(mResetRunnable)-onRefreshCompleted");
            postDelayed(resetRunnable, 600);
        }
    }

    private void smoothScrollTo(int newScrollValue, ScrollListener listener) {
        Logger.d("AbsPullToRefreshView", "pull--smoothScrollTo:" + newScrollValue);
        long duration = getPullToRefreshScrollDuration();
        // A new target replaces any running scroll; the old scroll's listener is not called.
        cancelSmoothScroll();
        int oldScrollValue = getRealScrollY();
        if (oldScrollValue != newScrollValue) {
            Logger.d("AbsPullToRefreshView", "smoothScrollTo--10:oldScrollValue" + oldScrollValue + " newScrollValue:" + newScrollValue);
            this.scrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration, listener);
            if (0 > 0) {
                postDelayed(scrollRunnable, 0);
            } else {
                post(scrollRunnable);
            }
        } else if (listener != null) {
            Logger.d("AbsPullToRefreshView", "3#--oldScrollValue==newScrollValue:" + oldScrollValue);
            listener.onFinish();
        }
    }

    private int getHeaderRefreshAreaHeight() {
        return headerLayout.getRefreshAreaHeight();
    }

    private int getHeaderHeight() {
        return headerLayout != null ? headerLayout.getHeightSize() : 0;
    }

    interface ScrollListener {
        void onFinish();
    }

    /**
     * Animates the scroll once per frame from fromY to toY over duration ms, then calls the
     * listener.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator;
        private final int fromY;
        private final int toY;
        /**
         * 时间差
         */
        private final long duration;
        private final ScrollListener listener;
        boolean continueRunning = true;
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration, ScrollListener listener) {
            this.fromY = fromY;
            this.toY = toY;
            this.interpolator = AbsPullToRefreshView.this.interpolator;
            this.duration = duration;
            this.listener = listener;
        }

        @Override
        public void run() {
            /**
             * 当前任务开始的时间
             */
            if (startTime == -1) {
                // The first frame only records the start time and does not move.
                startTime = android.os.SystemClock.uptimeMillis();
            } else {
                /**
                 * 计算已经花费的时间
                 */
                long normalizedTime = 1000 * (android.os.SystemClock.uptimeMillis() - startTime) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                /**
                 * 最终的滚动距离 由插值器计算
                 */
                int deltaY = Math.round((fromY - toY) * interpolator.getInterpolation(normalizedTime / 1000f));
                // Going from -120 to 0 at interpolation 0.5, deltaY is -60 and currentY is -60.
                currentY = fromY - deltaY;
                setHeaderScroll(currentY);
                onPullScroll();
            }

            /**
             * 未取消且未到达目标位置时继续滚动，否则通知结束
             */
            if (continueRunning && toY != currentY) {
                ViewCompat.postOnAnimation(AbsPullToRefreshView.this, this);
            } else {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    }

    /**
     * @return 回弹到底部需要的时间
     */
    protected long getPullToRefreshScrollDuration() {
        return 250;
    }

    /**
     * 移除滚动任务
     */
    public final void cancelSmoothScroll() {
        if (scrollRunnable != null) {
            // The flag also stops a run that was already dequeued before removeCallbacks.
            scrollRunnable.continueRunning = false;
            removeCallbacks(scrollRunnable);
        }
    }
}
