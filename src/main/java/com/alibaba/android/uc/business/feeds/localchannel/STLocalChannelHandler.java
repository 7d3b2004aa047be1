/*
 * Drives the local-city feed channel: it attaches shared header views to local tabs, fetches and
 * shows weather for the current adcode, offers to switch channel when the device's location
 * changes, and refreshes tabs after a location update. Work enters through processCommand, which
 * maps numeric command ids to private steps. Several steps post further ids (24, 1304, 5) to the
 * observer instead of calling each other directly. The weather path runs scheduleWeatherRequest,
 * then doRequestWeather, then event 24 to the observer, then command 24 into requestWeather, then
 * notifyWeatherResponse. MyHandler retries on the main looper while no adcode exists, and
 * RequestWeatherThreshold drops repeats within one second. Dialog state and the last cancelled
 * switch live in user shared preferences, so they outlast this object.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.IChannelTitleViewCallback;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar.STFeedsScrollableTabBar;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.STFeedsEmptyView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.feeds.model.bean.channellist.WeatherResponse;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.WeatherData;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpWeatherRequest;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.BaseMvpWindow;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.core.navi.ViewInterceptor;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelItemListener;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;
import com.alibaba.android.uc.service.dataservice.lbsservice.ISTChannelWeatherDataCallback;
import com.alibaba.android.uc.service.dataservice.lbsservice.ISTLBSDataService;
import com.alibaba.android.uc.service.location.ILocationGrantListener;
import com.alibaba.android.uc.service.location.ILocationRequestedListener;
import com.alibaba.android.uc.service.location.ILocationService;
import com.alibaba.android.uc.service.location.LocationPermissionUtil;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds per-window state: two header views, the last weather data and link, the local channel last
 * sent for weather, the retry handler and the request threshold.
 */
public class STLocalChannelHandler implements IHandler {

    /**
     * Runs weather retries on the main looper. Message 1002 resets the retry counter, and 1001
     * repeats doRequestWeather with the channel and switch flag carried in its bundle. The owner
     * is held weakly so queued messages don't keep it reachable.
     */
    public static class MyHandler extends Handler {
        WeakReference<STLocalChannelHandler> handlerRef;

        /**
         * Counts delivered 1001 retries since the last 1002; there is one handler per owner, so
         * all channels share this budget.
         */
        int retryCount = 0;

