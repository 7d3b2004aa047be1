/*
 * A feeds channel tab built as a frame that stacks a top bar, a channel bar and a content
 * container, and sends every other child view into that container. When the tab is shown in the
 * home activity and the channel is not content-immersive, updateChannelBarLayout shows both bars
 * and pushes the container below them; otherwise it hides the bars and drops the offset. init
 * stores the channel, fills tracker page info and registers broadcast receivers, and
 * processCommand with flag 4 unregisters them. Broadcasts for the same channel id lead to
 * content-changed and channel-enter commands. Most public hooks here do nothing or return
 * defaults, so the real behaviour comes from overriding classes.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.base.mvp.BaseFrameView;
import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.IFeedsListExtContainer;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.overlay.STFeedsTabOverlayLayer;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.environment.windowmanager.pager.AbsPager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.extra.widget.ThemeView;
import com.calteno.open.theme.inflate.IThemeObserver;

import java.util.Map;

/**
 * The generic view and presenter types pass through to BaseFrameView, but bindPresenter returns
 * null, so this class itself works without a presenter.
 */
public class AbstractContentTab<V extends IBaseView, P extends BasePresenter<V>> extends BaseFrameView<V, P> implements TabPager.ScrollableChildView, IEventReceiver, IObserver, IProcessor, WindowCallback, IThemeObserver {

    // ---- property
    public ChannelItem mChannelItem;
    /**
     * Kept in step with the pager through onTabIndexUpdated, which calls setTabIndex.
     */
    protected int mTabIndex;
    protected boolean mStopDataRequestWhenExit = true;
    /**
     * Receives every handleEvent call; it stays null when the one-argument constructor is used,
     * and handleEvent then returns false.
     */
    protected IObserver mObserver;
    // ---overlay views
    private View topBarView;
    private ThemeView channelBar;
    private FrameLayout contentContainer;

    /**
     * Created by initOverlayLayer; because it goes through the overridden addView, it ends up
     * inside contentContainer rather than beside the bars.
     */
    protected STFeedsTabOverlayLayer mOverlayLayer;
    /**
     * Read only in init, so setAutoPageView must be called before init to decide whether the tab
     * registers as a tracked page view.
     */
    private boolean autoPageView = true;
    /**
     * Created lazily by applyImmersiveHeaderTheme; a non-null value marks the immersive header as
     * active, and removeImmersiveListeners sets it back to null.
     */
    private Runnable immersiveHeaderTask;
    /**
     * setTrackerPageInfoGenerator can replace this default, and it ignores null, so the field is
     * never null.
     */
    private ITrackerPageInfoGenerator trackerPageInfoGenerator = new DefaultTabTrackerGenerator();

    // ---- constructors
    public AbstractContentTab(Context context) {
        super(context);
        // Registers for theme changes so that onThemeChanged can repaint the channel bar and rerun
        // the header task.
        SkinThemeManager.instance().addThemeObserver(this);
    }

    public AbstractContentTab(Context context, IObserver observer) {
        this(context);
        mObserver = observer;
    }

    public boolean hasDataFetchedWhenAttach() {

        // By default, reports that no data has been fetched when the tab is attached.
        return false;
    }

    @Override
    protected void onPreInitView(Context context) {
        // Off the home activity both heights are 0, so the bars take up no space even though they
        // are still added as children.
        boolean isHome = ContextUtils.isHomeActivity(context);
        int topHeight = isHome ? FeedsImmersiveHelper.getChannelBarTopMargin(context) : 0;
        int barHeight = isHome ? FeedsImmersiveHelper.getChannelBarHeight(context) : 0;

        // ---- top + bar
        topBarView = new View(context);
        // All three children are created before any other child can be added, because the addView
        // override sends every other view to contentContainer and needs it to exist.
        topBarView.setBackgroundColor(ResHelper.getColor(R.color.common_default_red_color));
        // The bar starts hidden; updateChannelBarLayout decides whether it is shown.
        topBarView.setVisibility(INVISIBLE);
        addView(topBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight));

