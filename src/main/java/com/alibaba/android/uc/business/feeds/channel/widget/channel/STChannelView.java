/*
 * Hosts a horizontally paged set of channel content tabs and turns pager callbacks into numbered
 * events for an observer. The pager listener reports drag start, slide progress, and the start and
 * end of each tab change. Each report is an EventParams that is obtained, sent and then recycled.
 * The same moments are fanned out to every AbstractContentTab child currently in the pager.
 * switchTabPager first runs the immersive callback with the from and to channels, then jumps the
 * pager, then may scroll the target tab to the top and start a throttled manual refresh. destroy
 * sends command 4 to every tab and detaches the adapter.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.animation.interpolator.EaseOutQuartInterpolator;
import com.alibaba.android.uc.framework.ui.widget.RecycleViewPager;
import com.alibaba.android.uc.framework.ui.widget.TabPagerListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class STChannelView extends FrameLayout {
    private RecycleViewPager pager;
    private IObserver observer;
    private STChannelAdapter adapter;
    private FeedsImmersiveHelper.OnImmersiveSwitchCallbackExtension immersiveSwitchCallback;
    /**
     * Time in milliseconds of the last manual pull started by switchTabPager; used to allow at
     * most one pull per second.
     */
    private long lastManualPullTime;
    private TabPagerListener tabPagerListener = new TabPagerListener() {
        // Set once sliding begins and cleared at the end of each tab change.
        private boolean sliding;

        @Override
        public void onBeginDragged() {
            int pageWidth = getMeasuredWidth();
            // A zero width means the view has not been measured yet. In that case no event is sent
            // and the tabs are not marked as dragging.
            if (pageWidth == 0) { return; }
            EventParams ep = EventParams.obtain();
            ep.put(EventParamsKey.PageWidth, pageWidth);
            // Event 212 carries the page width at the moment the drag starts.
            observer.handleEvent(212, ep, null);
            ep.recycle();
            setTabDragging(true);
        }

        @Override
        public void onTabChangeStart(int newTab, int oldTab) {
            // Event 214 reaches the observer before the tabs are told that the change has started.
            dispatchTabEvent(214, newTab, oldTab);
            notifyTabChangeStart();
        }

        @Override
        public void onTabChanged(int newTab, int oldTab) {
            // Event 213 goes out before the per-tab enter and exit calls and event 4 goes out
            // after them, so the observer hears of the change both before and after the tabs
            // react.
            dispatchTabEvent(213, newTab, oldTab);

            setTabDragging(false);
            // Enter and exit are skipped when the pager settles back on the same tab. Only the tab
            // whose index equals newTab enters and only the one equal to oldTab exits; other
            // cached children are left alone.
            if (pager != null && newTab != oldTab) {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View v = pager.getChildAt(i);
                    if (v instanceof AbstractContentTab) {
                        AbstractContentTab cell = (AbstractContentTab) v;
                        if (newTab == cell.getTabIndex()) { cell.onEnterTab(); } else if (oldTab == cell.getTabIndex()) { cell.onExitTab(); }
                    }
                }
            }
            dispatchTabEvent(4, newTab, oldTab);

            sliding = false;
        }

        @Override
        public void onTabSliding(int from, int to) {
            int pageWidth = getMeasuredWidth();
            // A negative position or an unmeasured view drops the update. Otherwise event 215
            // carries the width and the current x offset.
            if (from < 0 || pageWidth == 0) { return; }
            EventParams ep = EventParams.obtain();
            ep.put(EventParamsKey.PageWidth, pageWidth);
            ep.put(EventParamsKey.CoordinateX, from);
            observer.handleEvent(215, ep, null);
            ep.recycle();
            if (!sliding) {
                sliding = !sliding;
            }
        }

        @Override
        public boolean onTabSlideOut() {
            // Never claims a slide-out.
            return false;
        }
    };

    public STChannelView(Context context, STChannelAdapter adapter,IObserver observer) {
        super(context);
        this.observer = observer;
        this.adapter = adapter;
        setupPager(adapter);
    }

    private void setupPager(RecycleViewPager.RecyclePageAdapter adapter) {
        // 所有子Tab Pager的ViewPager
        pager = new RecycleViewPager(getContext(), new EaseOutQuartInterpolator());
        pager.setAdapter(adapter);
        pager.setListener(tabPagerListener);
        pager.setEdgeBouceDragger(3);
        pager.setEdgeEffect(ResHelper.getDrawable(R.drawable.tab_shadow_left),ResHelper.getDrawable(R.drawable.tab_shadow_left));
        pager.enableScrollWhenChildStopSelfScroll();
        pager.setOverScrolledStyle(1);
        //设置Feeds副Tab页面之间的滚动时间为400ms
        pager.setScrollDuration(400);
        LayoutParams pagerLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(pager, pagerLP);
    }

    /**
     * The pooled params are recycled as soon as handleEvent returns, so the observer must not keep
     * a reference to them.
     */
    private void dispatchTabEvent(int eventId, int newTab, int oldTab) {
        EventParams ep = EventParams.obtain();
        ep.put(EventParamsKey.NewTab, newTab);
        ep.put(EventParamsKey.OldTab, oldTab);
        observer.handleEvent(eventId, ep, null);
        ep.recycle();
    }

    private void notifyTabChangeStart() {
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                if (v instanceof AbstractContentTab) {
                    AbstractContentTab cell = (AbstractContentTab) v;
                    cell.onTabChangeStart();
                }
            }
        }
    }

    /**
     * Tells each tab whether a user drag is in progress: true from onBeginDragged, false once a
     * tab change completes.
     */
    private void setTabDragging(boolean dragging) {
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                if (v instanceof AbstractContentTab) {
                    AbstractContentTab cell = (AbstractContentTab) v;
                    cell.onDraging(dragging);
                }
            }
        }
    }

    public void destroy() {
        View[] tabs = getAllTabView();
        // Every view returned here is cast to AbstractContentTab before it receives command 4.
        if (tabs != null && tabs.length > 0) {
            for (int i = 0; i < tabs.length; i++) {
                ((AbstractContentTab)tabs[i]).processCommand(4, null, null);
            }
        }

        if (pager != null) {
            // The adapter is detached only after all tabs have received command 4.
            pager.setAdapter(null);
        }
    }

    public View[] getAllTabView() {
        return pager.getAllTabView();
    }

    public int getChannelCount() {
        // Returns 0 when no adapter was given.
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    public int getCurrentTab() {
        return pager.getCurrentTab();
    }

    public AbstractContentTab getCurrentTabView() {
        return (AbstractContentTab) pager.getCurrentTabView();
    }

    public View getTabPager(int index) {
        if (pager != null) {
            return pager.getTabView(index);
        } else {
            return null;
        }
    }

    public boolean isScrollFinish() {
        if (pager != null) {
            return pager.isScrollFinish();
        } else {
            // With no pager, nothing is scrolling, so the scroll is reported as finished.
            return true;
        }
    }

    public void onRefreshList() {
        getCurrentTabView().onRefreshList();
    }

    public void onTabClicked(int tabIndex, boolean scrollSmooth) {
        // A non-smooth click both scrolls the target tab to the top and requests a manual refresh;
        // a smooth click does neither. In both cases the three-argument overload makes the pager
        // jump itself smooth.
        switchTabPager(tabIndex, !scrollSmooth, !scrollSmooth);
    }

    public void reset() {
        if (pager != null) {
            // Jumps to the first tab without animation.
            pager.snapToTab(0, false);
        }
    }

    public void setOnImmersiveSwitchCallback(FeedsImmersiveHelper.OnImmersiveSwitchCallbackExtension callback) {
        this.immersiveSwitchCallback = callback;
    }

    public void setOnTouchSnapListener(RecycleViewPager.OnTouchSnapListener listener) {
        pager.setOnTouchSnapListener(listener);
    }

    /**
     * Defaults to a smooth jump and a post-snapless scroll to the top.
     */
    public void switchTabPager(int targetTab, boolean scrollTop, boolean manualRefresh) { switchTabPager(targetTab, scrollTop, manualRefresh, true); }

    public void switchTabPager(int targetTab, boolean scrollTop, boolean manualRefresh, boolean scrollSmooth) {
        switchTabPager(targetTab, scrollTop, manualRefresh, scrollSmooth, true);
    }

    public void switchTabPager(int targetTab, boolean scrollTop, boolean manualRefresh, boolean scrollSmooth, boolean postSnapless) {
        // The current tab's channel is read before the jump; getCurrentTabView must not return
        // null here.
        ChannelItem fromItem = getCurrentTabView().mChannelItem;
        ChannelItem toItem = adapter.getChannelItemByIndex(targetTab);
        FeedsImmersiveHelper.OnImmersiveSwitchCallbackExtension callback = immersiveSwitchCallback;
        // The immersive mode is switched before the pager moves, and then the callback is told of
        // the from and to pair.
        if (callback != null) {
            FeedsImmersiveHelper.switchImmersiveMode(fromItem, toItem, callback);
            callback.onSwitchTab(fromItem, toItem);
        }

        pager.jumpTab(targetTab, scrollSmooth);

        View targetTabPager = getTabPager(targetTab);
        if (targetTabPager instanceof AbstractContentTab) {
            AbstractContentTab contentTab = (AbstractContentTab) targetTabPager;
            if (scrollTop) {
                contentTab.scrollToTop(postSnapless);
            }

            // Throttle: a manual refresh runs only if more than 1000 ms have passed since the last
            // one. For example, a second request 600 ms later is skipped. Because of Math.abs, it
            // also runs if the clock has moved back by more than a second.
            if (manualRefresh && Math.abs(System.currentTimeMillis() - lastManualPullTime) > 1000) {
                contentTab.delayToManualPull();
                // The timestamp is taken before onRefreshList runs.
                lastManualPullTime = System.currentTimeMillis();
                contentTab.onRefreshList();
            }
        }
    }
}