        MyHandler(Looper looper, STLocalChannelHandler handler) {
            super(looper);
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // scheduleWeatherRequest sends 1002 without delay right after its first attempt,
                // so it is handled before any 300 ms retry and each new schedule starts with a
                // fresh budget.
                case 1002:
                    retryCount = 0;
                    break;
                case 1001:
                    // Trace: the first attempt finds no adcode and queues 1001. Retries run at
                    // counts 0 through 4, raising the count to 5, so the next queued 1001 is
                    // dropped. The chain ends after one attempt plus five retries.
                    if (retryCount < 5) {
                        Bundle bundle = msg.getData();
                        ChannelItem channelItem = (ChannelItem) bundle.getSerializable("channel_item");
                        boolean switchArea = bundle.getBoolean("switch_area");
                        // doRequestWeather may queue the next 1001 itself, which is what chains
                        // the retries.
                        handlerRef.get().doRequestWeather(channelItem, switchArea);
                        retryCount++;
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    }

    // 未取到adcode时300ms后重试请求天气
    // 连续重试5次
    // 请求天气1秒内相同adcode只请求一次
    private MyHandler handler = new MyHandler(Looper.getMainLooper(), this);

    private static final String TAG = "STLocalChannelHandler";

    /**
     * Detail link from the latest complete weather data; $TIMESTAMP$ in it is replaced at click
     * time. It stays null, and clicks navigate nowhere, until a response with icon, weather and
     * temperature arrives.
     */
    private String weatherUrl;

    private STActivityContext activityContext;

    private IObserver observer;

    /**
     * Header placed above a tab's list. emptyViewHeader is a second instance for the empty view,
     * because an Android View can have only one parent and both may be attached at once.
     */
    private STLocalChannelHeaderView headerView;

    private STLocalChannelHeaderView emptyViewHeader;

    /**
     * Last switch dialog built, kept so command 48 can dismiss it.
     */
    private Dialog localChannelDialog;

    private STChannelCallback channelCallback;

    /**
     * Data of the last response that passed the status check, used for click tracking; it is
     * replaced even when the new data is null.
     */
    private WeatherData weatherData;

    /**
     * Local channel that last passed the threshold in doRequestWeather. handleChannelIdEvent
     * compares incoming ids with it, and it stays null until the first such request.
     */
    private ChannelItem currentLocalChannel;

    /**
     * One threshold per handler, so the one-second dedup is shared by every tab of this window.
     */
    private final RequestWeatherThreshold weatherThreshold;

    /**
     * Both header views are built from the activity context's activity, so that must be ready
     * first. The location-grant listener is registered here, so permission grants are observed
     * from construction on.
     */
    public STLocalChannelHandler(STActivityContext activityContext, IObserver observer, STChannelCallback callback) {
        this.activityContext = activityContext;
        this.observer = observer;
        this.headerView = new STLocalChannelHeaderView(this.activityContext.getActivity(), this.observer);
        this.emptyViewHeader = new STLocalChannelHeaderView(this.activityContext.getActivity(), this.observer);
        this.channelCallback = callback;
        this.weatherThreshold = new RequestWeatherThreshold();
        this.registerLocationGrantListener();
    }

    /**
     * Overwrites the name and adcode on the given item and returns that same item; the caller
     * passes a copy so the tab's own channel is untouched.
     */
    private ChannelItem applyLocation(ChannelItem item, LocationItem location) {
        item.name = location.locationName;
        item.localAdcode = location.adCode;
        return item;
    }

    /**
     * Command 1305: attaches both headers when the tab shows an online local channel, and
     * otherwise detaches them from that tab. Views are first detached from any previous parent,
     * because Android throws when a view that already has a parent is added, and the same two
     * instances move between tabs.
     */
    private void updateHeaderViews(EventParams params) {
        final AbstractContentTab contentTab = (AbstractContentTab) params.get(EventParamsKey.CHANNEL_CONTENT_TAB);
        if (contentTab == null) {
            return;
        }

        final ChannelItem channelItem = contentTab.getChannelItem();
        if (channelItem == null) {
            return;
        }

        if (channelItem.isLocalChannel() && !STFeedsUtils.isChannelOffline(channelItem.id)) {
            headerView.setVisibility(View.VISIBLE);
            emptyViewHeader.setVisibility(View.VISIBLE);
            ViewUtils.removeViewFromParent(headerView);
            ViewUtils.removeViewFromParent(emptyViewHeader);
            // A tab without a header container, or whose empty view is another type, simply gets
            // no header in that slot.
            if (contentTab.getHeaderViewContainer() != null) {
                contentTab.getHeaderViewContainer().addHeaderView(headerView);
            }
            if (contentTab.getEmptyView() instanceof STFeedsEmptyView) {
                ((STFeedsEmptyView) contentTab.getEmptyView()).addHeaderView(emptyViewHeader);
            }
        } else {
            if (contentTab.getHeaderViewContainer() != null) {
                contentTab.getHeaderViewContainer().removeHeaderView(headerView);
            }
            if (contentTab.getEmptyView() instanceof STFeedsEmptyView) {
                ((STFeedsEmptyView) contentTab.getEmptyView()).removeHeaderView(emptyViewHeader);
            }
        }
    }

    /**
     * Decides whether to offer switching to the city the device is now in. The changed flag is
     * read and reset by the service before any other check, so it is consumed even when an early
     * return follows. A persisted showing flag lets a dialog that was never answered be offered
     * again.
     */
    private void checkLocationChangeAlert(ChannelItem channelItem) {
        ISTLocalChannelService service = Services.get(ISTLocalChannelService.class);
        boolean locationChangeFlag = service.checkLocationChangedAndReset();
        boolean showingFlag = STSharedPreferences.getUserSP().getBoolean("is_local_channel_alert_dialog_showing", false);

        // Goes on only for an online channel where the location changed or an earlier dialog is
        // still marked as showing.
        if (STFeedsUtils.isChannelOffline(channelItem.getCurrentChannelId()) || (!locationChangeFlag && !showingFlag)) {
            if (locationChangeFlag) {
                STFeedsTraceUtils.info("LocalChannelHandler", TOCTrackerMsgBean.builder().setMsg("位置没有变").build());
            }
            return;
        }

        final LocalChannelSettings settings = AguaEntry.getInstance()
                .getValue("local_channel", LocalChannelSettings.class);

        // Missing remote settings fall back to a default LocalChannelSettings, whose
        // showChangeChannelAlert still decides whether any dialog appears.
        LocalChannelSettings localChannelSettings = settings;
        if (localChannelSettings == null) {
            localChannelSettings = new LocalChannelSettings();
        }

        if (!localChannelSettings.showChangeChannelAlert()) {
            return;
        }

        // Writes the service's current adcode onto the passed item itself; with no adcode there is
        // nothing to compare, so no dialog is shown.
        channelItem.localAdcode = service.getLocalAdCode();

        if (TextUtils.isEmpty(channelItem.localAdcode)) {
            return;
        }

        LocationItem locationItem = service.queryMatch();

        // A dialog is offered only when the matched location is valid and its adcode differs, e.g.
        // matched adcode B against channel adcode A.
        if (locationItem != null && locationItem.isValid() && !locationItem.adCode.equals(channelItem.localAdcode)) {

            final ChannelItem newChannel = applyLocation(channelItem.copyFrom(), locationItem);

            long now = System.currentTimeMillis();
            long cancelDialogTime = STSharedPreferences.getUserSP().getLong("cancel_channel_dialog_time", 0);
            final String cancelAdCode = STSharedPreferences.getUserSP().getString("cancel_channel_adCode", "");

            // Suppresses the dialog for a city declined recently. Example: same cancelled adcode,
            // cancel 3,600,000 ms ago, interval 7,200,000 ms; 3,600,000 < 7,200,000, so it
            // returns. Math.abs measures a wall clock set backwards by its distance rather than as
            // a negative gap.
            if (cancelAdCode.equalsIgnoreCase(newChannel.localAdcode)
                    && Math.abs(now - cancelDialogTime) < localChannelSettings.getCancelInterval()) {
                STFeedsTraceUtils.info("LocalChannelHandler", TOCTrackerMsgBean.builder().
                        setMsg("cancel time not valid " + Math.abs(now - cancelDialogTime)
                                + " < " + localChannelSettings.getCancelInterval()).build());
                return;
            }

            // No dialog when STLocalChannelSwitchDialogChecker.personalRecoDisabled reports true.
            if (STLocalChannelSwitchDialogChecker.personalRecoDisabled()) {
                STFeedsTraceUtils.info("LocalChannelHandler", TOCTrackerMsgBean.builder().setInvokeInfo("checkIfShowRemoteAreaDialog")
                        .setMsg("personal disable").build());
                return;
            }

            // Set before showing so the state persists until the user confirms or cancels; both
            // buttons clear it.
            STSharedPreferences.getUserSP().setBoolean("is_local_channel_alert_dialog_showing", true);

            showChangeChannelDialog(newChannel, cancelAdCode);
        }
    }

    /**
     * Command 4 path for a local current channel. Without location permission it asks for it and,
     * once requested, posts 1304 to refresh the tabs. With permission it goes on to the change
     * alert. Offline channels do nothing.
     */
    private void checkLocationPermission(ChannelItem channelItem) {
        if (STFeedsUtils.isChannelOffline(channelItem.getCurrentChannelId())) {
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("checkLocationPermission")
                    .setMsg("channel offline").build());
            return;
        }

        if (!LocationPermissionUtil.hasLocationPermission()) {
            Services.get(ILocationService.class).requestLocation(activityContext.getActivity(), new ILocationRequestedListener() {
                @Override
                public void onLocationRequested() {
                    EventParams params = EventParams.obtain();
                    observer.handleEvent(1304, params, null);
                    params.recycle();
                }

                @Override
                public void onLocationNeverAsk() {
                }
            });
        } else {
            checkLocationChangeAlert(channelItem);
        }
    }