        // ---- channel bar
        channelBar = new ThemeView(context);
        channelBar.setBackgroundResource(R.color.skin_home_channel_background);
        channelBar.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
        // Places the channel bar directly under the top bar.
        params.topMargin = topHeight;
        addView(channelBar, params);

        // ---- content container
        contentContainer = new FrameLayout(context);
        // The container starts with a top margin of 0; updateChannelBarLayout later moves it below
        // the bars when they are visible.
        addView(contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initViews() {
    }

    /**
     * Each layout pass of topBarView reposts the header task, first removing any pending copy so
     * at most one run stays queued.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v,
                                   int left,
                                   int top,
                                   int right,
                                   int bottom,
                                   int oldLeft,
                                   int oldTop,
                                   int oldRight,
                                   int oldBottom) {
            if (null != immersiveHeaderTask) {
                topBarView.removeCallbacks(immersiveHeaderTask);
                topBarView.post(immersiveHeaderTask);
            }
        }
    };

    /**
     * The bar layout is computed from the argument before the field is set, and the field must be
     * set before updatePageInfo, which skips the generator values while mChannelItem is null.
     */
    public void init(ChannelItem channelItem) {
        updateChannelBarLayout(channelItem);
        mChannelItem = channelItem;
        updatePageInfo();
        registerBroadcastReceivers();
        if (autoPageView) {
            FeedsTracker.registerPageView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the header task and listener, so a detached tab does not keep resizing its header.
        removeImmersiveListeners();
        if (ContextUtils.isHomeActivity(getContext()) && mChannelItem != null) {
            // Only home-activity tabs with a channel item mark it to ignore the refresh time on
            // detach.
            mChannelItem.setIgnoreRefreshTime(true);
        }
    }

    /**
     * The bar heights come from onPreInitView; for example, a 24 px top bar and a 40 px channel
     * bar give the container a top margin of 64. The layout params are set again only when the
     * margin actually changes, which avoids extra layout requests.
     */
    private void updateChannelBarLayout(ChannelItem channelItem) {
        boolean isHome = ContextUtils.isHomeActivity(getContext());
        boolean isFragmentMode = FeedsImmersiveHelper.needContentImmersive(channelItem);
        if (isHome && !isFragmentMode) {
            applyImmersiveHeaderTheme();
            int topHeight = topBarView.getLayoutParams().height;
            int barHeight = channelBar.getLayoutParams().height;
            topBarView.setVisibility(VISIBLE);
            channelBar.setVisibility(VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            if (layoutParams.topMargin != topHeight + barHeight) {
                layoutParams.topMargin = topHeight + barHeight;
                contentContainer.setLayoutParams(layoutParams);
            }
        } else {
            removeImmersiveListeners();
            topBarView.setVisibility(INVISIBLE);
            channelBar.setVisibility(INVISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                contentContainer.setLayoutParams(layoutParams);
            }
        }
    }

    private void registerBroadcastReceivers() {
        // Data-change events come through the application-wide hub, while fragment-resume events
        // come from the hub of the tab's activity, which may be absent.
        BroadcastHub.get().register(this, BroadcastEventId.ApplicationId.ON_FEEDS_DATA_CHANGED);

        BroadcastEventCenter eventCenter = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (eventCenter != null) {
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_FRAGMENT_RESUME);
        }
    }

    private void removeImmersiveListeners() {
        topBarView.removeOnLayoutChangeListener(layoutChangeListener);
        if (null != immersiveHeaderTask) {
            topBarView.removeCallbacks(immersiveHeaderTask);
            immersiveHeaderTask = null;
        }
    }

    /**
     * Creates the task only once, then runs it right away so the header is sized now, and keeps
     * the layout listener so it runs again after each later layout.
     */
    private void applyImmersiveHeaderTheme() {
        if (null == immersiveHeaderTask) {
            immersiveHeaderTask = new Runnable() {
                @Override
                public void run() {
                    // The resize happens only when the context is a DingtalkBaseActivity; any
                    // exception is logged and passed to AssertUtil.fail instead of reaching the
                    // caller.
                    if (getContext() instanceof DingtalkBaseActivity) {
                        try {
                            FeedsImmersiveHeadThemeHandler.getInstance().resizeHeaderBackground(
                                (DingtalkBaseActivity) getContext(), topBarView);
                        } catch (Exception  ignore) {
                            RLog.e("Feed", "AbstractContentTab", "do updateImmersiveHeaderThemeTask ", ignore);
                            AssertUtil.fail(ignore);
                        }
                    }
                }
            };
        }
        // Drops a posted run that is still pending, so the direct call below is not followed by a
        // duplicate.
        topBarView.removeCallbacks(immersiveHeaderTask);
        immersiveHeaderTask.run();
        topBarView.addOnLayoutChangeListener(layoutChangeListener);
        channelBar.setBackgroundResource(R.color.skin_home_channel_background);
    }

    @Override
    public final void onTabIndexUpdated(int oldIndex, int newIndex) {
        setTabIndex(newIndex);
    }

    public void stopDataRequestWhenExit(boolean stop) {
        mStopDataRequestWhenExit = stop;
    }

    /**
     * 装载subview的时候，需要重定向到 contentContainer，只有 topBar + channelBar + contentContainer 直接添加到本View
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only these three instances go straight into this frame; every other child, along with
        // its index and params, is placed inside contentContainer.
        if (child == topBarView || child == channelBar || child == contentContainer) {
            super.addView(child, index, params);
        } else {
            contentContainer.addView(child, index, params);
        }
    }

    /**
     * Every event is delegated to the observer passed to the two-argument constructor, if any.
     */
    @Override
    public boolean handleEvent(int id, EventParams extra, EventParams data) {
        // Every event is delegated to the observer passed to the two-argument constructor, if any.
        return mObserver != null && mObserver.handleEvent(id, extra, data);
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(false);
    }

    /**
     * A FeedsChannelListView tab reacts only when data is true, so notifyDataSetChanged() alone
     * does nothing for it; any other tab always runs onTabContentChanged.
     */
    public void notifyDataSetChanged(boolean data) {
        if (!FeedsChannelListView.class.isInstance(this) || data) {
            onTabContentChanged();
        }
    }

    /**
     * Forces the content-changed path even for list tabs, and also resets the video auto-play
     * interrupt.
     */
    public void broadcastDataSetChanged() {
        notifyDataSetChanged(true);
        VideoAutoPlayManager.getInstance().resetInterrupt();
    }

    public final void initOverlayLayer() {
        mOverlayLayer = new STFeedsTabOverlayLayer(getContext(), this);
        addView(mOverlayLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final long getCurrentChannelId() {
        // Returns -1 while no channel item is set.
        return mChannelItem != null ? mChannelItem.getCurrentChannelId() : -1L;
    }

    public final STFeedsTabOverlayLayer getOverlayLayer() {
        return mOverlayLayer;
    }

    public void destroyTabView() {
        FeedsTracker.unregisterPageView(this);
    }

    public final void onTabPause() {
        // Sends command 24 through processCommand; the base implementation acts only on flag 4, so
        // this has an effect only when processCommand is overridden.
        processCommand(24, null, null);
    }

    public final View getView() {
        return this;
    }

    public void onRefreshList() {
    }

    public void notifyCurShowItem() {
    }

    public void notifyResponse(boolean firstPage, InfoFlowResponse response) {
    }

    public void completeRefresh(boolean hasMore) {
    }

    public void autoPull(ChannelRefreshType source, int delaySeconds) {
    }

    public void startPull(ChannelRefreshType source, int index) {
    }

    public void letListGoToTopAndRefresh(int offset) {
    }

    public void scrollToTop() {
    }

    public void scrollToTop(boolean smoothScroll) {
    }

    public void onTabChangeStart() {
    }

    public void onDraging(boolean isDrag) {
    }

    public void delayToManualPull() {
    }

    public void setPullToRefreshEnabled(boolean enable) {
    }

    public void switchToNormalIfEmpty() {
    }

    public boolean switchToSubChannel(long subChannelId) {
        return false;
    }

    public IFeedsListExtContainer getHeaderViewContainer() {
        return null;
    }

    public View getListView() {
        return null;
    }

    public View getEmptyView() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Treats back as a window exit that pops the window, and always reports the press as
        // handled.
        onWindowExitEvent(true);
        return true;
    }

    /** 业务直接通知频道切换 */
    protected final void onChannelTabEnter() {
        // Does nothing before a channel item is set; otherwise sends command 57 with the current
        // channel id under EventParamsKey.ChannelId.
        if (mChannelItem != null) {
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.ChannelId, Long.valueOf(mChannelItem.getCurrentChannelId()));
            processCommand(57, eventParams, null);
        }
    }

    /** 框架自动去检测 */
    private void checkChannelListEnter() {
        // Only list-view tabs send the enter command when a matching fragment resumes.
        if (FeedsChannelListView.class.isInstance(this)) {
            onChannelTabEnter();
        }
    }

    @Override
    public View onGetViewBehind(View currView) {
        // Only AbsWindow views have a window behind them; for any other view this returns null.
        if (currView instanceof AbsWindow) {
            return STAppContext.getWindowManager(getContext()).getWindowBehind((AbsWindow) currView);
        }
        return null;
    }

    public void onEnterTab() {
        onChannelTabEnter();
    }

    protected final void onTabContentChanged() {
        // Tracker info is refreshed before command 23 is sent, so handlers of that command see the
        // updated page info.
        updatePageInfo();
        processCommand(23, null, null);
    }

    public final void onExitTab() {
        onExitTab(false);
    }

    /**
     * toHome is ignored here; every exit goes through onTabContentChanged.
     */
    public void onExitTab(boolean toHome) {
        onTabContentChanged();
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {}

    @Override
    public P bindPresenter() {
        return null;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean popWindow) {
        STAppContext.getWindowManager(getContext()).popWindow(popWindow);
    }

    public ChannelItem getChannelItem() {
        // Both branches return the same value as mChannelItem.
        return mChannelItem == null ? null : mChannelItem;
    }

    public void updateChannelItem(ChannelItem channelItem) {

    }

    public final long getChannelId() {
        return mChannelItem != null ? mChannelItem.getId() : -1;
    }

    public void setChannelId(long channelId) {

    }

    /**
     * Only relayouts the bars for the given item; mChannelItem itself is assigned in init.
     */
    public void setChannelItem(ChannelItem channelItem) {
        updateChannelBarLayout(channelItem);
    }

    @Override
    public boolean processCommand(int updateFlag, EventParams data, EventParams extra) {
        // Flag 4 removes both broadcast registrations made in init; the method returns false for
        // every flag.
        if (updateFlag == 4) {
            unregisterBroadcastReceivers();
        }
        return false;
    }

    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        // Data-change events carry a ChannelItem in msg.obj; the same instance is skipped, and
        // another item refreshes this tab only when both items have the same current channel id.
        if (eventId == BroadcastEventId.ApplicationId.ON_FEEDS_DATA_CHANGED) {
            ChannelItem channelItem = (ChannelItem) msg.obj;
            // 过滤页面之间的通知
            if (channelItem != null && channelItem != mChannelItem) {
                if (channelItem.getCurrentChannelId() == mChannelItem.getCurrentChannelId()) {
                    broadcastDataSetChanged();
                }
            }
        } else if (eventId == BroadcastEventId.ActivityId.ON_FRAGMENT_RESUME) {
            // Resume events carry the resumed pager; only an STChannelWindow whose current tab
            // shows the same current channel id leads to checkChannelListEnter.
            if (msg.obj == null) {
                return;
            }

            AbsPager pager = (AbsPager) msg.obj;
            if (pager instanceof STChannelWindow) {
                AbstractContentTab currentTab = ((STChannelWindow) pager).getCurrentTabView();
                if (currentTab == null) {
                    return;
                }

                ChannelItem channelItem = currentTab.getChannelItem();
                if (channelItem == null) {
                    return;
                }

                if (channelItem.getCurrentChannelId() == mChannelItem.getCurrentChannelId()) {
                    checkChannelListEnter();
                }
            }
        }
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {

    }

    public void setAutoPageView(boolean autoPageView) {
        this.autoPageView = autoPageView;
    }

    @Override
    public void onThemeChanged() {
        channelBar.setBackgroundResource(R.color.skin_home_channel_background);
        // The header task is rerun directly only while the immersive header is active.
        if (this.immersiveHeaderTask != null) {
            this.immersiveHeaderTask.run();
        }
    }

    public void setBundleExtra(Bundle bundle) {
        if (mChannelItem != null && bundle != null) {
            // The sub-channel id is read as a string from the bundle and converted to a long.
            String subChannelId = bundle.getString("sub_channel_id");
            long channelId = NumberUtil.toLong(subChannelId);
            // If that id belongs to this channel item, the entrance is recorded with it; otherwise
            // it is recorded with the current channel id, both tagged as a jump.
            if (mChannelItem.isIdInChannelItem(channelId)) {
                STChannelStatistics.statEntrance(mChannelItem.getChannelType(), channelId, "jump");
            } else {
                STChannelStatistics.statEntrance(mChannelItem.getChannelType(), mChannelItem.getCurrentChannelId(), "jump");
            }
        }
    }

    @Override
    public final int getTabIndex() {
        return mTabIndex;
    }

    public final void setTabIndex(int index) {
        mTabIndex = index;
    }

    public void updateTabPager(int channelIndex, long channelId) {

    }

    /**
     * Generator values are written only once a channel item exists, but the channel page priority
     * is set on every call.
     */
    protected void updatePageInfo() {
        if (mChannelItem != null) {
            TrackerHelper.putPageUniqueId(this, trackerPageInfoGenerator.generatePageUniqueId(this));
            TrackerHelper.putBizPage(this, trackerPageInfoGenerator.generateBizPage(this));
            TrackerHelper.putBizType(this, trackerPageInfoGenerator.generateBizType(this));

            String pageId = trackerPageInfoGenerator.generatePageId(this);
            // page_id is added only when the generator returns a non-empty value.
            if (StringUtil.isNotEmpty(pageId)) {
                TrackerHelper.putPageInfo(this, "page_id", pageId);
            }

            Map<?, ?> pageArgs = trackerPageInfoGenerator.generatePageArgs(this);
            // Each argument key and value must be a String, or the casts below throw.
            if (pageArgs != null && pageArgs.entrySet() != null) {
                for (Map.Entry<?, ?> entry : pageArgs.entrySet()) {
                    TrackerHelper.putPageArgs(this, (String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        TrackerHelper.putPagePriority(this, FeedsPagePriority.CHANNEL.priority);
    }

    public void setTrackerPageInfoGenerator(ITrackerPageInfoGenerator generator) {
        if (generator != null) {
            trackerPageInfoGenerator = generator;
        }
    }

    /**
     * Undoes both registrations from registerBroadcastReceivers, using the same hubs and event
     * ids.
     */
    private void unregisterBroadcastReceivers() {
        BroadcastHub.get().unregister(this, BroadcastEventId.ApplicationId.ON_FEEDS_DATA_CHANGED);

        BroadcastEventCenter eventCenter = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (eventCenter != null) {
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_FRAGMENT_RESUME);
        }
    }
}
