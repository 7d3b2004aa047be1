/*
 * Runs an auto-advancing carousel of STCarouselImageWidget pages on a TabPager subclass, with a
 * TextNumberIndicator and a BannerTitleText registered as scroll listeners. A Timer built lazily
 * in getTimer repeats task id 1. Its runnable snaps to the next page only while there are at least
 * two tabs and the view overlaps the device screen. Touches on the pager stop that task, and
 * release, cancel and window visibility changes restart or stop it depending on autoPlay. Callers
 * set the list with setTabs and then call notifyDataSetChanged, which is what puts the widgets
 * into the pager. onTabChanged maps the pager's page number back into the list and pushes that
 * position to the indicator, the title and every widget.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.carousel.STCarouselImageWidget;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TabPagerListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.Timer;

import java.util.Collections;
import java.util.List;

public abstract class CarouselViewV2 extends LinearLayout implements TabPager.ScrollableChildView, TabPagerListener {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Fixed at construction; decides whether task 1 is scheduled again after a touch ends and when
     * the window becomes visible.
     */
    private boolean autoPlay;

    /**
     * Created on the first getTimer call unless setTimer supplied one; onWindowVisibilityChanged
     * reads this field directly, so it never creates a timer.
     */
    private Timer mTimer;
    protected TabPager mCarouselTabView;
    /**
     * Period reported through the timer config's getTime, which reads this field each time it is
     * asked rather than copying it once.
     */
    protected int mCycleTime;
    /**
     * Last shown position inside mTabs, already reduced modulo the list size by onTabChanged.
     */
    public int mIndex;
    protected TextNumberIndicator mIndicate;
    /**
     * Each element is also registered as a tab scroll listener of the pager by setTabs; null until
     * setTabs or getTabs runs.
     */
    protected List<? extends STCarouselImageWidget> mTabs;
    protected BannerTitleText mTitleView;

    /**
     * Reused by isVisibleOnScreen on every timer tick instead of a new Rect each call.
     */
    private Rect mVisibleRect = new Rect();

    /**
     * Pager created with setCycle(true); its touch hooks pause and resume the outer view's
     * auto-advance task.
     */
    public class Carousel extends TabPager {
        private static transient /* synthetic */ IpChange $ipChange;

        public Carousel(Context ctx) {
            super(ctx);
            setCycle(true);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.TabPager
        protected void onTouchDown() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68612")) {
                ipChange.ipc$dispatch("68612", new Object[]{this});
                return;
            }
            super.onTouchDown();
            // Stops task 1 as soon as a finger lands so an automatic snap cannot move the page
            // during the drag.
            CarouselViewV2.this.getTimer().stop(1);
        }

        @Override // com.alibaba.android.uc.framework.ui.widget.TabPager
        protected void onTouchUpOrCancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "68615")) {
                ipChange.ipc$dispatch("68615", new Object[]{this});
                return;
            }
            super.onTouchUpOrCancel();
            // Without autoPlay every task on the timer is stopped; with it, task 1 is repeated
            // with a delay through the same call used at construction.
            if (!CarouselViewV2.this.autoPlay) {
                CarouselViewV2.this.getTimer().stopAll();
            } else {
                CarouselViewV2.this.getTimer().doRepeatWithDelay(1);
            }
        }
    }

    public CarouselViewV2(Context ctx, boolean autoPlay) {
        super(ctx);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        this.autoPlay = autoPlay;
        initViews();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68642")) {
            ipChange.ipc$dispatch("68642", new Object[]{this});
            return;
        }
        // Edge effects are cleared and this view becomes the pager's listener, so onTabChanged and
        // the other callbacks below receive its page events.
        this.mCarouselTabView = new Carousel(getContext());
        this.mCarouselTabView.setEdgeEffect(null, null);
        this.mCarouselTabView.setListener(this);
        this.mIndicate = new TextNumberIndicator(getContext());
        this.mTitleView = new BannerTitleText(getContext());
        // The indicator and title follow scrolling as listeners; the widgets themselves are added
        // as listeners later by setTabs.
        this.mCarouselTabView.addTabScrollChangeListener(this.mIndicate);
        this.mCarouselTabView.addTabScrollChangeListener(this.mTitleView);
        // Starts task 1 at construction whatever autoPlay is; each run still checks tab count and
        // screen overlap, and autoPlay is applied on touch release and window visibility changes.
        getTimer().doRepeatWithDelay(1);
    }

    private boolean isVisibleOnScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68647")) {
            return ((Boolean) ipChange.ipc$dispatch("68647", new Object[]{this})).booleanValue();
        }
        // Fills the rect with this view's visible part in global coordinates and tests overlap
        // with the device bounds. On a device 1080 wide, left 1080 fails the test, while left 1079
        // with right above 0 passes the horizontal part.
        getGlobalVisibleRect(this.mVisibleRect);
        return this.mVisibleRect.left < SystemInfo.INSTANCE.getDeviceWidth(getContext()) && this.mVisibleRect.right > 0 && this.mVisibleRect.top < SystemInfo.INSTANCE.getDeviceHeight(getContext()) && this.mVisibleRect.bottom > 0;
    }

    private void scrollToNextTab() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68720")) {
            ipChange.ipc$dispatch("68720", new Object[]{this});
        } else if (this.mCarouselTabView != null) {
            // Animated snap to the following page.
            this.mCarouselTabView.snapToNextTab(true);
        }
    }

    @Override // com.alibaba.android.uc.framework.ui.widget.TabPager.ScrollableChildView
    public boolean determineTouchEventPriority(MotionEvent e) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68631") ? ((Boolean) ipChange.ipc$dispatch("68631", new Object[]{this, e})).booleanValue() : true;
    }

    @Override
    public int getTabIndex() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "68634") ? ((Integer) ipChange.ipc$dispatch("68634", new Object[]{this})).intValue() : this.mIndex;
    }

    public List<? extends STCarouselImageWidget> getTabs() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68637")) {
            return (List) ipChange.ipc$dispatch("68637", new Object[]{this});
        }
        // Replaces a null list with an immutable empty one, so callers can iterate without null
        // checks and later direct reads of mTabs see a non-null list.
        if (this.mTabs == null) {
            this.mTabs = Collections.emptyList();
        }
        return this.mTabs;
    }

    protected Timer getTimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68640")) {
            return (Timer) ipChange.ipc$dispatch("68640", new Object[]{this});
        }
        if (this.mTimer == null) {
            // The config's id 1 matches the id given to every stop and doRepeatWithDelay call in
            // this class; getRunnable builds a new Runnable on each call.
            this.mTimer = new Timer(new Timer.IConfig() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // com.calteno.open.foundation.utils.system.Timer.IConfig
                public Runnable getRunnable() {
                    IpChange ipChange2 = $ipChange;
                    return AndroidInstantRuntime.support(ipChange2, "68594") ? (Runnable) ipChange2.ipc$dispatch("68594", new Object[]{this}) : new Runnable() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override // java.lang.Runnable
                        public void run() {
                            IpChange ipChange3 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange3, "68580")) {
                                ipChange3.ipc$dispatch("68580", new Object[]{this});
                            } else if (CarouselViewV2.this.mTabs != null && CarouselViewV2.this.mTabs.size() > 1 && CarouselViewV2.this.isVisibleOnScreen()) {
                                CarouselViewV2.this.scrollToNextTab();
                            }
                        }
                    };
                }

                @Override // com.calteno.open.foundation.utils.system.Timer.IConfig
                public int getId() {
                    IpChange ipChange2 = $ipChange;
                    return AndroidInstantRuntime.support(ipChange2, "68590") ? ((Integer) ipChange2.ipc$dispatch("68590", new Object[]{this})).intValue() : 1;
                }

                @Override // com.calteno.open.foundation.utils.system.Timer.IConfig
                public int getTime() {
                    IpChange ipChange2 = $ipChange;
                    // Returns mCycleTime as it is at call time, so a later setCycleTime is
                    // reflected in later reads.
                    return AndroidInstantRuntime.support(ipChange2, "68597") ? ((Integer) ipChange2.ipc$dispatch("68597", new Object[]{this})).intValue() : CarouselViewV2.this.mCycleTime;
                }
            });
        }
        return this.mTimer;
    }

    public boolean isBeingDragged() {
        IpChange ipChange = $ipChange;
        // mCarouselTabView is assigned in initViews during construction, so it is set by the time
        // this runs.
        return AndroidInstantRuntime.support(ipChange, "68644") ? ((Boolean) ipChange.ipc$dispatch("68644", new Object[]{this})).booleanValue() : this.mCarouselTabView.isBeingDragged();
    }

    public void notifyDataSetChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68652")) {
            ipChange.ipc$dispatch("68652", new Object[]{this});
            return;
        }
        // Rebuilds the pager from scratch by clearing scrollable views and children, then adding
        // each widget in list order, so calling this twice does not duplicate pages.
        this.mCarouselTabView.clearScrollableViews();
        this.mCarouselTabView.removeAllViews();
        for (STCarouselImageWidget cardWidget : getTabs()) {
            this.mCarouselTabView.addView(cardWidget);
        }
        // An empty list leaves drag switching and indicator visibility as they were. One tab
        // disables dragging and hides the indicator; two or more enable dragging and set the
        // indicator count, for example 3 for three widgets.
        if (!CollectionUtil.isEmpty(getTabs())) {
            if (getTabs().size() <= 1) {
                this.mCarouselTabView.setDragSwitchEnable(false);
                this.mIndicate.setVisibility(View.GONE);
                return;
            }
            this.mCarouselTabView.setDragSwitchEnable(true);
            this.mIndicate.setCount(getTabs().size());
            this.mIndicate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This callback, together with onTabChangeStart, onTabIndexUpdated and onTabSliding, does
     * nothing beyond the dispatch check.
     */
    @Override // com.alibaba.android.uc.framework.ui.widget.TabPagerListener
    public void onBeginDragged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68656")) {
            ipChange.ipc$dispatch("68656", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.uc.framework.ui.widget.TabPagerListener
    public void onTabChangeStart(int newTab, int oldTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68658")) {
            ipChange.ipc$dispatch("68658", new Object[]{this, Integer.valueOf(newTab), Integer.valueOf(oldTab)});
        }
    }

    @Override // com.alibaba.android.uc.framework.ui.widget.TabPagerListener
    public void onTabChanged(int newTab, int oldTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68661")) {
            ipChange.ipc$dispatch("68661", new Object[]{this, Integer.valueOf(newTab), Integer.valueOf(oldTab)});
        } else if (!getTabs().isEmpty()) {
            // Maps the pager page to a list position; for example newTab 5 with 3 tabs gives 2.
            int index = newTab % this.mTabs.size();
            if (this.mIndicate != null) {
                this.mIndicate.setCurrentIndex(index);
            }
            if (this.mTitleView != null) {
                this.mTitleView.setCurrentTab(index);
            }
            setIndex(index);
            // Every widget, not only the shown one, is told the new position.
            if (!CollectionUtil.isEmpty(this.mTabs)) {
                for (STCarouselImageWidget tab : this.mTabs) {
                    tab.updateCurrentShownTabIndex(index);
                }
            }
        }
    }

    @Override // com.alibaba.android.uc.framework.ui.widget.TabPagerListener
    public void onTabIndexUpdated(int newTab, int oldTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68671")) {
            ipChange.ipc$dispatch("68671", new Object[]{this, Integer.valueOf(newTab), Integer.valueOf(oldTab)});
        }
    }

    @Override // com.alibaba.android.uc.framework.ui.widget.TabPagerListener
    public boolean onTabSlideOut() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68677")) {
            return ((Boolean) ipChange.ipc$dispatch("68677", new Object[]{this})).booleanValue();
        }
        // Reports the slide-out as not handled.
        return false;
    }

    @Override // com.alibaba.android.uc.framework.ui.widget.TabPagerListener
    public void onTabSliding(int tab, int offset) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68679")) {
            ipChange.ipc$dispatch("68679", new Object[]{this, Integer.valueOf(tab), Integer.valueOf(offset)});
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68685")) {
            ipChange.ipc$dispatch("68685", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE. Task 1 restarts only when the window is visible, a timer exists and
        // autoPlay is set; every other case stops task 1 if a timer exists.
        if (visibility != 0 || this.mTimer == null || !this.autoPlay) {
            if (this.mTimer != null) {
                this.mTimer.stop(1);
                return;
            }
            return;
        }
        this.mTimer.doRepeatWithDelay(1);
    }

    public void setCycleTime(int mCycleTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68689")) {
            ipChange.ipc$dispatch("68689", new Object[]{this, Integer.valueOf(mCycleTime)});
        } else {
            this.mCycleTime = mCycleTime;
        }
    }

    public void setIndex(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68696")) {
            ipChange.ipc$dispatch("68696", new Object[]{this, Integer.valueOf(index)});
        } else {
            // Only records the position; it does not move the pager, which snapToTab and snaoToTab
            // do.
            this.mIndex = index;
        }
    }

    public void setTabTitleData(List<String> titleList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68700")) {
            ipChange.ipc$dispatch("68700", new Object[]{this, titleList});
        } else if (this.mTitleView != null) {
            // The title view receives the whole list, and onTabChanged later selects the entry
            // with setCurrentTab.
            this.mTitleView.setCardDatas(titleList);
        }
    }

    public void setTabs(List<? extends STCarouselImageWidget> tabs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68704")) {
            ipChange.ipc$dispatch("68704", new Object[]{this, tabs});
            return;
        }
        // Old widgets are removed as scroll listeners before the new ones are added, so replacing
        // the list leaves no stale listeners. Each new widget learns the total count, for example
        // 4 for a four-item list. The pager's children are not touched here, so
        // notifyDataSetChanged must follow.
        if (!CollectionUtil.isEmpty(this.mTabs)) {
            for (STCarouselImageWidget cardWidget : this.mTabs) {
                this.mCarouselTabView.removeTabScrollChangeListener(cardWidget);
            }
        }
        if (!CollectionUtil.isEmpty(tabs)) {
            for (STCarouselImageWidget tab : tabs) {
                this.mCarouselTabView.addTabScrollChangeListener(tab);
                tab.setTabCount(tabs.size());
            }
        }
        this.mTabs = tabs;
    }

    public void setTimer(Timer mTimer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68711")) {
            ipChange.ipc$dispatch("68711", new Object[]{this, mTimer});
        } else {
            // Replaces the lazily built timer; this class still stops and starts id 1 on whatever
            // timer is set here.
            this.mTimer = mTimer;
        }
    }

    public void snaoToTab(int index, boolean animated) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68715")) {
            ipChange.ipc$dispatch("68715", new Object[]{this, Integer.valueOf(index), Boolean.valueOf(animated)});
        } else {
            // Forwards to the pager; this method does not update mIndex itself.
            this.mCarouselTabView.snapToTab(index, animated);
        }
    }

    public void snapToTab(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68721")) {
            ipChange.ipc$dispatch("68721", new Object[]{this, Integer.valueOf(index)});
        } else {
            // Forwards without an animated flag, leaving that choice to the pager's
            // single-argument snapToTab.
            this.mCarouselTabView.snapToTab(index);
        }
    }
}