    /**
     * Command 1306: detaches both headers from a local-channel tab. Tabs of other channels are
     * left alone, since updateHeaderViews never adds headers to them.
     */
    private void removeHeaderViews(EventParams params) {
        final AbstractContentTab contentTab = (AbstractContentTab) params.get(EventParamsKey.CHANNEL_CONTENT_TAB);
        if (contentTab == null) {
            return;
        }
        final ChannelItem channelItem = contentTab.getChannelItem();
        if (channelItem == null) {
            return;
        }
        if (channelItem.isLocalChannel()) {
            if (contentTab.getHeaderViewContainer() != null) {
                contentTab.getHeaderViewContainer().removeHeaderView(headerView);
            }
            if (contentTab.getEmptyView() instanceof STFeedsEmptyView) {
                ((STFeedsEmptyView) contentTab.getEmptyView()).removeHeaderView(emptyViewHeader);
            }
        }
    }

    /**
     * Commands 23 and 1305: reads the refreshing type and treats only 8 as an area switch. A
     * missing value, or a failed cast (which is caught), leaves -1, so the request goes out as a
     * normal refresh.
     */
    private void checkRequestWeather(EventParams params) {
        final AbstractContentTab contentTab = (AbstractContentTab) params.get(EventParamsKey.CHANNEL_CONTENT_TAB);
        int[] refreshingType = new int[1];
        refreshingType[0] = -1;
        boolean switchArea = false;
        try {
            if (params.get(EventParamsKey.RefreshingType) != null) {
                refreshingType[0] = (int) params.get(EventParamsKey.RefreshingType);
            }
            StringBuilder builder = new StringBuilder();
            builder.append("checkRequestWeather refreshingType = ").append(refreshingType[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contentTab == null) {
            return;
        }
        final ChannelItem channelItem = contentTab.getChannelItem();
        if (channelItem == null) {
            return;
        }

        // 8 is the same type that refreshTabs and refreshCurrentTabList pass to
        // letListGoToTopAndRefresh.
        if (refreshingType[0] != 8) {
            switchArea = false;
        } else {
            switchArea = true;
        }
        scheduleWeatherRequest(channelItem, switchArea);
    }

    /**
     * Command 1309: finds the local item in the supplied list and asks the service to update it.
     * On success the title view is redrawn through its weak reference; errors are ignored.
     */
    private void updateLocalChannelItem(EventParams params) {
        List<ChannelItem> channelItemList = (List<ChannelItem>) params.get(EventParamsKey.CHANNEL_ITEM_LIST);
        WeakReference<IChannelTitleViewCallback> tabBarRef = (WeakReference<IChannelTitleViewCallback>) params.get(EventParamsKey.CHANNEL_TAB_BAR);
        ChannelItem item = STLocalChannelHelper.getLocalChannelItem(channelItemList);
        if (item == null) {
            return;
        }
        Services.get(ISTLocalChannelService.class).updateLocalItem(item, new ISTLocalChannelItemListener() {
            @Override
            public void onLocalChannelItemResponse(LocationItem locationItem) {
                notifyChannelTitleViewRefresh(tabBarRef);
            }

            @Override
            public void onLocalChannelItemError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
            }
        }, true, true);
    }

    /**
     * Returns the first local item in the title bar's shown list. Returns null when any link of
     * the window chain is missing or the list is empty. Used after a permission grant, when no
     * event carries the item.
     */
    private ChannelItem findLocalChannelItem() {
        STChannelWindow channelWindow = channelCallback.getChannelWindow();

        List<ChannelItem> itemList = null;
        if (channelWindow != null && channelWindow.getChannelTitleview() != null
                && channelWindow.getChannelTitleview().getChannelTabView() != null) {
            itemList = channelWindow.getChannelTitleview().getChannelTabView().getShowList();
        }

        if (CollectionUtil.isEmpty(itemList)) {
            return null;
        }

        ChannelItem item;
        for (int index = 0; index < itemList.size(); index++) {
            item = itemList.get(index);
            if (item != null && item.isLocalChannel()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Hides both headers entirely for an offline channel; the weather row inside them is handled
     * separately by notifyWeatherResponse.
     */
    private void updateHeaderVisibility(long currentChannelId) {
        if (STFeedsUtils.isChannelOffline(currentChannelId)) {
            headerView.setVisibility(View.GONE);
            emptyViewHeader.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            emptyViewHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Command 1203: acts only when the id is the channel last used for weather, re-checking
     * whether its headers should show. The id must be present, since it is unboxed from a Long.
     */
    private void handleChannelIdEvent(EventParams params) {
        final long channelId = (Long) params.get(EventParamsKey.ChannelId);
        if (currentLocalChannel != null && currentLocalChannel.getCurrentChannelId() == channelId) {
            updateHeaderVisibility(channelId);
        }
    }

    /**
     * Commands 1303 and 1304: rebinds the tab bar and window to the list while keeping the
     * selected index, and re-centres that tab after layout. It then finds the first local tab,
     * refreshes it and re-requests weather as an area switch. Only the first local tab found is
     * handled.
     */
    private void refreshTabs(int cmd, List<ChannelItem> channelItemList) {
        STChannelWindow channelWindow = channelCallback.getChannelWindow();

        if (channelWindow != null && channelWindow.getChannelTitleview() != null
                && channelWindow.getCurrentTabView() != null
                && channelWindow.getChannelTitleview().getChannelTabView() != null
                && channelWindow.getChannelTitleview().getChannelTabView().getTabBar() != null) {

            final STFeedsScrollableTabBar tabBar = channelWindow.getChannelTitleview().getChannelTabView().getTabBar();
            final int selectedIndex = tabBar.getSelectedTabIndex();
            channelWindow.getChannelTitleview().getChannelTabView().refreshData(channelItemList, selectedIndex);

            channelWindow.forceRefreshChannelItems(channelItemList);

            // Posted so the centring runs on a later pass of the UI thread, after the refreshed
            // bar has been rebound.
            tabBar.post(new Runnable() {
                @Override
                public void run() {
                    tabBar.onMoveToCenter(selectedIndex, selectedIndex);
                }
            });
            View[] tabs = channelWindow.getAllTabView();
            if (tabs == null || tabs.length <= 0) {
                return;
            }
            for (int i = 0; i < tabs.length; i++) {
                if (!(tabs[i] instanceof AbstractContentTab)) {
                    continue;
                }
                AbstractContentTab tab = (AbstractContentTab) tabs[i];
                if (tab == null) {
                    continue;
                }
                if (tab != null && tab.getChannelItem() != null && tab.getChannelItem().isLocalChannel()) {
                    // For 1303, while the dictionary switch is on (true when unset), the tab only
                    // scrolls to top; the weather request below still runs. Otherwise the list is
                    // also refreshed with type 8.
                    if (cmd == 1303
                            && AguaEntry.getInstance()
                            .getDictValue("feed_bug_fix_switch", "need_fix_local_channel_request_multi", Boolean.TRUE)) {
                        tab.scrollToTop();
                    } else {
                        tab.letListGoToTopAndRefresh(8);
                    }
                    // Passing true makes requestWeather clear cached weather if the new request
                    // fails.
                    scheduleWeatherRequest(tab.getChannelItem(), true);
                    break;
                }
            }
        }
    }

    /**
     * Command 1310: refreshes the current tab with type 8. The window and its current tab must
     * exist.
     */
    private void refreshCurrentTabList() {
        STChannelWindow channelWindow = channelCallback.getChannelWindow();
        channelWindow.getCurrentTabView().letListGoToTopAndRefresh(8);
    }

    /**
     * Command 24: shows cached weather from preferences first, so the header isn't blank during
     * the network call. It then replaces that with the live response and stores the response as
     * the new cache.
     */
    private void requestWeather(EventParams params) {
        if (params != null) {
            LwpWeatherRequest weatherRequest = new LwpWeatherRequest();
            weatherRequest.adcode = (String) params.get(EventParamsKey.LOCAL_CHANNEL_ADCODE);
            // The switch flag must be in the params, since it is unboxed directly.
            final boolean switchArea = (boolean) params.get(EventParamsKey.LocalChannelSwitchArea);
            WeatherResponse localWeatherResponse = GsonUtil.parse(
                    STSharedPreferences.getUserSP().getString("weather_response_key", null), WeatherResponse.class);
            notifyWeatherResponse(localWeatherResponse);
            Services.get(ISTLBSDataService.class).queryChannelWeather(weatherRequest, new ISTChannelWeatherDataCallback() {
                @Override
                public void onChannelWeatherData(WeatherResponse weatherResponse) {
                    notifyWeatherResponse(weatherResponse);
                    STSharedPreferences.getUserSP().setString("weather_response_key", GsonUtil.toJson(weatherResponse));
                }

                @Override
                public void onChannelWeatherError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                    // After a failed area switch, the cache holds weather for the previous area,
                    // so it is cleared and the weather row hidden. On other failures the cached
                    // weather shown above stays.
                    if (switchArea) {
                        STSharedPreferences.getUserSP().setString("weather_response_key", null);
                        notifyWeatherResponse(null);
                    }
                }
            });
        }
    }

    /**
     * Static, so it works with any window: re-feeds the bar with the shown list while keeping the
     * selection. It does nothing if any link of the chain is null.
     */
    public static void refreshTabBar(STChannelWindow channelWindow) {
        if (channelWindow != null && channelWindow.getChannelTitleview() != null
                && channelWindow.getChannelTitleview().getChannelTabView() != null
                && channelWindow.getChannelTitleview().getChannelTabView().getTabBar() != null) {

            STFeedsScrollableTabBar tabBar = channelWindow.getChannelTitleview().getChannelTabView().getTabBar();
            final int selectedIndex = tabBar.getSelectedTabIndex();
            tabBar.refreshData(channelWindow.getChannelTitleview().getChannelTabView().getShowList(), selectedIndex);
        }
    }

    /**
     * Command 1301: opens the city list through the schema navigator or by pushing a window,
     * depending on WindowSwitchHelper.isWindow2. Both paths give the list's presenter this
     * handler's observer. The current sub channel id is then recorded with the service, and true
     * is returned.
     */
    private boolean openLocalChannelWindow(Context context) {
        if (WindowSwitchHelper.isWindow2()) {
            STSchemaHandler.openFeedsWindow(context, "local_channel_window", NavigationBridge.newBuilder()
                    .setViewInterceptor(new ViewInterceptor() {
                        @Override
                        public INaviView createView(@NonNull Context context) {
                            BaseMvpWindow<ISTLocalChannelListView, STLocalChannelListPresenter> mLocalChannelListWindow = new STLocalChannelListWindow(context);
                            mLocalChannelListWindow.getPresenter().setObserver(observer);
                            return mLocalChannelListWindow;
                        }
                    }).build());
        } else {
            BaseMvpWindow<ISTLocalChannelListView, STLocalChannelListPresenter> mLocalChannelListWindow =
                    new STLocalChannelListWindow(context);
            mLocalChannelListWindow.getPresenter().setObserver(observer);
            activityContext.getWindowManager().pushWindow(mLocalChannelListWindow, true);
        }
        Services.get(ISTLocalChannelService.class).offerAttachedChannelId(channelCallback.getChannelWindow().getCurrentSubChannelId());
        return true;
    }

    /**
     * Command 1302: tracks the click only when weather data exists. It then opens the link with
     * $TIMESTAMP$ replaced by the current epoch milliseconds, e.g. ?t=$TIMESTAMP$ becomes ?t=
     * followed by that millisecond count.
     */
    private void onWeatherClicked() {
        WeatherData data = weatherData;
        if (data != null) {
            LocalChannelTracker.onClickWeather(LocalChannelTracker.LocalChannelClickType.LOCAL_WEATHER.type,
                    data.getItemType());
        }
        if (!TextUtils.isEmpty(weatherUrl)) {
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activityContext.getActivity(), Uri.parse(weatherUrl.replace("$TIMESTAMP$", String.valueOf(System.currentTimeMillis()))), null);
        }
    }

    /**
     * Sends refresh command 5 with both refresh values; the params are recycled as soon as send
     * returns.
     */
    private void sendRefreshEvent(ChannelRefreshType refreshType, int refreshingType) {
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.RefreshType, refreshType);
        params.put(EventParamsKey.RefreshingType, refreshingType);
        params.send(5, observer);
        params.recycle();
    }

    /**
     * Calls the title view back only while it is still reachable.
     */
    private void notifyChannelTitleViewRefresh(WeakReference<IChannelTitleViewCallback> callbackRef) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onRefreshChannelTitleView();
        }
    }

    /**
     * On a permission grant, finds the local item and saves its adcode before the update can
     * change it, then asks the service to refresh the item. updateChannelOnLocationResponse
     * compares the saved adcode with the new location.
     */
    private void registerLocationGrantListener() {
        Services.get(ILocationService.class).addLocationGrantListener(new ILocationGrantListener() {
            @Override
            public void onLocationGranted() {
                final ChannelItem channelItem = findLocalChannelItem();
                if (channelItem == null) {
                    return;
                }
                final String adCode = channelItem.localAdcode;
                Services.get(ISTLocalChannelService.class).updateLocalItem(channelItem, new ISTLocalChannelItemListener() {
                    @Override
                    public void onLocalChannelItemResponse(LocationItem locationItem) {
                        updateChannelOnLocationResponse(channelCallback, locationItem, channelItem, adCode);
                    }

                    @Override
                    public void onLocalChannelItemError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                    }
                }, false, false);
            }
        });
    }

