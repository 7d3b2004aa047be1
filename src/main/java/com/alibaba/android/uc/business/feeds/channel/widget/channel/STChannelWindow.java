/*
 * Hosts a swipeable set of channel content pages under a title tab bar, and keeps the two in step
 * as the user clicks, drags or switches channels. initContentLayer must run first to supply the UI
 * observer and button manager. initContent then builds the title layer, the STChannelAdapter and
 * the STChannelView from the subscribed subset of the channel list. Child views report through
 * handleEvent, which moves the title cursor, drives immersive mode and forwards anything it does
 * not consume to mUiObserver. Commands go to the current page through processCommand. Channel
 * editing takes two calls in order: refreshChannelTitlesFromEdit records the change and the index
 * to select, and refreshChannelPagesFromEdit then applies them to the pages.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ScrollableTabBarWithCursor;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.ChannelButtonManager;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.STChannelTitleView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.textwrapper.StaticLayoutManager;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.pager.AbsPager;
import com.alibaba.android.uc.framework.ui.widget.ITabViewPagerListener;
import com.alibaba.android.uc.framework.ui.widget.RecycleViewPager;
import com.alibaba.android.uc.service.audio.detail.view.factory.AudioDetailViewFactory;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.web.view.titlebar.voice.VoicePlayerViewApplier;
import com.alibaba.android.uc.useraction.service.IUserActionService;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.FeedsFragment;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemUtil;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class STChannelWindow extends AbsPager implements IObserver, IProcessor {

    static {
        // Runs once, when the class is first loaded, so the article voice player applier is
        // registered before any window instance exists.
        AudioDetailViewFactory.register(Business.ARTICLE, VoicePlayerViewApplier.class);
    }

    /**
     * Full channel list as last passed in; it is stored and returned, but tab indices refer to
     * subChannelItems.
     */
    private List<ChannelItem> channelItems;
    /**
     * List that backs the adapter and the title bar. initContent fills it by filtering
     * channelItems for subscribed channels, and refreshChannelTitlesFromEdit replaces it with the
     * edited list.
     */
    private List<ChannelItem> subChannelItems;
    private FrameLayout contentContainer;
    private STChannelAdapter adapter;
    private STChannelView channelView;
    private STChannelTitleLayer titleLayer;
    /**
     * Read only when initContent creates the title layer, so setChannelEditEnable must be called
     * before initContent to take effect.
     */
    private boolean channelEditEnable = true;
    /**
     * Makes the first tab change refresh with AUTO_PASSIVELY and every later one with
     * AUTO_ACTIVELY; destroy does not reset it.
     */
    private boolean firstSwitch = true;
    /**
     * Last NEWS channel reported at initContent, so that re-initialising on the same channel id
     * logs no second "init" entrance.
     */
    private ChannelItem lastNewsChannelItem;
    private ChannelButtonManager channelButtonManager;
    /**
     * Wraps the inherited mOnImmersiveSwitchCallback and the title layer. Both are reached only
     * while tabActive, so a window that is not shown leaves immersive state alone.
     */
    private FeedsImmersiveHelper.OnImmersiveSwitchCallbackExtension immersiveCallback = new FeedsImmersiveHelper.OnImmersiveSwitchCallbackExtension() {
        @Override
        public void onImmersiveSwitch(FeedsFragment.ImmersiveMode newImmersiveMode, float progress) {
            if (mOnImmersiveSwitchCallback != null && tabActive) {
                mOnImmersiveSwitchCallback.onImmersiveSwitch(newImmersiveMode, progress);
            }
            if (titleLayer != null && tabActive) {
                titleLayer.switchImmersiveMode(newImmersiveMode, progress, true);
            }
        }

        @Override
        public void onSwitchTab(ChannelItem lastItem, ChannelItem currentItem) {
            if (titleLayer != null && tabActive) {
                // Snaps the title straight to fully immersive (progress 0) or fully normal
                // (progress 1) for the new item, without animation.
                boolean imm = FeedsImmersiveHelper.needContentImmersive(currentItem);
                titleLayer.switchImmersiveMode(
                        imm ? FeedsFragment.ImmersiveMode.IMMERSIVE : FeedsFragment.ImmersiveMode.NORMAL,
                        imm ? 0 : 1,
                        false
                );
            }
        }
    };
    /**
     * Set true in onEnterTabState (window state 6) and false on window state 7; it gates immersive
     * switching and onBottomTabClick.
     */
    private boolean tabActive;

    protected IObserver mUiObserver;
    /**
     * Together with the next two fields, written by refreshChannelTitlesFromEdit and read by
     * refreshChannelPagesFromEdit; destroy resets all three.
     */
    private boolean channelListEdited;
    private boolean selectedChannelMatched;
    private int subChannelIndex;

    public STChannelWindow(STActivityContext context) {
        super(context);
    }

    /**
     * Refreshes the current tab and one neighbour on each side, clamped to the channel range. With
     * 5 channels, tab 0 covers tabs 0 to 1 and tab 4 covers tabs 3 to 4. The current tab goes
     * through refreshCurrentTab; neighbours go through refreshContent with useCache false.
     */
    private void refreshAdjacentTabs(ChannelRefreshType refreshType, int refreshingType) {
        int currentTab = getCurrentTab();
        int leftTab = Math.max(0, currentTab - 1);
        // When the view holds no channels, rightTab becomes -1 and the loop does not run.
        int rightTab = Math.min(currentTab + 1, channelView == null ? 0 : channelView.getChannelCount() - 1);
        int tab = leftTab;
        while (tab <= rightTab) {
            if (tab == currentTab) {
                refreshCurrentTab(refreshType, refreshingType);
            } else {
                refreshContent(tab, false, refreshType);
            }
            tab++;
        }
    }

    private ChannelItem getChannelItemByTab(int tab) {
        // Returns null before initContent or after destroy, when there is no adapter.
        return adapter != null ? adapter.getChannelItemByIndex(tab) : null;
    }

    /**
     * Used by switchToTab for negative tab ids; a null bundle leads to no navigation at all.
     */
    private void openSingleChannelPage(Bundle navigation) {
        if (navigation != null) {
            STPageNavigation.navigate("dtxuexi://appclient/page/single_channel", getContext(), navigation);
        }
    }

    /**
     * Adds extra title buttons, chosen by the channel type of the first subscribed channel;
     * nothing is added when the list is empty. titleLayer must already exist, so this runs right
     * after it is created.
     */
    private void addTitleExtraButton() {
        if (!CollectionUtil.isEmpty(subChannelItems)) {
            final ChannelType channelType = subChannelItems.get(0).localInfo.channelType;
            titleLayer.addChannelButton(new STChannelTitleView.IChannelButtonAddition() {
                @Override
                public void doAdd(LinearLayout container) {
                    // channelButtonManager is read when the title view calls doAdd, not when the
                    // addition is registered.
                    if (channelButtonManager != null) {
                        channelButtonManager.attach(getContext(), channelType, container, mUiObserver);
                    }
                }
            });
        }
    }

    private void scrollCurrentTabToTop() {
        if (channelView != null) {
            // Does nothing while no current page view exists.
            if (channelView.getCurrentTabView() != null) {
                channelView.getCurrentTabView().letListGoToTopAndRefresh(7);
            }
        }
    }

    /**
     * Sends the new channel id and the current page view to mUiObserver as event 108. The pooled
     * params object comes from obtain and is returned by recycle after send.
     */
    private void notifyChannelIdChanged(long newChannelId) {
        EventParams.obtain()
                .put(EventParamsKey.ChannelId, newChannelId)
                .put(EventParamsKey.View, getCurrentTabView())
                .send(108, mUiObserver)
                .recycle();
    }

    /**
     * Runs in this order: immersive switch for the new tab (only while active), title cursor sync,
     * a posted refresh of the new tab and its neighbours, a channel id broadcast, and finally
     * dismissal of any user action popup.
     */
    private void onTabChanged(int newTab, int oldTab) {
        if (tabActive) {
            FeedsImmersiveHelper.switchImmersiveMode(
                    getChannelItemByTab(newTab), immersiveCallback,
                    1
            );
        }
        setTitleCurrentTab(newTab);
        // The refresh is handed to ThreadManager, so refreshAdjacentTabs reads the current tab
        // only when it actually runs.
        postCheckChannelContentUpdate(
                firstSwitch ? ChannelRefreshType.AUTO_PASSIVELY : ChannelRefreshType.AUTO_ACTIVELY,
                5
        );
        notifyChannelIdChanged(getChannelIdByTab(newTab));

        // Cleared only after the posted refresh has captured the passive type.
        firstSwitch = false;

        IUserActionService userActionService = Services.get(IUserActionService.class);
        if (userActionService != null) {
            userActionService.destroyPopupWindowWhenShowing();
        }
    }

    /**
     * Unlike tab changes, entering uses mOnImmersiveSwitchCallback directly rather than the
     * wrapper. It then forces the title into the matching mode for the current item, and finally
     * sends the current list view as event 46.
     */
    private void onEnterTabState() {
        refreshCurrentTab(ChannelRefreshType.AUTO_ACTIVELY, 0);
        // Set before the immersive switch and before the page's own onEnterTab runs in
        // onWindowStateChange.
        tabActive = true;
        FeedsImmersiveHelper.switchImmersiveMode(
                getCurrentChannelItem(),
                mOnImmersiveSwitchCallback,
                1
        );
        if (titleLayer != null) {
            titleLayer.forceSwitchImmersiveMode(FeedsImmersiveHelper.needContentImmersive(getCurrentChannelItem()) ? FeedsFragment.ImmersiveMode.IMMERSIVE : FeedsFragment.ImmersiveMode.NORMAL);
        }
        EventParams.obtain()
                .put(EventParamsKey.ListView, getCurrentListView())
                .send(46, mUiObserver)
                .recycle();
    }

    private void disableAsyncLayout() {
        // Turns off async text layout in the shared StaticLayoutManager singleton, which affects
        // every user of that instance, not only this window.
        StaticLayoutManager.getInstance().setEnableAsyncLayout(false);
    }

    private void setTitleCurrentTab(int tab) {
        if (titleLayer != null) {
            titleLayer.getChannelTabView().setCurrentTab(tab);
        }
    }

    private void applyBundleExtra(Bundle bundle) {
        // The bundle, even if null, goes to whichever page is current; switchToTab calls this
        // after switchTabPager.
        AbstractContentTab tabView = getCurrentTabView();
        if (tabView != null) {
            tabView.setBundleExtra(bundle);
        }
    }

    private void setAdapterData(List<ChannelItem> channelItems) {
        // Without an adapter, neither the data change nor event 107 happens. destroy passes null
        // here to empty the adapter and tell the observer.
        if (adapter != null) {
            adapter.setData(channelItems);
            EventParams.obtain()
                    .put(EventParamsKey.ChannelList, channelItems)
                    .send(107, mUiObserver)
                    .recycle();
        }
    }

    private void updateAdapterItem(ChannelItem channelItem) {
        // Has no adapter null check, so it may only be called between initContent and destroy.
        adapter.updateChannelItem(channelItem);
    }

    /**
     * 清理数据
     */
    public void destroy(boolean niceDestroy) {
        // Tears down in order: pager view, title listener, adapter, lists and edit state, then
        // async layout and child views. Afterwards the getters return -1, 0 or null until
        // initContent runs again.
        if (channelView != null) {
            channelView.destroy();
            channelView = null;
        }

        if (titleLayer != null) {
            titleLayer.setTabViewPager(null);
            titleLayer = null;
        }

        if (adapter != null) {
            // Only a nice destroy empties the adapter and sends event 107 with a null list;
            // otherwise the adapter reference is simply dropped.
            if (niceDestroy) {
                setAdapterData(null);
            }
            adapter = null;
        }

        channelItems = null;
        subChannelItems = null;
        channelListEdited = false;
        selectedChannelMatched = false;
        subChannelIndex = 0;

        disableAsyncLayout();
        // Also detaches contentContainer; the next initContent creates a new one.
        removeAllViews();
    }

    public void forceRefreshChannelItems(List<ChannelItem> channelItems) {
        // Only the full list is replaced. The adapter is refed with the existing subChannelItems,
        // which are not recomputed from the new list.
        this.channelItems = channelItems;
        if (!CollectionUtil.isEmpty(subChannelItems)) {
            setAdapterData(subChannelItems);
        }

        RecycleViewPager.RecyclePageAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        AbstractContentTab tabView = getCurrentTabView();
        if (tabView != null) {
            // Passes true to the current page after the adapter itself has been notified.
            tabView.notifyDataSetChanged(true);
        }
    }

    /**
     * 获取所有内容pager
     */
    @Nullable
    public View[] getAllTabView() {
        return channelView == null ? null : channelView.getAllTabView();
    }

    public long getChannelIdByTab(int tabIndex) {
        // Returns -1 when there is no adapter.
        return adapter == null ? -1 : adapter.getChannelIdByIndex(tabIndex);
    }

    public List<ChannelItem> getChannelItems() {
        return channelItems;
    }

    public STChannelTitleLayer getChannelTitleview() {
        return titleLayer;
    }

    public long getCurrentChannelId() {
        // Before initContent, getCurrentTab is -1, so this falls back to -1 from
        // getChannelIdByTab.
        return getChannelIdByTab(getCurrentTab());
    }

    public ChannelItem getCurrentChannelItem() {
        return getChannelItemByTab(getCurrentTab());
    }

    public View getCurrentListView() {
        AbstractContentTab tabView = getCurrentTabView();
        return tabView == null ? null : tabView.getListView();
    }

    public long getCurrentSubChannelId() {
        // Returns the sub-channel id the adapter holds for the current tab, which can differ from
        // getCurrentChannelId.
        return adapter == null ? -1 : adapter.getCurrentSubChannelIdByIndex(getCurrentTab());
    }

    public int getCurrentTab() {
        // Returns -1 when there is no pager view; callers such as getCurrentChannelItem then pass
        // -1 on to the adapter.
        return channelView == null ? -1 : channelView.getCurrentTab();
    }

    public AbstractContentTab getCurrentTabView() {
        return channelView == null ? null : channelView.getCurrentTabView();
    }

    public int getIndexByChannelId(long currentChannelId, List<ChannelItem> channelItems) {
        // The index is counted within the subscribed subset, the same list initContent uses for
        // tab positions. It returns the first item whose ids include the given id, or -1 if none
        // does.
        List<ChannelItem> selectedChannels = STFeedsUtils.filterSubscribeChannelItems(channelItems);
        for (int i = 0; i < selectedChannels.size(); i++) {
            ChannelItem item = selectedChannels.get(i);
            if (item != null && item.isIdInChannelItem(currentChannelId)) {
                return i;
            }
        }
        return -1;
    }

    public List<ChannelItem> getSubChannelItems() {
        return subChannelItems;
    }

    public int getTabByChannelId(long channelId) {
        // Defaults to a full match.
        return getTabByChannelId(channelId, true);
    }

    public int getTabByChannelId(long channelId, boolean fullMatch) {
        return adapter == null ? -1 : adapter.getIndexByChannelId(channelId, fullMatch);
    }

    public int getTabCount() {
        // Returns 0 when there is no adapter.
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * 获取指定tab内容pager
     */
    @Nullable
    public View getTabPager(int tab) {
        return channelView == null ? null : channelView.getTabPager(tab);
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        // Stays false for events that are only enriched here, so they are also passed on to
        // mUiObserver at the end.
        boolean handled = false;
        switch (eventId) {
            // Events 22 and 47 get the current channel item and the current page's channel id
            // added to params, and are then forwarded.
            case 22:
            case 47:
                if (params != null) {
                    params.put(EventParamsKey.ChannelItem, getCurrentChannelItem());
                    if (getCurrentTabView() != null) {
                        params.put(EventParamsKey.ChannelId, getCurrentTabView().getCurrentChannelId());
                    }
                }
                break;
            // Tab click from the title. Without an explicit TabChanged flag, the change is
            // inferred from the title cursor: cursor on 2 and tabId 2 gives false, and tabId 3
            // gives true.
            case 200:
                handled = true;
                if (params != null) {
                    final int tabId = (Integer) params.get(EventParamsKey.TabId);
                    final boolean tabChanged =
                            params.get(EventParamsKey.TabChanged) != null ?
                                    (Boolean) params.get(EventParamsKey.TabChanged) :
                                    titleLayer.getChannelTabView().getCurrentTab() != tabId;

                    final long itemId = getChannelIdByTab(tabId);

                    // Needs channelView and titleLayer to exist; neither is null-checked here.
                    channelView.onTabClicked(tabId, tabChanged);
                }
                break;
            // Tab change: local bookkeeping runs first, then params are forwarded explicitly with
            // the new channel id. Setting handled to true prevents a second forwarding at the end.
            case 4:
                handled = true;
                if (params != null) {
                    final int newTab = (Integer) params.get(EventParamsKey.NewTab);
                    final int oldTab = (Integer) params.get(EventParamsKey.OldTab);

                    onTabChanged(newTab, oldTab);

                    params.put(EventParamsKey.ChannelId, getChannelIdByTab(newTab));
                    mUiObserver.handleEvent(eventId, params, null);
                }
                break;
            // Same enrichment as events 22 and 47, followed by forwarding.
            case 112:
            case 113:
            case 114:
                if (params != null) {
                    params.put(EventParamsKey.ChannelItem, getCurrentChannelItem());
                    if (getCurrentTabView() != null) {
                        params.put(EventParamsKey.ChannelId, getCurrentTabView().getCurrentChannelId());
                    }
                }
                break;
            case 111:
                handled = true;
                // Answers through result, which must be non-null for this event.
                result.put(EventParamsKey.ChannelItem, getCurrentChannelItem());
                break;
            // Page sliding: the title tab bar turns page width and x coordinate into the pair of
            // tabs being crossed plus a progress value, and that drives a gradual immersive
            // switch.
            case 215:
                handled = true;
                if (titleLayer != null) {
                    final int pageWidth = (Integer) params.get(EventParamsKey.PageWidth);
                    final int coordinateX = (Integer) params.get(EventParamsKey.CoordinateX);
                    ScrollableTabBarWithCursor.OnPageSlidingResult result1 =
                            titleLayer.getChannelTabView().onPageSliding(pageWidth, coordinateX);

                    // Only while active and when the slide spans two different tabs.
                    if (tabActive && result1 != null && result1.indexes != null && result1.indexes[0] != result1.indexes[1]) {
                        int currentTab = getCurrentTab();
                        ChannelItem lastChannelItem = getChannelItemByTab(currentTab),
                                currentChannelItem = null;
                        int opposite = -1;
                        // The tab opposite the current one is the target. With current tab 3,
                        // indexes [3,4] give 4 and RIGHT, while [2,3] give 2 and LEFT. If the
                        // current tab is in neither slot, the target stays -1, the orientation is
                        // NONE and the target item is null.
                        if (currentTab == result1.indexes[0]) {
                            opposite = result1.indexes[1];
                        }
                        if (currentTab == result1.indexes[1]) {
                            opposite = result1.indexes[0];
                        }
                        if (opposite >= 0) {
                            currentChannelItem = getChannelItemByTab(opposite);
                        }
                        FeedsImmersiveHelper.SwitchOrientation orientation = FeedsImmersiveHelper.SwitchOrientation.NONE;
                        if (opposite >= 0) {
                            orientation = currentTab > opposite ? FeedsImmersiveHelper.SwitchOrientation.LEFT : FeedsImmersiveHelper.SwitchOrientation.RIGHT;
                        }
                        FeedsImmersiveHelper.switchImmersiveMode(
                                orientation,
                                lastChannelItem, currentChannelItem,
                                immersiveCallback,
                                result1.progress
                        );
                    }
                }
                break;
            // Events 212, 214 and 213 pass drag start, tab change start and tab change stop to the
            // title tab bar so its cursor follows the pager.
            case 212:
                handled = true;
                if (titleLayer != null) {
                    final int pageWidth = (Integer) params.get(EventParamsKey.PageWidth);
                    titleLayer.getChannelTabView().onPageBeginDragged(pageWidth);
                }
                break;
            case 214:
                handled = true;
                if (titleLayer != null) {
                    final int newTab = (Integer) params.get(EventParamsKey.NewTab);
                    final int oldTab = (Integer) params.get(EventParamsKey.OldTab);
                    titleLayer.getChannelTabView().onTabChangeStart(newTab, oldTab);
                }
                break;
            case 213:
                handled = true;
                if (titleLayer != null) {
                    final int newTab = (Integer) params.get(EventParamsKey.NewTab);
                    final int oldTab = (Integer) params.get(EventParamsKey.OldTab);
                    titleLayer.getChannelTabView().onTabChangeStop(newTab, oldTab);
                }
                break;
        }
        // Returns true when handled here or when mUiObserver reports handling; mUiObserver is
        // called without a null check.
        if (!handled && !mUiObserver.handleEvent(eventId, params, result)) {
            return false;
        }

        return true;
    }

    public void initContent(List<ChannelItem> channelItems, int defaultTab) {
        // Removes any previous container from its parent, so a repeated initContent replaces the
        // content instead of stacking it.
        if (contentContainer != null) {
            ViewUtils.removeViewFromParent(contentContainer);
        }
        contentContainer = new FrameLayout(getContext());

        // 过滤,把没有订阅的频道过滤掉
        this.channelItems = channelItems;
        // Every tab index used by the adapter, title bar and pager refers to positions in this
        // filtered list.
        subChannelItems = STFeedsUtils.filterSubscribeChannelItems(channelItems);

        //init title
        titleLayer = new STChannelTitleLayer(getContext(), subChannelItems, defaultTab, this);
        titleLayer.getChannelTabView().setStatus(null);
        titleLayer.setChannelEditEnable(channelEditEnable);
        // The title bar asks the pager whether scrolling has finished; before the pager exists,
        // the answer is false.
        titleLayer.setTabViewPager(new ITabViewPagerListener() {
            @Override
            public boolean isViewPagerStopScrolling() {
                if (channelView != null) {
                    return channelView.isScrollFinish();
                }
                return false;
            }
        });
        addTitleExtraButton();
        FrameLayout.LayoutParams layoutPramas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tab bar is offset by a top margin supplied by the immersive helper.
        layoutPramas.topMargin = FeedsImmersiveHelper.getChannelBarTopMargin(getContext());
        contentContainer.addView(titleLayer.getChannelTabView(), layoutPramas);

        // init adapter
        adapter = new STChannelAdapter(getContext(), this);
        // Filled before the pager view is built, so the view starts out with data.
        setAdapterData(subChannelItems);

        //content pageview
        channelView = new STChannelView(getContext(), adapter, this);
        // Gets the tabActive-gated wrapper, not the raw inherited callback.
        channelView.setOnImmersiveSwitchCallback(immersiveCallback);
        channelView.reset();
        channelView.setOnTouchSnapListener(new RecycleViewPager.OnTouchSnapListener() {
            @Override
            public void onTouchSnap(int prevIndex, int newIndex) {
                // Logs a "slide" entrance only when a touch snap lands on a different, valid index
                // inside subChannelItems.
                if (prevIndex >= 0 && newIndex >= 0 && prevIndex != newIndex) {
                    if (subChannelItems != null && newIndex < subChannelItems.size()) {
                        ChannelItem target = subChannelItems.get(newIndex);
                        if (target != null) {
                            STChannelStatistics.statEntrance(
                                    target.getChannelType(),
                                    target.getCurrentChannelId(),
                                    "slide"
                            );
                        }
                    }
                }
            }
        });
        layoutPramas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserted at index 0 so it draws beneath the title bar added earlier, since a FrameLayout
        // draws later children on top.
        contentContainer.addView(channelView, 0, layoutPramas);

        addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Tab 0 is not switched to explicitly. A positive in-range default is selected without
        // smoothing, fast mode or scroll-only, with no bundle, and by the six-argument overload
        // with animation.
        if (defaultTab > 0 && defaultTab < subChannelItems.size()) {
            switchToTab(defaultTab, false, false, false, null);
        }

        // Logs an "init" entrance only for a NEWS default channel whose current id differs from
        // the last recorded one. Two initContent calls on the same NEWS id log only once.
        if (subChannelItems != null && defaultTab < subChannelItems.size()) {
            ChannelItem channelItem = subChannelItems.get(defaultTab);
            if (channelItem != null && channelItem.getChannelType() == STFeedsChannelType.NEWS) {
                boolean changed = lastNewsChannelItem == null || lastNewsChannelItem.getCurrentChannelId() != channelItem.getCurrentChannelId();
                lastNewsChannelItem = channelItem;

                if (changed) {
                    STChannelStatistics.statEntrance(
                            channelItem.getChannelType(),
                            channelItem.getCurrentChannelId(),
                            "init"
                    );
                }
            }
        }

    }

    public void initContentLayer(IObserver uiObserver, ChannelButtonManager channelButtonManager) {
        // Must run before event traffic, because handleEvent, refreshContent and onTabChanged call
        // mUiObserver without a null check.
        this.mUiObserver = uiObserver;
        this.channelButtonManager = channelButtonManager;
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
    }

    public void notifyChannelDataChanged(boolean clearFirst, int tab, final InfoFlowResponse infoFlowResponse) {
        if (channelView == null) {
            return;
        }

        View tabPager = channelView.getTabPager(tab);
        // The response is delivered only when the page at that index is a content tab; other pages
        // ignore it.
        if (tabPager instanceof AbstractContentTab) {
            AbstractContentTab contentTab = (AbstractContentTab) tabPager;
            contentTab.notifyResponse(clearFirst, infoFlowResponse);
        }
    }

    public void notifyDataSetChangedForSubRefresh(final int oldTab) {
        if (channelView == null) {
            return;
        }

        View tabPager = channelView.getTabPager(oldTab);
        if (tabPager instanceof AbstractContentTab) {
            final AbstractContentTab contentTab = (AbstractContentTab) tabPager;
            // Refreshes the page now, then asks it for its shown item 1600 ms later through a
            // runnable posted on this view.
            contentTab.notifyDataSetChanged(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentTab.notifyCurShowItem();
                }
            }, 1600);
        }
    }

    @Override
    public void onBottomTabClick() {
        // Scrolling to top happens only while this window is the active tab.
        if (tabActive) {
            scrollCurrentTabToTop();
        }
    }

    public void onChannelRefreshTimeLoaded(long refreshTime, final ChannelRefreshType refreshType, int refreshingType) {
        int currentTab = getCurrentTab();
        // refreshTime is in seconds, since the clock is divided by 1000. With a 600-second
        // interval, a refresh 700 seconds ago triggers a list refresh and auto pull, while one 100
        // seconds ago reloads the current tab with useCache true.
        if ((System.currentTimeMillis() / 1000 - refreshTime) > STFeedsUtils.getChannelRefreshInterval()) {//更新invalidate内容
            if (channelView != null) {
                channelView.onRefreshList();
            }
            AbstractContentTab tabView = getCurrentTabView();
            if (tabView != null) {
                tabView.autoPull(refreshType, refreshingType);
            }
        } else {
            refreshContent(currentTab, true, refreshType);
        }
    }

    public void onSubChannelTabClicked(EventParams params) {
        if (params != null) {
            ChannelItem channelItem = params.get(EventParamsKey.ChannelItem, null);
            // The adapter is updated first, with no null check on it, so the following id lookup
            // sees the new item.
            updateAdapterItem(channelItem);
            long curChannelId = params.get(EventParamsKey.ChannelId, -1L);
            long oldChannelId = params.get(EventParamsKey.OldChannelId, -1L);

            if (channelItem != null) {
                int currentTab = getTabByChannelId(channelItem.getId());
                // The change is decided by the ids in params, not by the tab position: old 10 and
                // current 12 count as changed and trigger a refresh with refreshingType 4.
                boolean changed = curChannelId != oldChannelId;
                channelView.onTabClicked(currentTab, changed);
                // Needs channelView and a current page view; neither is null-checked here.
                channelView.getCurrentTabView().onExitTab(true);
                if (changed) {
                    refreshCurrentTab(ChannelRefreshType.AUTO_ACTIVELY, 4);
                }
            }
        }
    }

    @Override
    public void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // States 0, 1, 2, 4, 5, 8 and 9 become command 3 for the current page, with the state as
        // Arg1 and the current channel id attached.
        switch (windowState) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
                if (getCurrentTabView() != null) {
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.Arg1, windowState);
                    eventParams.put(EventParamsKey.Arg2, 0);
                    eventParams.put(EventParamsKey.ChannelId, getCurrentChannelId());
                    getCurrentTabView().processCommand(3, eventParams, null);
                    eventParams.recycle();
                }
                break;
            case 3:
                if (getCurrentTabView() != null) {
                    getCurrentTabView().onTabPause();
                }
                break;
            case 6:
                // onEnterTabState runs before the page's onEnterTab, so tabActive is already true
                // when the page enters. A "tab" entrance is then logged.
                onEnterTabState();
                if (getCurrentTabView() != null) {
                    getCurrentTabView().onEnterTab();
                    ChannelItem channelItem = getCurrentTabView().getChannelItem();
                    if (channelItem != null) {
                        STChannelStatistics.statEntrance(
                                channelItem.getChannelType(),
                                channelItem.getCurrentChannelId(),
                                "tab"
                        );
                    }
                }
                break;
            case 7:
                if (getCurrentTabView() != null) {
                    getCurrentTabView().onExitTab();
                }
                // Cleared only after the page has been told to exit.
                tabActive = false;
                break;
        }
    }

    public void postCheckChannelContentUpdate(final ChannelRefreshType refreshType, final int refreshingType) {
        // Posts through ThreadManager, so adjacent refreshes happen later rather than inside the
        // caller.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                refreshAdjacentTabs(refreshType, refreshingType);
            }
        });

    }

    /**
     * 处理频道内部事件
     */
    @Override
    public boolean processCommand(int commandId, EventParams param, EventParams result) {
        AbstractContentTab tabView = getCurrentTabView();
        // Returns false when there is no current page.
        return tabView != null && tabView.processCommand(commandId, param, result);
    }

    /**
     * 从编辑频道返回之后，更新频道
     */
    public void refreshChannelPagesFromEdit(List<ChannelItem> list) {
        // Acts only when the preceding refreshChannelTitlesFromEdit found a change, so the two
        // calls must come in that order.
        if (!channelListEdited) {
            return;
        }

        channelItems = list;
        // The adapter is refed with the subChannelItems set by refreshChannelTitlesFromEdit; the
        // list argument is only stored and sent to the observer as event 2.
        setAdapterData(subChannelItems);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        AbstractContentTab contentTab = getCurrentTabView();
        if (contentTab != null) {
            contentTab.notifyDataSetChanged();
        }

        // When the selected channel still matches the one under the old cursor, the pager jumps
        // without smoothing; otherwise it scrolls smoothly to subChannelIndex.
        boolean changeSmoothly = !selectedChannelMatched;
        if (channelView != null) {
            channelView.switchTabPager(subChannelIndex, changeSmoothly, false);
        }

        if (mUiObserver != null) {
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.ItemList, list);
            mUiObserver.handleEvent(2, params, null);
            params.recycle();
        }
    }

    public void refreshChannelTitlesFromEdit(List<ChannelItem> deletedList, List<ChannelItem> updatedList, boolean forceUpdate) {
        // Recorded before any early return, so refreshChannelPagesFromEdit sees it even when the
        // title layer is missing. forceUpdate bypasses only the edit check.
        channelListEdited = ChannelItemUtil.isChannelListEditChanged(deletedList, updatedList);
        if (titleLayer == null) {
            return;
        }
        if (!channelListEdited && !forceUpdate) {
            return;
        }
        //更新tab
        int currentTab = titleLayer.getChannelTabView().getCurrentTab();
        // deletedList is indexed by the title cursor, so it is treated as the pre-edit list in tab
        // order.
        if (updatedList == null || deletedList == null || currentTab >= deletedList.size()) {
            return;
        }
        selectedChannelMatched = false;
        long currentChannelId = deletedList.get(currentTab).getId();
        long currentSubChannelId = -1;

        subChannelIndex = -1;
        // The selection is the first item flagged isCurrentSelect; failing that, the position of
        // the current channel id; failing that, 0. Example: cursor 1 over deletedList id 5, with
        // updatedList [3, 5 (selected), 8], gives index 1 and a match.
        for (int i = 0; i < updatedList.size(); i++) {
            if (updatedList.get(i).isCurrentSelect()) {
                currentSubChannelId = updatedList.get(i).getId();
                subChannelIndex = i;
                break;
            }
        }

        if (subChannelIndex == -1) {
            long id = getCurrentChannelId();
            for (int i = 0; i < updatedList.size(); i++) {
                if (updatedList.get(i).getId() == id) {
                    subChannelIndex = i;
                    break;
                }
            }
        }

        // Without a flagged item, currentSubChannelId stays -1, so there is normally no match.
        if (currentChannelId == currentSubChannelId) {
            selectedChannelMatched = true;
        }
        subChannelItems = updatedList;
        subChannelIndex = subChannelIndex >= 0 ? subChannelIndex : 0;
        titleLayer.getChannelTabView().refreshData(subChannelItems, subChannelIndex);
    }

    /**
     * 刷新内容
     */
    public void refreshContent(int tab, boolean useCache, ChannelRefreshType refreshType) {
        // Asks the observer (event 17) to load one tab, using that tab's current sub-channel id,
        // or -1 without an adapter. The useCache flag is stored under the ForceUpdate key.
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ChannelId, adapter == null ? -1 : adapter.getCurrentSubChannelIdByIndex(tab));
        params.put(EventParamsKey.ChannelItem, getChannelItemByTab(tab));
        params.put(EventParamsKey.ForceUpdate, useCache);
        params.put(EventParamsKey.RefreshType, refreshType);
        mUiObserver.handleEvent(17, params, null);
        params.recycle();
    }

    /**
     * 刷新当前频道
     */
    public void refreshCurrentTab(ChannelRefreshType refreshType, int refreshingType) {
        // Sends the refresh type and refreshing type as event 5; the observer decides which
        // channel to refresh.
        EventParams.obtain()
                .put(EventParamsKey.RefreshType, refreshType)
                .put(EventParamsKey.RefreshingType, refreshingType)
                .send(5, mUiObserver)
                .recycle();
    }

    public void setChannelEditEnable(boolean channelEditEnable) {
        this.channelEditEnable = channelEditEnable;
    }

    public void switchToTab(final int tabId, final boolean smooth, final boolean fast, final boolean scrollOnly, @Nullable Bundle bundle) {
        // Defaults needAnim to true.
        switchToTab(tabId, smooth, fast, scrollOnly, bundle, true);
    }

    public void switchToTab(final int tabId, final boolean smooth, final boolean fast, final boolean scrollOnly, @Nullable Bundle bundle, boolean needAnim) {
        // A negative id means the channel has no tab here, so the bundle opens a standalone
        // single-channel page instead.
        if (tabId < 0) {
            openSingleChannelPage(bundle);
            return;
        }

        // Order matters: title bar first, then the pager, then the bundle is handed to the current
        // page.
        if (titleLayer != null) {
            titleLayer.getChannelTabView().switchTab(tabId, scrollOnly);
        }

        if (channelView != null) {
            // Tells the pager whether a bundle accompanies the switch via bundle == null.
            channelView.switchTabPager(tabId, smooth, fast, bundle == null, needAnim);
        }

        applyBundleExtra(bundle);
    }
}
