/*
 * Builds a cycling banner from a list of image widgets held in a TabPager, advances it on a
 * repeating timer and keeps a number indicator, a title view and every tab widget in step with the
 * current page. Callers hand over widgets with setTabs and then call notifyDataSetChanged to add
 * them as pages. The lazily built Timer reads mCycleTime and the tab list each time it fires.
 * Touch events and window visibility stop and restart that timer.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.carousel.STCarouselImageWidget;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TabPagerListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.Timer;

import java.util.Collections;
import java.util.List;

/**
 * 轮播控件
 */
public abstract class CarouselView extends RelativeLayout implements TabPagerListener, TabPager.ScrollableChildView {

    /**
     * May be null until setTabs runs; getTabs swaps null for an empty list so later code can call
     * size() safely.
     */
    protected List<? extends STCarouselImageWidget> mTabs;

    protected TabPager mCarouselTabView;

    /**
     * 轮播周期
     */
    protected int mCycleTime;

    /**
     * Built on first use by getTimer unless setTimer supplied one; onWindowVisibilityChanged only
     * acts when this is non-null.
     */
    private Timer timer;

    private Rect visibleRect = new Rect();

    /**
     * When false, a finished touch stops all timer tasks instead of restarting the cycle, and
     * becoming visible does not restart it.
     */
    private boolean autoPlay;

    /**
     * Page position already reduced modulo the tab count by onTabChanged, returned through
     * getTabIndex.
     */
    public int mIndex;
    protected TextNumberIndicator mIndicate;
    protected BannerTitleText mTitleView;

    public CarouselView(Context context, boolean autoPlay) {
        super(context);
        this.autoPlay = autoPlay;
        initViews();
    }

    private void initViews() {
        mCarouselTabView = new Carousel(getContext());
        mCarouselTabView.setEdgeEffect(null, null);
        mCarouselTabView.setListener(this);

        mIndicate = new TextNumberIndicator(getContext());
        mTitleView = new BannerTitleText(getContext());

        // Both views subscribe to the pager's scroll changes, so they follow drags as well as
        // completed page changes.
        mCarouselTabView.addTabScrollChangeListener(mIndicate);
        mCarouselTabView.addTabScrollChangeListener(mTitleView);

        // The timer starts here even before any tabs or cycle time are set; each tick still checks
        // the tab count, and getTime reads mCycleTime at call time.
        getTimer().doRepeatWithDelay(Carousel.TIMER_ID);
    }

    public class Carousel extends TabPager {

        static final int TIMER_ID = 1;

        public Carousel(Context context) {
            super(context);
            setCycle(true);
        }

        @Override
        protected void onTouchDown() {
            super.onTouchDown();
            // 当用户手动拖动的时候，停止轮播逻辑
            getTimer().stop(TIMER_ID);
        }

        @Override
        protected void onTouchUpOrCancel() {
            super.onTouchUpOrCancel();
            // Not auto-playing means a manual swipe ends all timed advancing.
            if (!autoPlay) {
                getTimer().stopAll();
            } else {
                // 重新启动轮播逻辑
                getTimer().doRepeatWithDelay(TIMER_ID);
            }
        }
    }

    private boolean isOnScreen() {
        getGlobalVisibleRect(visibleRect);
        // True when the global visible rectangle overlaps the device area on both axes; a view
        // scrolled fully off any edge fails one of the four comparisons.
        return (visibleRect.left < SystemInfo.INSTANCE.getDeviceWidth(getContext()) && visibleRect.right > 0)
                && (visibleRect.top < SystemInfo.INSTANCE.getDeviceHeight(getContext()) && visibleRect.bottom > 0);
    }

    private void advanceToNextTab() {
        if (null != mCarouselTabView) {
            mCarouselTabView.snapToNextTab(true);
        }
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // Always claims touch priority so the carousel keeps horizontal drags for itself.
        return true;
    }

    @Override
    public int getTabIndex() {
        return mIndex;
    }

    public List<? extends STCarouselImageWidget> getTabs() {
        if (mTabs == null) {
            mTabs = Collections.emptyList();
        }
        return mTabs;
    }