    /**
     * Entry for event-driven weather requests: ignores non-local channels, makes one attempt, then
     * sends 1002 so the retry budget restarts at zero.
     */
    private void scheduleWeatherRequest(ChannelItem channelItem, boolean switchArea) {
        if (channelItem.isLocalChannel()) {
            doRequestWeather(channelItem, switchArea);
            Message message = handler.obtainMessage();
            message.what = 1002;
            handler.sendMessage(message);
        }
    }

    /**
     * Skips when the threshold saw this adcode within the last second. Otherwise it records the
     * channel, updates header visibility and asks the service for a weather adcode. Without one it
     * queues a 1001 retry in 300 ms carrying the item and switch flag. With one it cancels pending
     * retries, stores the adcode on the item and posts event 24.
     */
    private void doRequestWeather(ChannelItem channelItem, boolean switchArea) {
        if (!weatherThreshold.shouldRequest(channelItem.localAdcode)) {
            return;
        }
        currentLocalChannel = channelItem;
        updateHeaderVisibility(channelItem.getCurrentChannelId());
        String currentAdcode = Services.get(ISTLocalChannelService.class).getLocalAdCodeForWeather();
        if (TextUtils.isEmpty(currentAdcode)) {
            Message message = handler.obtainMessage();
            message.what = 1001;
            final Bundle bundle = new Bundle();
            bundle.putSerializable("channel_item", channelItem);
            bundle.putBoolean("switch_area", switchArea);
            message.setData(bundle);
            handler.sendMessageDelayed(message, 300);
            return;
        }
        // Queued retries are dropped, since an adcode is now available.
        handler.removeMessages(1001);
        channelItem.localAdcode = currentAdcode;
        // Only a request actually sent is marked, so a retry for an empty adcode is not held back.
        weatherThreshold.markRequested(channelItem.localAdcode);
        // Event 24 carries the adcode and switch flag; requestWeather reads these same keys.
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.LOCAL_CHANNEL_ADCODE, channelItem.localAdcode);
        params.put(EventParamsKey.LocalChannelSwitchArea, switchArea);
        observer.handleEvent(24, params, null);
        params.recycle();
    }

