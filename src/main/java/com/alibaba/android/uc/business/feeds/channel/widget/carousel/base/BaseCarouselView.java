/*
 * Builds a vertical carousel around a cycling TabPager whose pages are BaseCarouselItemView
 * instances, auto-advancing with a Timer whose single job has id 1. setTabs or addTabs register
 * the items as scroll listeners, and notifyDataSetChanged must then be called to place them in the
 * pager as child views. The timer job advances only when there are at least two tabs and the view
 * overlaps the screen. Touch, release and window visibility changes pause or resume that job, and
 * tab changes are folded into a current index that is pushed to every item.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TabPagerListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCarouselView extends LinearLayout implements TabPagerListener, TabPager.ScrollableChildView {
    private boolean autoPlay;
    protected TabPager mCarouselTabView;
    protected int mCycleTime;
    public int mIndex;
    protected List<? extends BaseCarouselItemView> mTabs;
    private Timer timer;
    private Rect visibleRect = new Rect();

    public class Carousel extends TabPager {
        public Carousel(Context context) {
            super(context);
            setCycle(true);
        }

        @Override
        protected void onTouchDown() {
            super.onTouchDown();
            // Pausing the auto-advance while a finger is down keeps the timer from snapping pages
            // during a drag.
            BaseCarouselView.this.getTimer().stop(1);
        }

        @Override
        protected void onTouchUpOrCancel() {
            super.onTouchUpOrCancel();
            // On release the job resumes only when auto-play is on; otherwise every timer job is
            // stopped.
            if (!BaseCarouselView.this.autoPlay) {
                BaseCarouselView.this.getTimer().stopAll();
            } else {
                BaseCarouselView.this.getTimer().doRepeatWithDelay(1);
            }
        }
    }

    public BaseCarouselView(Context context, boolean autoPlay2) {
        super(context);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        this.autoPlay = autoPlay2;
        initCarousel();
    }

    private void initCarousel() {
        this.mCarouselTabView = new Carousel(getContext());
        this.mCarouselTabView.setEdgeEffect(null, null);
        this.mCarouselTabView.setListener(this);
        // The job is started here even when auto-play is off; touch release or a window visibility
        // change stops it later in that case.
        getTimer().doRepeatWithDelay(1);
    }

    private boolean isVisibleOnScreen() {
        getGlobalVisibleRect(this.visibleRect);
        // True when the global visible rect overlaps the device area; for example, a 1080-wide
        // screen with left equal to 1080 counts as off screen, so the timer does not advance it.
        if (this.visibleRect.left < SystemInfo.INSTANCE.getDeviceWidth(getContext()) && this.visibleRect.right > 0 && this.visibleRect.top < SystemInfo.INSTANCE.getDeviceHeight(getContext()) && this.visibleRect.bottom > 0) {
            return true;
        }
        return false;
    }

    private void advanceTab() {
        if (this.mCarouselTabView != null) {
            this.mCarouselTabView.snapToNextTab(true);
        }
    }

    protected void addIndicator(TabPager.TabScrollChangedListener listener) {
        if (listener != null) {
            this.mCarouselTabView.addTabScrollChangeListener(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public void addTabs(List<? extends BaseCarouselItemView> fragments) {
        // A null list, or the immutable empty list getTabs may have stored, is replaced by a fresh
        // ArrayList so the addAll below can append.
        if (this.mTabs == null || this.mTabs.isEmpty()) {
            this.mTabs = new ArrayList<BaseCarouselItemView>();
        }
        if (!CollectionUtil.isEmpty(fragments)) {
            for (BaseCarouselItemView fragment : fragments) {
                this.mCarouselTabView.addTabScrollChangeListener(fragment);
                // Each item receives the size of this batch only, not the accumulated total in
                // mTabs.
                fragment.setTabCount(fragments.size());
            }
        }
        ((List<BaseCarouselItemView>) this.mTabs).addAll(fragments);
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // With zero or one tab there is nothing to swipe, so the carousel does not claim touch
        // priority.
        if (CollectionUtil.isEmpty((List<?>) this.mTabs) || this.mTabs.size() <= 1) {
            return false;
        }
        return true;
    }

    public TabPager getCarouselTabView() {
        return this.mCarouselTabView;
    }

    @Override
    public int getTabIndex() {
        return this.mIndex;
    }

    public List<? extends BaseCarouselItemView> getTabs() {
        if (this.mTabs == null) {
            this.mTabs = Collections.emptyList();
        }
        return this.mTabs;
    }

    protected Timer getTimer() {
        if (this.timer == null) {
            this.timer = new Timer(new Timer.IConfig() {
                @Override
                public Runnable getRunnable() {
                    return new Runnable() {
                        @Override
                        public void run() {
                            // Checked on every tick, so adding tabs or scrolling the view back on
                            // screen resumes advancing without restarting the timer.
                            if (BaseCarouselView.this.mTabs != null && BaseCarouselView.this.mTabs.size() > 1 && BaseCarouselView.this.isVisibleOnScreen()) {
                                BaseCarouselView.this.advanceTab();
                            }
                        }
                    };
                }

                @Override
                public int getTime() {
                    // Read when the timer requests it; stays 0 until setCycleTime is called.
                    return BaseCarouselView.this.mCycleTime;
                }

                @Override
                public int getId() {
                    // Matches the id passed to every stop and doRepeatWithDelay call in this
                    // class.
                    return 1;
                }
            });
        }
        return this.timer;
    }

    public boolean isBeingDragged() {
        return this.mCarouselTabView.isBeingDragged();
    }

    public void notifyDataSetChanged() {
        if (this.mCarouselTabView != null) {
            this.mCarouselTabView.clearScrollableViews();
            this.mCarouselTabView.removeAllViews();
            // Children are rebuilt from scratch from the current tab list, so this must follow
            // setTabs or addTabs before new items appear.
            for (BaseCarouselItemView item : getTabs()) {
                this.mCarouselTabView.addView(item);
            }
            // With no tabs, the drag-switch setting is left as it was.
            if (CollectionUtil.isEmpty(getTabs())) {
                return;
            }
            if (getTabs().size() <= 1) {
                this.mCarouselTabView.setDragSwitchEnable(false);
            } else {
                this.mCarouselTabView.setDragSwitchEnable(true);
            }
        }
    }

    @Override
    public void onBeginDragged() {
    }

    @Override
    public void onTabChangeStart(int prepare, int target) {
    }

    @Override
    public void onTabChanged(int current, int last) {
        if (!getTabs().isEmpty()) {
            // Wraps the pager index into the tab range; for example, current 5 with 3 tabs gives
            // index 2.
            int index = current % this.mTabs.size();
            setIndex(index);
            if (!CollectionUtil.isEmpty(this.mTabs)) {
                for (BaseCarouselItemView tab : this.mTabs) {
                    tab.updateCurrentShownTabIndex(index);
                }
            }
        }
    }

    @Override
    public void onTabIndexUpdated(int pagePercent, int lastIndex) {
    }

    @Override
    public boolean onTabSlideOut() {
        return false;
    }

    @Override
    public void onTabSliding(int current, int distance) {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE; the job restarts only when visible with auto-play on, and any other
        // case stops it.
        if (visibility == 0 && this.timer != null && this.autoPlay) {
            this.timer.doRepeatWithDelay(1);
        } else if (this.timer != null) {
            this.timer.stop(1);
        }
    }

    public void setCycleTime(int time) {
        this.mCycleTime = time;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setTabs(List<? extends BaseCarouselItemView> fragments) {
        // Old items are unhooked first so they stop receiving scroll callbacks; their child views
        // stay until notifyDataSetChanged runs.
        if (!CollectionUtil.isEmpty(this.mTabs)) {
            for (BaseCarouselItemView fragment : this.mTabs) {
                this.mCarouselTabView.removeTabScrollChangeListener(fragment);
            }
        }
        if (!CollectionUtil.isEmpty(fragments)) {
            for (BaseCarouselItemView fragment2 : fragments) {
                this.mCarouselTabView.addTabScrollChangeListener(fragment2);
                fragment2.setTabCount(fragments.size());
            }
        }
        // The passed list is stored directly.
        this.mTabs = fragments;
    }

    public void setTimer(Timer timer2) {
        this.timer = timer2;
    }

    public void snapToTab(int tabIndex, boolean animate) {
        if (this.mCarouselTabView != null) {
            this.mCarouselTabView.snapToTab(tabIndex, animate);
        }
    }

    public void startTimer() {
        if (this.timer != null) {
            this.timer.doRepeatWithDelay(1);
        }
    }

    public void stopTimer() {
        if (this.timer != null) {
            this.timer.stop(1);
        }
    }

    public void snapToTab(int tabIndex, boolean animate, boolean inner) {
        if (this.mCarouselTabView != null) {
            this.mCarouselTabView.snapToTab(tabIndex, animate, inner);
        }
    }

    public abstract void initIndicator();
}