    protected Timer getTimer() {
        if (null == timer) {
            timer = new Timer(new Timer.IConfig() {

                @Override
                public Runnable getRunnable() {
                    return new Runnable() {

                        @Override
                        public void run() {
                            // With a single tab, or while the view is off screen, the tick is
                            // skipped so no pointless snap happens.
                            if (mTabs != null && mTabs.size() > 1 && isOnScreen()) {
                                advanceToNextTab();
                            }
                        }
                    };
                }

                @Override
                public int getTime() {
                    return mCycleTime;
                }

                @Override
                public int getId() {
                    // Shares the same id that start and stop calls use, so they all address this
                    // task.
                    return Carousel.TIMER_ID;
                }
            });
        }

        return timer;
    }

    public boolean isBeingDragged() {
        return mCarouselTabView.isBeingDragged();
    }

    @Override
    public void onBeginDragged() {
    }

    @Override
    public void onTabChangeStart(int fromIndex, int toIndex) {
    }

    @Override
    public void onTabChanged(int fromIndex, int toIndex) {
        if (getTabs().isEmpty()) {
            return;
        }
        // The modulo folds the pager's index into the tab range; with 3 tabs a fromIndex of 4
        // gives 1.
        int ret = fromIndex % mTabs.size();
        if (mIndicate != null) {
            mIndicate.setCurrentIndex(ret);
        }
        if (mTitleView != null) {
            mTitleView.setCurrentTab(ret);
        }

        setIndex(ret);
        // Each tab is told the shown index so it can react to becoming current or not.
        if (!CollectionUtil.isEmpty(mTabs)) {
            for (STCarouselImageWidget tab : mTabs) {
                tab.updateCurrentShownTabIndex(ret);
            }
        }
    }

    @Override
    public void onTabIndexUpdated(int fromIndex, int toIndex) {
    }

    @Override
    public boolean onTabSlideOut() {
        return false;
    }

    @Override
    public void onTabSliding(int fromIndex, int toIndex) {
    }

    public void notifyDataSetChanged() {
        mCarouselTabView.clearScrollableViews();
        mCarouselTabView.removeAllViews();
        for (STCarouselImageWidget tab : getTabs()) {
            mCarouselTabView.addView(tab);
        }
        // An empty list leaves the drag setting and indicator as they were.
        if (CollectionUtil.isEmpty(getTabs())) {
            return;
        }
        // One tab cannot be swiped, and its indicator is hidden.
        if (getTabs().size() <= 1) {
            mCarouselTabView.setDragSwitchEnable(false);
            mIndicate.setVisibility(GONE);
        } else {
            mCarouselTabView.setDragSwitchEnable(true);
            mIndicate.setCount(getTabs().size());
            mIndicate.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 当可见时再轮询
        if (visibility == VISIBLE && timer != null && autoPlay) {
            timer.doRepeatWithDelay(Carousel.TIMER_ID);
        } else {
            if (timer != null) {
                timer.stop(Carousel.TIMER_ID);
            }
        }
    }

    public void setCycleTime(int mCycleTime) {
        this.mCycleTime = mCycleTime;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setTabTitleData(List<String> titles) {
        if (mTitleView != null) {
            mTitleView.setCardDatas(titles);
        }
    }

    public void setTabs(List<? extends STCarouselImageWidget> tabs) {
        // Old tabs are unregistered first so replaced widgets stop receiving scroll events; this
        // only swaps listeners and the list, and the pages are rebuilt by notifyDataSetChanged.
        if(!CollectionUtil.isEmpty(mTabs)) {
            for (STCarouselImageWidget tab : mTabs) {
                mCarouselTabView.removeTabScrollChangeListener(tab);
            }
        }
        if(!CollectionUtil.isEmpty(tabs)) {
            for (STCarouselImageWidget tab : tabs) {
                mCarouselTabView.addTabScrollChangeListener(tab);
                // Every tab learns the total count of the new list.
                tab.setTabCount(tabs.size());
            }
        }
        this.mTabs = tabs;
    }

    /**
     * Replaces the lazily built timer; callbacks of the replacement are not tied to this view's
     * tabs or cycle time.
     */
    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void snaoToTab(int index, boolean animated) {
        mCarouselTabView.snapToTab(index, animated);
    }

    public void snapToTab(int index) {
        mCarouselTabView.snapToTab(index);
    }

}
