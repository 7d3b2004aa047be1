/*
 * Shows a cycling image carousel: a vertical layout holding a looping TabPager, a number indicator
 * and a title text, with a repeating timer that advances to the next tab. setTabs registers the
 * widgets as scroll listeners and notifyDataSetChanged rebuilds the pager's children from them, so
 * setTabs must come first. Every tab change flows through onTabChanged into the indicator, the
 * title, mIndex and each widget. snapToTabForInit jumps to a tab and, 300 ms later, resumes the
 * GIF on that tab and pauses the rest, unless a drag or a later tab change cancels it first.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.BannerTitleText;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TextNumberIndicator;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TabPagerListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.Timer;

import java.util.Collections;
import java.util.List;

public abstract class CarouselView extends LinearLayout implements TabPagerListener, TabPager.ScrollableChildView {
    protected TabPager mCarouselTabView;
    protected TextNumberIndicator mIndicate;
    protected BannerTitleText mTitleView;
    protected List<? extends STBaseCarouselImageWidget> mTabs;
    protected int mCycleTime;
    public int mIndex;
    private Timer timer;
    private SnapToTabForInitTask initTask = new SnapToTabForInitTask();
    // Set by snapToTabForInit so the resulting tab change does not cancel the pending init task
    private boolean skipNextTabChange;
    /**
     * When false, releasing a touch stops all timers and becoming visible does not restart
     * auto-advance. initViews still starts the timer once regardless.
     */
    private boolean autoPlay;

    /**
     * Pager that pauses auto-advance while a finger is down and, on release, either restarts the
     * delayed repeat or stops everything, depending on autoPlay.
     */
    public class Carousel extends TabPager {
        public Carousel(Context context) {
            super(context);
            setCycle(true);
        }

        @Override
        protected void onTouchDown() {
            super.onTouchDown();
            getTimer().stop(TIMER_ID);
        }

        @Override
        protected void onTouchUpOrCancel() {
            super.onTouchUpOrCancel();
            if(!autoPlay) {
                getTimer().stopAll();
            } else {
                getTimer().doRepeatWithDelay(TIMER_ID);
            }
        }
    }

    public CarouselView(Context context, boolean autoPlay) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.autoPlay = autoPlay;
        initViews();
    }

    private void initViews() {
        mCarouselTabView = new Carousel(getContext());
        mCarouselTabView.setEdgeEffect(null, null);
        mCarouselTabView.setListener(this);
        mIndicate = new TextNumberIndicator(getContext());
        mTitleView = new BannerTitleText(getContext());

        mCarouselTabView.addTabScrollChangeListener(mIndicate);
        mCarouselTabView.addTabScrollChangeListener(mTitleView);

        // Auto-advance starts at construction. The tick does nothing until more than one tab is
        // set, so an empty carousel just idles.
        getTimer().doRepeatWithDelay(TIMER_ID);
    }

    private static final int TIMER_ID = 1;

    /**
     * Deferred GIF sync after snapToTabForInit. It runs only if the view is attached, tabs exist
     * and the carousel still shows the requested tab.
     */
    public class SnapToTabForInitTask implements Runnable {

        int targetIndex;

        @Override
        public void run() {
            if(!isAttachedToWindow()) {
                return;
            }
            if(CollectionUtil.isEmpty(mTabs)) {
                return;
            }
            // mIndex moves on every tab change, so a stale request is dropped. For example, with
            // targetIndex 2 and a swipe to 3, mIndex is 3 and nothing is paused or resumed.
            if(this.targetIndex != mIndex) {
                return;
            }
            for(int i = 0; i < mTabs.size(); i ++) {
                STBaseCarouselImageWidget widget = mTabs.get(i);
                if(widget.getTabIndex() != targetIndex) {
                    widget.pauseGif();
                } else {
                    widget.resumeGif();
                }
            }
        }
    }

    private Rect visibleRect = new Rect();

    /**
     * The view counts as on screen when its global visible rectangle overlaps the device bounds on
     * both axes. visibleRect is reused across timer ticks.
     */
    private boolean isOnScreen() {
        getGlobalVisibleRect(visibleRect);
        return visibleRect.left < SystemInfo.INSTANCE.getDeviceWidth(getContext())
                && visibleRect.right > 0
                && visibleRect.top < SystemInfo.INSTANCE.getDeviceHeight(getContext())
                && visibleRect.bottom > 0;
    }

    private void autoScrollToNext() {
        if (mCarouselTabView != null) {
            mCarouselTabView.snapToNextTab(true);
        }
    }

    @Override
    public int getTabIndex() {
        return mIndex;
    }

    public List<? extends STBaseCarouselImageWidget> getTabs() {
        if (mTabs == null) {
            mTabs = Collections.emptyList();
        }
        return mTabs;
    }

    protected Timer getTimer() {
        if (timer == null) {
            // Built lazily so setTimer can supply another instance first. getTime reads mCycleTime
            // at call time, not a value captured here.
            timer = new Timer(new Timer.IConfig() {

                @Override
                public Runnable getRunnable() {
                    return new Runnable() {

                        @Override
                        public void run() {
                            // With no tabs or a single tab, there is nothing to cycle to.
                            if (mTabs == null || mTabs.size() <= 1) {
                                return;
                            }
                            if (isOnScreen()) {
                                autoScrollToNext();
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
                    return TIMER_ID;
                }
            });
        }
        return timer;
    }

    public boolean isBeingDragged() {
        return mCarouselTabView.isBeingDragged();
    }

    /**
     * Rebuilds the pager children from getTabs. With an empty list it returns after clearing,
     * leaving drag and indicator state unchanged. With one tab, dragging is disabled and the
     * indicator hidden. Otherwise the indicator shows the tab count.
     */
    public void notifyDataSetChanged() {
        mCarouselTabView.clearScrollableViews();
        mCarouselTabView.removeAllViews();
        for(STBaseCarouselImageWidget item : getTabs()) {
            mCarouselTabView.addView(item);
        }

        if (CollectionUtil.isEmpty(getTabs())) {
            return;
        }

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
    public boolean determineTouchEventPriority(MotionEvent event) {
        // The carousel always claims touch priority over its scrollable parent.
        return true;
    }

    @Override
    public void onBeginDragged() {
        // A user drag cancels any pending init GIF sync.
        removeCallbacks(initTask);
    }

    @Override
    public void onTabChangeStart(int oldIndex, int newIndex) {

    }

    @Override
    public void onTabIndexUpdated(int index, int size) {

    }

    @Override
    public void onTabChanged(int oldIndex, int newIndex) {
        // The first tab change after snapToTabForInit consumes the flag and keeps the posted task
        // alive. Any later change cancels it.
        if(skipNextTabChange) {
            skipNextTabChange = false;
        } else {
            removeCallbacks(initTask);
        }

        if(getTabs().isEmpty()) {
            return;
        }

        // The pager index wraps onto the tab list. For example, oldIndex 5 with 3 tabs gives
        // showIndex 2.
        int showIndex = oldIndex % mTabs.size();
        if (mIndicate != null) {
            mIndicate.setCurrentIndex(showIndex);
        }
        if (mTitleView != null) {
            mTitleView.setCurrentTab(showIndex);
        }

        // SnapToTabForInitTask compares its target against this value.
        setIndex(showIndex);
        if(!CollectionUtil.isEmpty(mTabs)) {
            for (STBaseCarouselImageWidget carouselWidget : mTabs) {
                carouselWidget.updateCurrentShownTabIndex(showIndex);
            }
        }
    }

    @Override
    public boolean onTabSlideOut() {
        return false;
    }

    @Override
    public void onTabSliding(int leftIndex, int rightIndex) {

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Auto-advance resumes only when the window becomes visible and autoPlay is set. Any other
        // visibility stops it.
        if (visibility == VISIBLE && timer != null && autoPlay) {
            timer.doRepeatWithDelay(TIMER_ID);
        } else if (timer != null) {
            timer.stop(TIMER_ID);
        }
    }

    public void setCycleTime(int time) {
        mCycleTime = time;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setTabTitleData(List<String> tips) {
        if (mTitleView != null) {
            mTitleView.setCardDatas(tips);
        }
    }

    /**
     * Old widgets are detached as scroll listeners before the new ones are attached, and each new
     * widget learns the total count. This does not touch the pager's children;
     * notifyDataSetChanged does that.
     */
    public void setTabs(List<? extends STBaseCarouselImageWidget> tabs) {
        if(!CollectionUtil.isEmpty(mTabs)) {
            for(STBaseCarouselImageWidget widget : mTabs) {
                mCarouselTabView.removeTabScrollChangeListener(widget);
            }
        }
        if(!CollectionUtil.isEmpty(tabs)) {
            for(STBaseCarouselImageWidget widget : tabs) {
                mCarouselTabView.addTabScrollChangeListener(widget);
                widget.setTabCount(tabs.size());
            }
        }
        mTabs = tabs;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * The 300 ms delay lets the snap settle before the GIF state is applied. The flag is set
     * before snapToTab so the resulting tab change does not cancel the task.
     */
    public void snapToTabForInit(int targetIndex, boolean smoothScroll) {
        skipNextTabChange = true;
        removeCallbacks(initTask);
        mCarouselTabView.snapToTab(targetIndex, smoothScroll);
        initTask.targetIndex = targetIndex;
        postDelayed(initTask, 300L);
    }
}