    // 为了限制天气频繁请求
    public class RequestWeatherThreshold {
        /**
         * Start at null and 0 until the first markRequested.
         */
        private long lastRequestTime;
        private String lastAdCode;

        private RequestWeatherThreshold() {
        }

        /**
         * A different adcode always passes, including null against a stored value. The same adcode
         * passes only after more than 1000 ms of uptime. Trace: markRequested("A") at 5000;
         * shouldRequest("A") at 5800 gives 800, not above 1000, so false; at 6001 true;
         * shouldRequest("B") at 5800 true.
         */
        boolean shouldRequest(String adCode) {
            if (!TextUtils.equals(adCode, lastAdCode)) {
                return true;
            }
            return now() - lastRequestTime > 1000;
        }

        /**
         * Uptime is unaffected by wall-clock changes, so a time change cannot stretch or shrink
         * the one-second window.
         */
        long now() {
            return SystemClock.uptimeMillis();
        }

        /**
         * Called only from doRequestWeather after a non-empty adcode was obtained.
         */
        void markRequested(String adCode) {
            lastAdCode = adCode;
            lastRequestTime = now();
        }
    }

    // 提示用户切换到当前所在城市的本地频道
    private void showChangeChannelDialog(final ChannelItem channelItem, final String cancelAdCode) {
        // Builds and shows the switch dialog, with the new city name filled into the string twice.
        // Confirm saves the city, clears that channel's cached articles, posts 1304 to refresh the
        // tabs, forgets a cancel stored for this same adcode and clears the showing flag. Cancel
        // records the adcode and time that checkLocationChangeAlert uses to suppress the dialog.
        LocalChannelAlertDialog.Builder builder = new LocalChannelAlertDialog.Builder();
        localChannelDialog = builder.setContent(ResHelper.getString(R.string.st_local_channel_switch, channelItem.name, channelItem.name))
                .setOnDialogClickListener(new LocalChannelAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        final ISTLocalChannelService service = Services.get(ISTLocalChannelService.class);
                        service.updateSelectedLocation(channelItem.name, channelItem.localAdcode);
                        Services.get(IFeedsDataService.class).clearChannelArticleData(STFeedsChannelType.NEWS, true, channelItem.getId());
                        EventParams params = EventParams.obtain();
                        observer.handleEvent(1304, params, null);
                        params.recycle();
                        // Only a cancel for this same city is forgotten; a cancel stored for
                        // another city stays.
                        if (cancelAdCode.equalsIgnoreCase(channelItem.localAdcode)) {
                            STSharedPreferences.getUserSP().setLong("cancel_channel_dialog_time", 0);
                            STSharedPreferences.getUserSP().setString("cancel_channel_adCode", "");
                        }
                        STSharedPreferences.getUserSP().setBoolean("is_local_channel_alert_dialog_showing", false);
                    }

                    @Override
                    public void onCancelClick() {
                        STSharedPreferences.getUserSP().setLong("cancel_channel_dialog_time", System.currentTimeMillis());
                        STSharedPreferences.getUserSP().setString("cancel_channel_adCode", channelItem.localAdcode);
                        STSharedPreferences.getUserSP().setBoolean("is_local_channel_alert_dialog_showing", false);
                    }
                }).build(activityContext.getActivity());
        localChannelDialog.show();
    }

    /**
     * Status 7 or 14, or no response, hides the weather row of both headers. Otherwise the data is
     * stored and shown only when icon, weather and temperature are all non-empty, e.g. weather
     * Sunny and temperature 25 give the text Sunny 25℃. When the response's data is null, the rows
     * are left as they were.
     */
    public void notifyWeatherResponse(WeatherResponse response) {
        if (response == null || response.getStatus() == 14 || response.getStatus() == 7) {
            headerView.getWeatherView().setVisibility(View.GONE);
            emptyViewHeader.getWeatherView().setVisibility(View.GONE);
            return;
        }

        weatherData = response.getData();

        if (weatherData != null) {
            if (!TextUtils.isEmpty(weatherData.getIconUrl()) && !TextUtils.isEmpty(weatherData.getWeather())
                    && !TextUtils.isEmpty(weatherData.getTemperature())) {
                headerView.getWeatherView().setVisibility(View.VISIBLE);
                headerView.setWeatherIcon(weatherData.getIconUrl());
                headerView.setWeatherText(weatherData.getWeather() + " " + weatherData.getTemperature() + "℃");

                emptyViewHeader.getWeatherView().setVisibility(View.VISIBLE);
                emptyViewHeader.setWeatherIcon(weatherData.getIconUrl());
                emptyViewHeader.setWeatherText(weatherData.getWeather() + " " + weatherData.getTemperature() + "℃");

                // The link changes only alongside complete weather, so a later incomplete response
                // keeps the older link.
                weatherUrl = weatherData.getWeatherInfoUrl();
            } else {
                headerView.getWeatherView().setVisibility(View.GONE);
                emptyViewHeader.getWeatherView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches command ids. Returns true for those it treats as finished, and false for 23, 4,
     * 48, 1203 and unknown ids.
     */
    @Override
    public boolean processCommand(int commandId, EventParams sender, EventParams receiver) {
        switch (commandId) {
            case 23:
                checkRequestWeather(sender);
                return false;
            case 4:
                // Command 4 acts only when the current channel is local.
                if (channelCallback.getChannelWindow().getCurrentChannelItem() != null
                && channelCallback.getChannelWindow().getCurrentChannelItem().isLocalChannel()) {
                    checkLocationPermission(channelCallback.getChannelWindow().getCurrentChannelItem());
                }
                return false;
            case 1305:
                updateHeaderViews(sender);
                checkRequestWeather(sender);
                return true;
            case 1309:
                updateLocalChannelItem(sender);
                return true;
            case 1306:
                removeHeaderViews(sender);
                return true;
            case 24:
                requestWeather(sender);
                return true;
            case 1304:
            case 1303:
                STChannelWindow channelWindow = channelCallback.getChannelWindow();
                List<ChannelItem> channelItemList = channelWindow.getChannelTitleview().getChannelTabView().getShowList();
                refreshTabs(commandId, channelItemList);
                return true;
            case 1301:
                openLocalChannelWindow(activityContext.getActivity());
                return true;
            case 1302:
                onWeatherClicked();
                return true;
            case 1310:
                refreshCurrentTabList();
                return true;
            case 48:
                // Command 48 dismisses the switch dialog if it is still showing.
                if (localChannelDialog != null && localChannelDialog.isShowing()) {
                    localChannelDialog.dismiss();
                }
                break;
            case 1203:
                handleChannelIdEvent(sender);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Acts only when the location's adcode differs from the one saved before the update. It
     * refreshes the tab bar and, if the current channel is local, clears that channel's articles
     * and sends a passive auto refresh with refreshing type 0 rather than the area-switch type 8.
     */
    public void updateChannelOnLocationResponse(STChannelCallback callback, LocationItem locationItem, ChannelItem channelItem, String adCode) {
        if (locationItem != null && !TextUtils.equals(adCode, locationItem.adCode)) {
            STChannelWindow channelWindow = callback.getChannelWindow();
            refreshTabBar(channelWindow);
            if (channelWindow != null && channelWindow.getCurrentChannelItem() != null
                    && channelWindow.getCurrentChannelItem().isLocalChannel()) {
                Services.get(IFeedsDataService.class).clearChannelArticleData(callback.getChannelType(), true, channelItem.getId());
                sendRefreshEvent(ChannelRefreshType.AUTO_PASSIVELY, 0);
            }
        }
    }
}
