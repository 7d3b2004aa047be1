/*
 * Runs one feeds channel window. Each event goes first to a chain of handlers; the controller then
 * handles a set of event codes itself and forwards what it does not consume to the observer given
 * at construction. Article requests are built from the current ChannelItem, calendar info and
 * location, then sent to IFeedsDataService, and the results come back through
 * onChannelArticleDataCallback into the window. Activity lifecycle broadcasts, visibility changes
 * and two local broadcasts trigger refreshes and channel-list checks. setChannelWindow must be
 * called before updateDataOnInitialized, because many paths do nothing while the window is null.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.tools.CareModeManager;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.bailing.util.SoundPoolManager;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.cache.RequestCalendarInfoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STContentTypeHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshBtnAnimHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.subrefresh.RecoSubRefreshHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.subscribe.SubscribeHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.localchannel.STLocalChannelHandler;
import com.alibaba.android.uc.business.feeds.localchannel.STLocalChannelHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallbackAdapter;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelItemListener;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;
import com.alibaba.android.uc.service.location.ILocationService;
import com.alibaba.android.uc.service.location.STLocation;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.uc.useraction.service.IUserActionService;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.impls.STFragment;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleHeaderItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataHaveErrorCallback;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays several roles at once. It is the IObserver that handlers report to through handleEvent,
 * the IProcessor that forwards commands to the window, the article data callback, the lifecycle
 * event receiver and the fragment visibility listener.
 */
public class STChannelController extends WindowCallbackAdapter implements IObserver, IProcessor,
        STChannelCallback, IChannelArticleDataCallback, IEventReceiver,
        STFragment.FragmentVisibilityListener {
    /**
     * Stays null until setChannelWindow is called. Most methods check it and return early, but
     * some dereference it directly and so assume it has been set.
     */
    STChannelWindow channelWindow;
    ChannelType channelType;
    /**
     * Static, so it is shared by every instance. Each NEWS controller that registers unregisters
     * the previous receiver first, so only the most recently constructed NEWS controller gets
     * care-mode broadcasts.
     */
    private static BroadcastReceiver careModeReceiver;
    private BroadcastReceiver personalRecoReceiver;

    /**
     * Written only in updateDataOnInitialized, from elapsedRealtime. onReceiveEvent and
     * onVisibleChanged compare against it to skip list checks that come right after
     * initialization. For example, init at 10,000 ms and an app-start event at 10,800 ms gives
     * 800, which is not above 1000, so no check runs.
     */
    private long lastCheckTime;
    private STActivityContext activityContext;
    /**
     * Holds the handlers from initHandlers plus any added through addObserver. handleEvent asks it
     * first, and a true result ends handling there.
     */
    private HandlerCenter handlerCenter = new HandlerCenter();
    private IObserver observer;
    /**
     * Makes the first-visible refresh and event 1204 happen once per controller.
     */
    private boolean firstVisible = false;
    /**
     * Last value from onVisibleChanged. It gates lazy-load refreshes, local article loads and
     * event 1203.
     */
    private boolean visible = false;
    /**
     * Raw sound resource that is released whenever the fragment becomes hidden.
     */
    private int soundId = R.raw.twitter;
    /**
     * Set by activity pause and cleared by resume. While it is true, event 1203 is not sent for
     * new articles.
     */
    private boolean paused = false;
    /**
     * Created lazily on the first updateChannelList call and then reused for every later check.
     */
    private STUpdateChannelListHelper channelListHelper;

    IFeedsDataService dataService;

    /**
     * Handlers are registered before the receivers and lifecycle events, and dataService is
     * assigned last. A care-mode broadcast that arrives before that assignment hits the receiver's
     * null branch and reports state "3".
     */
    STChannelController(STActivityContext activityContext, ChannelType channelType, IObserver observer) {
        this.activityContext = activityContext;
        this.channelType = channelType;
        this.observer = observer;

        initHandlers();
        registerEventCenter();

        dataService = Services.get(IFeedsDataService.class);
    }

    /**
     * Builds the handler chain that handleEvent consults before its own switch. Several handlers
     * receive this controller as a callback or observer, so they can reach the window and send
     * events back through handleEvent.
     */
    private void initHandlers() {
        handlerCenter.addHandler(new STChannelEditorController(this.activityContext, this));
        handlerCenter.addHandler(new STChannelListHandler(this));
        handlerCenter.addHandler(new STChannelStatHandler(this.activityContext, this));
        handlerCenter.addHandler(new STChannelClickHandler(this.activityContext.getActivity(), this, this));
        handlerCenter.addHandler(new STChannelWeMediaHandler(this.activityContext));
        handlerCenter.addHandler(new STChannelPlayListHandler(this.activityContext));
        handlerCenter.addHandler(new STChannelContainerHandler(this.activityContext.getActivity(), this, this));
        handlerCenter.addHandler(new STChannelBottomBarHandler());
        handlerCenter.addHandler(new STLocalChannelHandler(this.activityContext, this, this));
    }

    @Override
    public ChannelType getChannelType() {
        return this.channelType;
    }

    @Override
    public STChannelWindow getChannelWindow() {
        return this.channelWindow;
    }

    /**
     * Events that no handler claims reach the switch. Setting ignore consumes the event; otherwise
     * it is forwarded to the observer. Codes 1311, 47, 49, 452, and 1314/1323 with an article, do
     * their local work and then still reach the observer. Codes 1314/1323 without an article
     * return false without forwarding.
     */
    @Override
    public boolean handleEvent(int event, EventParams param, EventParams response) {
        if (handlerCenter.processCommand(event, param, param)) {
            return true;
        }

        // True means this controller consumed the event, so the observer is not called.
        boolean ignore = false;

        switch (event) {
            // Refreshes the current tab with the RefreshType from the params (DEFAULT if absent)
            // and the RefreshingType (0 if absent).
            case 5: {
                ignore = true;
                ChannelRefreshType auto = param.get(EventParamsKey.RefreshType, ChannelRefreshType.DEFAULT);
                int refreshingType = param.get(EventParamsKey.RefreshingType, 0);
                refreshCurrentTab(auto, refreshingType);
                break;
            }

            // Used as a query: the caller's params are filled with the window's channel items and
            // current tab index, and the caller reads them back. Without a window the params are
            // left untouched.
            case 11: {
                ignore = true;
                if (getChannelWindow() != null) {
                    param.put(EventParamsKey.ChannelItem, getChannelWindow().getChannelItems());
                    param.put(EventParamsKey.NewTab, getChannelWindow().getCurrentTab());
                }
                break;
            }

            // Persists the given list through the data service. The save result is not observed.
            case 2: {
                ignore = true;
                if (param != null) {
                    List<ChannelItem> channelItemList =
                            param.get(EventParamsKey.ItemList);
                    // update channel list
                    saveChannelList(channelItemList);
                }
                break;
            }

            case 23: {
                ignore = true;
                requestArticles(param);
                break;
            }

            case 352: {
                ignore = true;
                break;
            }

            // Switches with byUser true, unlike switchToChannel, which passes false.
            case 37: {
                ignore = true;
                if (param != null) {
                    long channelId = param.get(EventParamsKey.ChannelId);
                    switchChannel(channelId, true, false, null);
                }
                break;
            }

            case 451: {
                ignore = true;
                onSubChannelTabClicked(param);
                break;
            }

            // ForceUpdate defaults to true when the sender does not supply it.
            case 17: {
                ignore = true;
                if (param != null) {
                    final ChannelItem updateChannelItem = param.get(EventParamsKey.ChannelItem);
                    boolean forceUpdate = param.get(EventParamsKey.ForceUpdate, true);
                    updateChannelPager(updateChannelItem, forceUpdate);
                }
                break;
            }

            // Removes the article at the given position from the current tab, whichever of the two
            // list types it is. Any other tab type does nothing. The event then continues to the
            // observer.
            case 1311: {
                long channelId = param.get(EventParamsKey.ChannelId);
                String articleId = param.get(EventParamsKey.ArticleId);
                int position = param.get(EventParamsKey.Position);
                AbstractContentTab tab = channelWindow != null ? channelWindow.getCurrentTabView() : null;
                if (tab instanceof STChannelContentTab) {
                    ((STChannelContentTab)tab).deleteAndRefreshList(false, articleId, position);
                } else if (tab instanceof FeedsChannelListView) {
                    ((FeedsChannelListView)tab).deleteAndRefreshList(false, articleId, position);
                }
                break;
            }
            // Registers the article on the current tab so its deletion is synced. Both codes share
            // this path.
            case 1314:
            case 1323:
            {
                // 注册删除数据的同步
                Article articleData = param.get(EventParamsKey.ArticleKey, null);
                if (articleData == null) {
                    return false;
                }
                if (channelWindow != null && channelWindow.getCurrentTabView() != null) {
                    AbstractContentTab currentTab = channelWindow.getCurrentTabView();
                    if (currentTab instanceof STChannelContentTab) {
                        ((STChannelContentTab)currentTab).registerDeleteSyncData(articleData);
                    } else if (currentTab instanceof FeedsChannelListView) {
                        ((FeedsChannelListView)currentTab).registerDeleteSyncData(articleData);
                    }
                }
                break;
            }
            // Scrolls the current tab to the top and refreshes it, but only when the article
            // belongs to that tab's channel.
            case 1322: {
                ignore = true;
                refreshTabFromEvent(param);
                break;
            }

            // Applies edited channel pages along with the sub-channel titles.
            case 278: {
                ignore = true;
                if (param != null) {
                    List<ChannelItem> channelItemList =
                            param.get(EventParamsKey.ItemList);
                    List<ChannelItem> subChannelItemList =
                            param.get(EventParamsKey.SubItemList);

                    refreshChannelsFromEdit(channelItemList, subChannelItemList);
                }
                break;
            }

            // Re-requests the items of one aggregated sub-container card.
            case 28: {
                ignore = true;
                refreshSubContainer(param);
                break;
            }

            // Tells the current tab it is being left, then lets the observer see the event as
            // well.
            case 47:
            case 49:
                if (channelWindow != null && channelWindow.getCurrentTabView() != null) {
                    channelWindow.getCurrentTabView().onExitTab();
                }
                break;
            // Calls the window directly with AUTO_ACTIVELY and refreshing type 4. This skips
            // refreshCurrentTab's lazy-load check and its refresh-time lookup.
            case 452:
                channelWindow.refreshCurrentTab(ChannelRefreshType.AUTO_ACTIVELY, 4);
                break;
        }

        // The observer is only called when the switch did not consume the event.
        return ignore || this.observer.handleEvent(event, param, response);
    }

    /**
     * Maps the channel to its tab index and updates that tab, marking it selected only if it is
     * the current tab. For example, with current tab 2, a NEW response for the channel at tab 2
     * with mUpdateCount 5 sends event 1203, but only while visible and not paused. A response for
     * tab 3 just updates that tab with selected false.
     */
    private void notifyChannelArticleData(long channelId, InfoFlowResponse response) {
        if (this.channelWindow == null) {
            return;
        }

        int tabIndex = this.channelWindow.getTabByChannelId(channelId);
        int currentTab = this.channelWindow.getCurrentTab();
        boolean selected = currentTab == tabIndex;
        this.channelWindow.notifyChannelDataChanged(selected, tabIndex, response);

        if (visible
                && !paused
                && this.channelWindow.getCurrentTab() == tabIndex
                && response != null
                && response.mType == NetConstDef.ChannelMethodType.NEW
                && response.mUpdateCount > 0) {
            // Sent through this controller, so event 1203 goes through the handler chain and then
            // to the observer. The pooled params are recycled once it has been sent.
            EventParams.obtain()
                    .put(EventParamsKey.Context, this.activityContext)
                    .put(EventParamsKey.ChannelId, Long.valueOf(channelId))
                    .send(1203, this)
                    .recycle();
            // Closes any user-action popup that is showing, since new articles have just arrived
            // on screen.
            Services.get(IUserActionService.class).destroyPopupWindowWhenShowing();
        }
    }

    // notify the care mode state to Flutter
    private void notifyCareModeState(boolean isSuccess,String msg) {
        STFeedsTraceUtils.info("STChannelController", TOCTrackerMsgBean.builder()
                .setBizType("CareMode").setInvokeInfo("notifyFlutterCareModeState").setMsg("isSuccess " + isSuccess + "  msg =" + msg).build());
        // Only the isSuccess flag is broadcast through the notify service. The message text
        // reaches the trace log only.
        Map<String,Object> map = new HashMap<>();
        map.put("isSuccess", isSuccess);
        NotifyData data = new NotifyData.Builder()
                .setService("internal.broadcast")
                .setMethod("STCareModeChannelInfoDidUpdateNotification")
                .setEvent(map).build();
        ServiceHub.getNotifyService().notifyEvent(data);
    }

    /**
     * Records one care_mode/request_channels sample with the caller's state code as its only
     * dimension and an empty measure set.
     */
    private void reportCareModeMonitor(String state) {
        MonitorTarget target = new MonitorTarget();
        target.setModule("care_mode");
        target.setPoint("request_channels");
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("state", state);
        target.setDimensionSet(DimensionSet.create(dimensions));
        target.setMeasureSet(MeasureSet.create(new HashMap(1)));
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * Null responses are dropped here, before any window lookup.
     */
    @Override
    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
        if (response == null) {
            return;
        }
        notifyChannelArticleData(channelId, response);
    }

    /**
     * Forwarded to the window as command 27. With no window, processCommand returns false and
     * nothing happens.
     */
    private void handleActivityDestroy() {
        processCommand(27, null, null);
    }

    /**
     * Forwarded to the window as command 26, and only takes effect when a window exists.
     */
    private void handleActivityPause() {
        processCommand(26, null, null);
    }

    /**
     * Refreshes passively only when the window reports state 6. The voice-data cleanup runs on
     * every resume.
     */
    private void handleActivityResume() {
        if (channelWindow.getWindowState() == 6) {
            refreshCurrentTab(ChannelRefreshType.AUTO_PASSIVELY, 0);
        }
        removeExpiredVoiceData();
    }

    /**
     * paused is updated before the resume and pause handling runs. App start triggers a BACK_FORE
     * list check only when more than 1000 ms have passed since lastCheckTime.
     */
    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            paused = false;
            handleActivityResume();
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_DESTROYED) {
            handleActivityDestroy();
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            paused = true;
            handleActivityPause();
        } else if (eventId == BroadcastEventId.ApplicationId.ON_APPLICATION_START) {
            if (SystemClock.elapsedRealtime() - lastCheckTime > 1000) {
                checkChannelListUpdate(STUpdateChannelListHelper.Scene.BACK_FORE);
            }
        }
    }

    /**
     * The old sub-channel list is read from the window before anything changes, so the title
     * refresh can compare it with the edited sub list. Pages are rebuilt after the titles.
     */
    private void refreshChannelsFromEdit(List<ChannelItem> channelItemList,
                                         List<ChannelItem> subChannelItemList) {
        List<ChannelItem> oldChannelItemList = channelWindow.getSubChannelItems();
        channelWindow.refreshChannelTitlesFromEdit(oldChannelItemList, subChannelItemList, false);
        channelWindow.refreshChannelPagesFromEdit(channelItemList);
    }

    /**
     * On the first visible call, refreshes the current tab and sends event 1204 once. Every
     * visible call more than 500 ms after lastCheckTime runs a TAB_CHANGE list check. Every hidden
     * call releases the sound.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        this.visible = visible;
        if (visible && !firstVisible) {
            firstVisible = true;
            refreshCurrentTab(ChannelRefreshType.AUTO_PASSIVELY, 0);
            EventParams.obtain().put(EventParamsKey.Context, this.activityContext)
                    .send(1204, this).recycle();
        }

        if (visible && SystemClock.elapsedRealtime() - lastCheckTime > 500) {
            checkChannelListUpdate(STUpdateChannelListHelper.Scene.TAB_CHANGE);
        }

        if (!visible) {
            SoundPoolManager.release(soundId);
        }
    }

    /**
     * Fire-and-forget save. The callback is empty, so success or failure has no effect here.
     */
    private void saveChannelList(List<ChannelItem> channelList) {
        dataService.saveChannelList(channelType, channelList, new IChannelListDataCallback() {
            @Override
            public void onChannelListData(boolean success, List<ChannelItem> channelItemList) {

            }
        });
    }

    /**
     * Returns false when no window is set, and otherwise whatever the window reports.
     */
    @Override
    public boolean processCommand(int command, EventParams param, EventParams response) {
        return channelWindow != null && channelWindow.processCommand(command, param, response);
    }

    /**
     * Defers entirely to the interface's default behaviour.
     */
    @Override
    public void onChannelHoverDataCallback(ChannelArticleRequestParam requestParam, ArticleItem articleItem) {
        IChannelArticleDataCallback.super.onChannelHoverDataCallback(requestParam, articleItem);
    }

    /**
     * Validation is delegated to STFeedsUtils, so this controller applies no checks of its own.
     */
    @Override
    public boolean validateResponse(ChannelArticleResponse response) {
        return STFeedsUtils.validateChannelArticleResponse(response);
    }

    /**
     * Builds one article request from event params. Newest selects NEW over HISTORY, cacheCount is
     * the number of articles already cached for the current channel, and page_style_type is added
     * only when style_type is non-empty. Location is added only when known. Local channels need an
     * adcode, and if none is stored, one is obtained first (see below).
     */
    private void requestArticles(EventParams param) {
        if (param == null) {
            return;
        }

        boolean newest = param.get(EventParamsKey.Newest);
        ChannelItem channelItem = param.get(EventParamsKey.ChannelItem);
        ChannelArticleRequestParam requestParam = new ChannelArticleRequestParam();
        requestParam.setChannelItem(channelItem.copyFrom(), this.getChannelType());
        requestParam.setCalendarInfo(RequestCalendarInfoManager.instance().get(channelItem.getCurrentChannelId()));
        requestParam.auto = param.get(EventParamsKey.RefreshType, ChannelRefreshType.DEFAULT);
        requestParam.method = newest ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY;
        requestParam.cacheCount = this.dataService.getArticlesCount(channelType, channelItem.getCurrentChannelId());
        requestParam.channelItemType = channelItem.getChannelItemType();
        if (requestParam.paramMap == null) {
            requestParam.paramMap = new HashMap<>();
        }
        if (StringUtil.isNotEmpty(channelItem.getCurrentChannelItem().style_type)) {
            requestParam.paramMap.put("page_style_type", channelItem.getCurrentChannelItem().style_type);
        }

        ILocationService locationService = Services.get(ILocationService.class);
        STLocation location = locationService.getLocation();

        if (location != null) {
            requestParam.longitude = location.longitude;
            requestParam.latitude = location.latitude;
        }

        if (channelItem.getCurrentChannelItem() != null && channelItem.getCurrentChannelItem().isLocalChannel()) {
            String adCode = Services.get(ISTLocalChannelService.class).getLocalAdCode();
            // With no stored adcode, each local channel in the tab bar's shown list is updated,
            // and the request is sent from that update's callback. An empty list, or one with no
            // local channel, sends nothing, and two local channels would send two requests.
            if (TextUtils.isEmpty(adCode)) {
                List<ChannelItem> subList = null;
                if (channelWindow != null && channelWindow.getChannelTitleview() != null
                        && channelWindow.getChannelTitleview().getChannelTabView() != null) {
                    subList = channelWindow.getChannelTitleview().getChannelTabView().getShowList();
                }
                if (!CollectionUtil.isEmpty(subList)) {
                    for (int i = 0; i < subList.size(); i++) {
                        final ChannelItem channelItem1 = subList.get(i);
                        if (channelItem1 != null && channelItem1.isLocalChannel()) {
                            // On success, redraws the tab bar, clears that local channel's cached
                            // articles and copies the freshly stored adcode into the request
                            // before sending it.
                            Services.get(ISTLocalChannelService.class).updateLocalItem(channelItem1, new ISTLocalChannelItemListener() {
                                @Override
                                public void onLocalChannelItemResponse(LocationItem locationItem) {
                                    STLocalChannelHandler.refreshTabBar(channelWindow);
                                    Services.get(IFeedsDataService.class).clearChannelArticleData(channelType, true, channelItem1.getId());
                                    requestParam.localAdcode = Services.get(ISTLocalChannelService.class).getLocalAdCode();
                                    dataService.requestChannelArticle(channelType, requestParam, STChannelController.this);
                                }

                                // On failure, the request is still sent, without an adcode.
                                @Override
                                public void onLocalChannelItemError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                                    dataService.requestChannelArticle(channelType, requestParam, STChannelController.this);
                                }
                            });
                        }
                    }
                }
            } else {
                // A stored adcode is used directly and the request goes out at once.
                requestParam.localAdcode = adCode;
                dataService.requestChannelArticle(channelType, requestParam, this);
            }
        } else {
            dataService.requestChannelArticle(channelType, requestParam, this);
        }
    }

    /**
     * Persists the sub-channel choice only when the feeds config asks for it. The window handles
     * the click in either case.
     */
    private void onSubChannelTabClicked(EventParams param) {
        ChannelItem channelItem = param.get(EventParamsKey.ChannelItem, null);
        if (STFeedsConfigHelper.instance().needSaveSubChannelChange()) {
            dataService.updateChannelItem(channelType, channelItem);
        }
        channelWindow.onSubChannelTabClicked(param);
    }

    /**
     * When the channel has no cached articles (count ≤ 0), builds a NEW request with cacheCount 0.
     * It fills location and local adcode the same way requestArticles does, but loads through
     * requestLocalArticles. With cached articles, it only asks the current tab to leave its empty
     * state.
     */
    private void updateChannelPager(final ChannelItem channelItem, final boolean forceUpdate) {
        int count = this.dataService.getArticlesCount(channelType, channelItem.getCurrentChannelId());
        if (count <= 0) {
            final ChannelArticleRequestParam requestParam = new ChannelArticleRequestParam();
            requestParam.setChannelItem(channelItem.copyFrom(), channelType);
            requestParam.setCalendarInfo(RequestCalendarInfoManager.instance().get(channelItem.getCurrentChannelId()));
            requestParam.method = NetConstDef.ChannelMethodType.NEW;
            requestParam.cacheCount = 0;
            requestParam.channelItemType = channelItem.getChannelItemType();
            if (requestParam.paramMap == null) {
                requestParam.paramMap = new HashMap<>();
            }

            if (StringUtil.isNotEmpty(channelItem.getCurrentChannelItem().style_type)) {
                requestParam.paramMap.put("page_style_type", channelItem.getCurrentChannelItem().style_type);
            }

            ILocationService locationService = Services.get(ILocationService.class);
            STLocation location = locationService.getLocation();

            if (location != null) {
                requestParam.longitude = location.longitude;
                requestParam.latitude = location.latitude;
            }

            if (channelItem.getCurrentChannelItem() != null && channelItem.getCurrentChannelItem().isLocalChannel()) {
                String adCode = Services.get(ISTLocalChannelService.class).getLocalAdCode();
                if (TextUtils.isEmpty(adCode)) {
                    List<ChannelItem> subList = null;
                    if (channelWindow != null && channelWindow.getChannelTitleview() != null
                            && channelWindow.getChannelTitleview().getChannelTabView() != null) {
                        subList = channelWindow.getChannelTitleview().getChannelTabView().getShowList();
                    }
                    if (!CollectionUtil.isEmpty(subList)) {
                        for (int i = 0; i < subList.size(); i++) {
                            final ChannelItem channelItem1 = subList.get(i);
                            if (channelItem1 != null && channelItem1.isLocalChannel()) {
                                Services.get(ISTLocalChannelService.class).updateLocalItem(channelItem1, new ISTLocalChannelItemListener() {
                                    @Override
                                    public void onLocalChannelItemResponse(LocationItem locationItem) {
                                        STLocalChannelHandler.refreshTabBar(channelWindow);
                                        Services.get(IFeedsDataService.class).clearChannelArticleData(channelType, true, channelItem1.getId());
                                        requestParam.localAdcode = Services.get(ISTLocalChannelService.class).getLocalAdCode();
                                        // Same ordering as in requestArticles: tab bar refresh,
                                        // clearing of cached data and adcode update all happen
                                        // before the load.
                                        requestLocalArticles(requestParam, forceUpdate, channelItem);
                                    }

                                    @Override
                                    public void onLocalChannelItemError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                                        requestLocalArticles(requestParam, forceUpdate, channelItem);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    requestParam.localAdcode = Services.get(ISTLocalChannelService.class).getLocalAdCode();
                    requestLocalArticles(requestParam, forceUpdate, channelItem);
                }
            } else {
                requestLocalArticles(requestParam, forceUpdate, channelItem);
            }
        } else {
            // Articles are already cached, so no request is needed and the tab is only switched
            // out of its empty view.
            getChannelWindow().getCurrentTabView().switchToNormalIfEmpty();
        }
    }

    /**
     * Returns -1 when no window is set. updateChannelList relies on this value to mean "nothing to
     * restore".
     */
    public long getCurrentChannelId() {
        if (this.channelWindow != null) {
            return channelWindow.getCurrentChannelId();
        }
        return -1L;
    }

    /**
     * A normal list check. Passing false means a result rebuilds the window instead of reporting
     * care-mode status.
     */
    private void checkChannelListUpdate(STUpdateChannelListHelper.Scene scene) {
        updateChannelList(scene, false);

    }

    /**
     * The helper is created before the full-screen check, and no request is made while a
     * full-screen video view is present. With the care-mode flag set, a result is only reported.
     * Otherwise the window is destroyed and rebuilt from the new list, and a tab is then chosen.
     */
    private void updateChannelList(STUpdateChannelListHelper.Scene scene, boolean mCheckOfflineCareMode) {
        if (channelListHelper == null) {
            channelListHelper = new STUpdateChannelListHelper();
        }
        if (isFullScreenRefreshDisabled()) {
            return;
        }
        channelListHelper.checkAndUpdateChannelList(dataService, channelType, scene, new IChannelListDataHaveErrorCallback() {
            @Override
            public void onBeforeRequestEmit() {
                IChannelListDataHaveErrorCallback.super.onBeforeRequestEmit();
            }

            @Override
            public void onChannelListData(boolean isCache, List<ChannelItem> channelItemList) {
                if (mCheckOfflineCareMode) {
                    reportCareModeMonitor("6");
                    notifyCareModeState(true, " success");
                } else {
                    // Read before destroy, so it holds the channel that was on screen before the
                    // rebuild.
                    long oldDefaultChannelId = getCurrentChannelId();
                    if (channelWindow != null) {
                        channelWindow.destroy(false);
                    }
                    initContent(channelItemList);
                    long defaultChannelId = getDefaultChannelId(channelItemList);
                    // A default channel in the new list was already selected by initContent
                    // through getDefaultTabIndex, so only a refresh is needed.
                    if (defaultChannelId != -1) {

                        refreshCurrentTab(ChannelRefreshType.AUTO_PASSIVELY, 0);
                    } else {
                        //如果不是默认频道 则继续展示刚在那个频道
                        if (oldDefaultChannelId != -1) {
                            // A probe item carrying only the old id is used for indexOf. If it is
                            // found, the view switches back to that channel; if not, the tab
                            // chosen by initContent is refreshed.
                            ChannelItem temp = new ChannelItem();
                            temp.setId(oldDefaultChannelId);
                            int index = channelItemList.indexOf(temp);
                            if (index >= 0) {
                                switchToChannel(oldDefaultChannelId, null);
                            } else {
                                refreshCurrentTab(ChannelRefreshType.AUTO_PASSIVELY, 0);
                            }
                        } else {
                            // 如果都没有的话那取默认的
                            refreshCurrentTab(ChannelRefreshType.AUTO_PASSIVELY, 0);
                        }
                    }
                }
            }

            // Errors are surfaced only in care mode, where a null reason is logged as "null".
            // Otherwise they are ignored.
            @Override
            public void onErrorResponse(ErrorReason failReason) {
                if (mCheckOfflineCareMode) {
                    reportCareModeMonitor("7");
                    String msg = "checkAndUpdateChannelList onErrorResponse  failReason ";
                    String failReasonName = failReason == null ? "null" : failReason.toString();
                    msg += failReasonName;
                    notifyCareModeState(false, msg);
                }
            }
        });
    }

    /**
     * Applies only to the NEWS channel type when CareModeManager reports offline care mode. It
     * resets the channel-list refresh time. updateDataOnInitialized calls this before its
     * COLD_START check, so the reset is in place when that check runs.
     */
    private void checkOfflineCareMode() {
        if (channelType != null && channelType.type == STFeedsChannelType.NEWS.type && CareModeManager.checkOffLineCareMode()) {
            reportCareModeMonitor("6");
            STFeedsTraceUtils.info("STChannelController", TOCTrackerMsgBean.builder()
                    .setBizType("CareMode").setInvokeInfo("checkCareModeType").setMsg("is offline need update channels " ).build());
            dataService.resetChannelListRefreshTime(channelType);
        }
    }

    /**
     * True only when the feed_bug_fix_switch value (default true) is on and the activity currently
     * has a video_full_screen_window_id view.
     */
    private boolean isFullScreenRefreshDisabled() {
        boolean disableRefreshForFullScreen = AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_fix_fullscreen_window_disable_refresh", true);
        boolean isFullScreen = activityContext != null && activityContext.getActivity() != null
                && activityContext.getActivity().findViewById(R.id.video_full_screen_window_id) != null;
        return disableRefreshForFullScreen && isFullScreen;
    }

    /**
     * Returns quietly on missing params, missing article, missing window or tab, or an article
     * from another channel. RefreshingType must be supplied, since the default -1 fails the
     * assertion. The subscribe flag is reset only when AutoRefreshForSubscription is true.
     */
    private void refreshTabFromEvent(EventParams param) {
        if (param == null) {
            return;
        }
        Article article = param.get(EventParamsKey.ArticleKey, null);
        if (article == null) {
            return;
        }
        if (channelWindow == null || channelWindow.getCurrentTabView() == null) {
            return;
        }
        AbstractContentTab currentTab = channelWindow.getCurrentTabView();
        if (currentTab != null && currentTab.getCurrentChannelId() != article.getChannelId()) {
            return;
        }
        int refreshType = param.get(EventParamsKey.RefreshingType, -1);
        AssertUtil.mustOk(refreshType >= 0);
        currentTab.letListGoToTopAndRefresh(refreshType);
        boolean autoRefresh = param.get(EventParamsKey.AutoRefreshForSubscription, false);
        if (autoRefresh) {
            SubscribeHelper.resetFlag();
        }
    }

    /**
     * Cleanup runs only when the audio player exists and reports state 0 or 10.
     */
    private void removeExpiredVoiceData() {
        IAudioPlayer player = Services.get(ISTAudioService.class).getPlayerInstance();
        if (player == null) {
            return;
        }
        if (player.getState() == 0
                || player.getState() == 10) {
            VoiceListManager.getInstance().checkToRemoveExpiredVoiceData();
        }
    }

    /**
     * Sets the data service's channel refresh time to 0. Then, on a posted runnable, it zeroes
     * every user preference whose key starts with the prefix below. For example, a key of the
     * prefix followed by 123 becomes 0, while other keys are left as they are.
     */
    private void resetRefreshChannelTime() {
        STFeedsTraceUtils.info("STChannelController", TOCTrackerMsgBean.builder()
                .setInvokeInfo("doResetRefreshChannelTime").addInvokeArgs("cType", channelType.name).build());
        IFeedsDataService service = dataService;
        if (service != null) {
            service.resetChannelRefreshTime(channelType, 0);
        }

        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                // Every stored user preference is scanned, and each matching key is logged as it
                // is reset.
                Map<String, ?> all = STSharedPreferences.getUserSP().getAll();
                String keyPrefix = "tvb_channel_last_update_time_";
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    String key = entry.getKey();
                    if (key.startsWith(keyPrefix)) {
                        STSharedPreferences.getUserSP().setLong(key, 0);
                        STFeedsTraceUtils.info("STChannelController", TOCTrackerMsgBean.builder().setInvokeInfo("doResetRefreshTvbChannelTime").addInvokeArgs("key", key).build());
                    }
                }
            }
        });
    }

    // 子容器数据重新请求
    private void refreshSubContainer(EventParams param) {
        // Builds a container request from the card's channel, aggregated id, type, style and
        // recoid, with the aggregated id also used as the container id.
        if (param == null) {
            return;
        }
        AbstractCardData cardData = param.get(EventParamsKey.CardData);
        if (cardData == null) {
            return;
        }

        final long channelId = cardData.getChannelId();
        final String aggregatedId = cardData.getAggregatedId();
        final int aggregatedType = cardData.getAggregatedType();
        final int aggregatedStyle = cardData.getAggregatedStyle();
        final View subRefreshBtn = param.get(EventParamsKey.SubRefreshBtn);

        String recoid = cardData.getRecoid();
        ContainerItemRequestParam containerItemRP = new ContainerItemRequestParam();
        containerItemRP.setChannelId(channelId);
        containerItemRP.setAggregatedId(aggregatedId);
        containerItemRP.setAggregatedType(aggregatedType);
        containerItemRP.setAggregatedStyle(aggregatedStyle);
        containerItemRP.setAggregatedRecoId(recoid);

        // A sub item that is an Article supplies its recoid and transfer_info. Anything else,
        // including null, is treated as a module header and sends neither.
        AbstractCardData subCardData = param.get(EventParamsKey.SubRefreshItem);
        containerItemRP.setContainerId(aggregatedId);
        boolean isModuleHeader = false;
        if (subCardData instanceof Article) {
            containerItemRP.setRecoid(((Article) subCardData).getRecoid());
            isModuleHeader = false;
        } else {
            isModuleHeader = true;
        }
        containerItemRP.setMethod(NetConstDef.ChannelMethodType.NEW.method);
        // Every sub-refresh request uses method NEW and req_scene 4.
        containerItemRP.addParamMapParam("req_scene", "4");
        String tranInfo = "";
        if (!isModuleHeader) {
            tranInfo = ((Article) subCardData).getTransferInfo();
            containerItemRP.addParamMapParam("transfer_info", tranInfo);
        }
        Extension ext = null;
        // The reco transfer info is read from the parent card's extension, whether that card is a
        // module header or an article. Other card types add nothing.
        if (cardData instanceof ModuleHeader) {
            ModuleHeaderItem module = ((ModuleHeader) cardData).getBean();
            ext = module.extension;
        } else if (cardData instanceof Article) {
            ArticleItem item = ((Article) cardData).getBean();
            ext = item.extension;
        }
        if (ext != null) {
            String recoTransferInfoMap = ext.recoTransferInfo;
            containerItemRP.addParamMapParam("iflow_transfer_info_map", recoTransferInfoMap);
        }

        // Returning false from customProcessResponse leaves response processing to the data
        // service's default path.
        dataService.requestContainerItems(channelType, containerItemRP, new IContainerItemDataCallback() {
            @Override
            public boolean customProcessResponse() {
                return false;
            }

            @Override
            public void onContainerItemDataCallback(ContainerItemResponse response) {
                // Request tracking and the button animation are ended before any other check, so
                // they stop on every outcome, a null response included.
                RecoSubRefreshHelper.finishRequest(channelId, aggregatedId);
                RecoSubRefreshBtnAnimHelper.endAnim(subRefreshBtn);

                if (null == response) return;

                // Every non-null response is logged at error level with its status and message,
                // including successful ones.
                STFeedsTraceUtils.error("STChannelController", TOCTrackerMsgBean.builder().setBizType("high_label")
                        .setInvokeInfo("requestContainerItems").addInvokeArgs("cType", channelType.name)
                        .addInvokeArgs("cid", String.valueOf(channelId)).addInvokeArgs("aggregatedId", aggregatedId)
                        .addInvokeArgs("aggregatedType", String.valueOf(aggregatedType))
                        .addInvokeArgs("aggregatedStyle", String.valueOf(aggregatedStyle))
                        .setCode(String.valueOf(response.getStatus())).setMsg(response.getMessage()).build());

                // Status 7 shows the content-offline string and stops.
                if (7 == response.status) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_content_offline), Toast.LENGTH_SHORT);
                    return;
                }

                // Status -73 shows the server message. For example, an empty or null message falls
                // back to the no-more-content string.
                if (-73 == response.status) {
                    String message = response.message;
                    if (StringUtil.isEmptyWithNull(message)) {
                        message = ResHelper.getString(R.string.st_feeds_list_refresh_no_more);
                    }
                    ToastManager.getInstance().showToast(message, Toast.LENGTH_SHORT);
                    return;
                }

                // Status -72 shows the network-exception string.
                if (-72 == response.status) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), Toast.LENGTH_SHORT);
                    return;
                }

                // On status 0, the local channelType holds a tab index from getTabByChannelId,
                // shadowing the field. Only that tab is redrawn.
                if (0 == response.status) {
                    int channelType = channelWindow.getTabByChannelId(response.getChannelId());
                    channelWindow.notifyDataSetChangedForSubRefresh(channelType);
                    return;
                }

                // Status -75 ends silently. Any other status shows the server message when there
                // is one.
                if (-75 == response.status) {
                    return;
                }

                String msg = response.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                    return;
                }
            }
        });
    }

    /**
     * Registers only for the NEWS channel type. On each broadcast it reports a state code: "2"
     * with no network, "3" when dataService or channelType is null, "4" for a non-NEWS type, and
     * otherwise "5" after an immediate care-mode list update.
     */
    private void registerCareModeReceiver() {
        if (this.channelType == null || this.channelType.type != STFeedsChannelType.NEWS.type) {
            return;
        }
        if (careModeReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(careModeReceiver);
        }
        careModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state ;
                if (!NetworkUtil.isNetworkConnected()) {
                    notifyCareModeState(false,"BroadcastReceiver networkConnected is false");
                    state = "2";
                } else {
                    if (dataService == null || channelType == null) {
                        notifyCareModeState(false,"BroadcastReceiver mDataService is null or mChannelType is null");
                        state = "3";
                    } else if (channelType.type != STFeedsChannelType.NEWS.type) {
                        notifyCareModeState(false,"BroadcastReceiver mChannelType not is new");
                        state = "4";
                    } else {
                        // The care-mode flag makes the update's callback report "6" or "7" and
                        // notify listeners, rather than rebuild the window.
                        updateChannelList(STUpdateChannelListHelper.Scene.IMMEDIATELY_UPDATE, true);
                        // When that switch is on (default true) and no video provider is current,
                        // the video provider manager is unregistered.
                        if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch","need_fix_care_model_destroy_all_view", true)
                                && Services.get(IMediaControlService.class).getCurrentVideoProvider() == null) {
                            Services.get(IVideoProviderManager.class).onUnregister();
                        }
                        state = "5";
                    }
                }
                reportCareModeMonitor(state);
            }
        };
        STFeedsTraceUtils.info("STChannelController",
                TOCTrackerMsgBean.builder().setBizType("CareMode")
                        .setInvokeInfo("registerCareModeReceiver").setMsg(" mCareModeChangeReceiver  " ).build());
        // Uses the application's LocalBroadcastManager, so only in-process broadcasts of this
        // action arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_care_mode_change");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(careModeReceiver, filter);
    }

    /**
     * 注册Receiver
     */
    private void registerReceivers() {
        // Called from registerEventCenter during construction, so both receivers are active before
        // dataService is assigned.
        registerCareModeReceiver();
        registerPersonalRecoReceiver();
    }

    /**
     * 注册个性化推荐开关广播
     */
    private void registerPersonalRecoReceiver() {
        // Any personal-recommendation switch broadcast clears all channel refresh times, so the
        // next refresh treats every channel as stale.
        personalRecoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resetRefreshChannelTime();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_personal_reco_switch");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(personalRecoReceiver, filter);
    }

    /**
     * Runs first in initInfoFlowData, so refresh times are cleared before the cached channel list
     * is loaded.
     */
    private void resetIfReplaceInstalled() {
        boolean isReplaceInstalled = FeedsModelEntry.getInstance().getUtils().isReplaceInstalled();
        if (isReplaceInstalled) {
            resetRefreshChannelTime();
        }
    }

    /**
     * Skips when hidden and tab lazy-load is on, and also when there is no current sub-channel id
     * (-1 with no window). The refresh time is read on one posted runnable and handed to the
     * window on another, and the window is checked again at that point.
     */
    private void refreshCurrentTab(ChannelRefreshType channelRefreshType, int refreshingType) {
        if (!visible && STFeedsUtils.isTabLazyLoad()) {
            return;
        }

        long channelId = getCurrentSubChannelId();
        if (channelId < 0) {
            return;
        }

        ChannelItem item = getCurrentChannelItem();
        // Decides which stored refresh time applies. For example, if item 3 owns sub-channel 7,
        // the read is readSubChannelRefreshTime(type, 3, 7).
        boolean isSubChannel = item != null ? item.isSubChannelId(channelId) : false;

        // read the last refresh time in the background, then hand it to the window on the main thread
        ThreadManager.post(1,
            new Runnable() {
                @Override
                public void run() {
                    long lastUpdateTime = 0;
                    if (isSubChannel) {
                        if (!item.ignoreRefreshTime()) {
                            lastUpdateTime = dataService.readSubChannelRefreshTime(channelType, item.getId(), channelId);
                        }
                    } else {
                        // With no current item, the channel's own refresh time is still read. It
                        // stays 0 only when the item asks to ignore refresh times.
                        if (item == null || !item.ignoreRefreshTime()) {
                            lastUpdateTime = dataService.readChannelRefreshTime(channelType, channelId);
                        }
                    }

                    final long loadedTime = lastUpdateTime;
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (channelWindow != null) {
                                channelWindow.onChannelRefreshTimeLoaded(loadedTime, channelRefreshType, refreshingType);
                            }
                        }
                    });
                }
            });
    }

    /**
     * Null-safe accessor that returns null when no window is set.
     */
    private ChannelItem getCurrentChannelItem() {
        return channelWindow != null ? channelWindow.getCurrentChannelItem() : null;
    }

    /**
     * Returns -1 when no window is set, which makes refreshCurrentTab return early.
     */
    private long getCurrentSubChannelId() {
        if (channelWindow != null) {
            return channelWindow.getCurrentSubChannelId();
        }
        return -1L;
    }

    /**
     * Returns the id of the first item flagged default_channel, or -1 for a null, empty or
     * unflagged list. For example, [id 10, id 20 flagged] gives 20. Elements must not be null.
     */
    private long getDefaultChannelId(List<ChannelItem> channelItems) {
        if (!CollectionUtil.isEmpty(channelItems)) {
            for (int i = 0; i < channelItems.size(); i++) {
                if (channelItems.get(i).default_channel) {
                    return channelItems.get(i).id;
                }
            }
        }
        return -1;
    }

    /**
     * Starts at tab 0 and moves only if a default channel exists and the window finds it. For
     * example, default id 20 at position 1 gives 1, and a lookup result of -1 keeps 0. Callers
     * must have a window.
     */
    private int getDefaultTabIndex(List<ChannelItem> channelItems) {
        int tabIndex = 0;
        final long defaultChannelID = getDefaultChannelId(channelItems);
        if (defaultChannelID != -1) {
            int index = -1;
            index = channelWindow.getIndexByChannelId(defaultChannelID, channelItems);

            if (index != -1) {
                tabIndex = index;
            }
        }
        return tabIndex;
    }

    /**
     * Loads only for content type 0, and only when lazy load is off or the fragment is visible.
     * Otherwise the request is dropped.
     */
    private void requestLocalArticles(ChannelArticleRequestParam requestParam, boolean forceUpdate, ChannelItem channelItem) {
        int contentType = STContentTypeHelper.getContentType(channelItem);
        if (contentType != 0) {
            return;
        }
        if (!STFeedsUtils.isTabLazyLoad() || visible) {
            dataService.getLocalChannelArticles(channelType, requestParam, forceUpdate, STChannelController.this);
        }
    }

    // channel window prepare
    public void updateDataOnInitialized() {
        // The order matters here. The cached list goes into the window, the current tab is
        // refreshed, and care mode may reset the list refresh time. lastCheckTime is then stamped,
        // which suppresses near-immediate visibility and app-start checks, and the COLD_START
        // check runs last.
        initInfoFlowData();
        refreshCurrentTab(ChannelRefreshType.AUTO_PASSIVELY, 0);
        checkOfflineCareMode();
        lastCheckTime = SystemClock.elapsedRealtime();
        checkChannelListUpdate(STUpdateChannelListHelper.Scene.COLD_START);
    }

    /**
     * Clears refresh times if needed, then asks the data service for the stored channel list of
     * this type and hands it to initContent.
     */
    private void initInfoFlowData() {
        resetIfReplaceInstalled();

        // get and display local content
        dataService.readChannelList(new IChannelListDataCallback() {
            @Override
            public void onChannelListData(boolean success, List<ChannelItem> channelItemList) {
                initContent(channelItemList);
            }
        }, getChannelType());
    }

    /**
     * Switches programmatically, with byUser and bySchemeJump both false.
     */
    public void switchToChannel(long targetChannelId, @Nullable Bundle params) {
        switchChannel(targetChannelId, false, false, params);
    }

    /**
     * Does nothing when no window is set. Otherwise STSwitchChannelHelper performs the switch with
     * the given flags and bundle.
     */
    private void switchChannel(long targetChannelId,
                               boolean byUser, boolean bySchemeJump, @Nullable Bundle params) {
        if (this.channelWindow != null) {
            STSwitchChannelHelper.switchToChannel(this.channelWindow, targetChannelId, byUser, bySchemeJump, params);
        }
    }

    /**
     * Lists that arrive before a window is set are dropped. Local channel items are updated before
     * the window builds its tabs and picks the default index.
     */
    private void initContent(List<ChannelItem> channelItemList) {
        if (channelWindow == null) {
            return;
        }
        STLocalChannelHelper.updateLocalItem(channelItemList);
        channelWindow.initContent(channelItemList, getDefaultTabIndex(channelItemList));
    }

    // channel prepare
    public void addObserver(IHandler handler) {
        // Later handlers join the same chain that handleEvent consults before its own switch.
        handlerCenter.addHandler(handler);
    }

    /**
     * Registers the local broadcast receivers, then subscribes to the four lifecycle ids that
     * onReceiveEvent handles. If the activity has no event center, lifecycle handling is skipped.
     */
    private void registerEventCenter() {
        this.registerReceivers();
        BroadcastEventCenter eventCenter = BroadcastHub.get(activityContext.getActivity());
        if (eventCenter != null) {
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_DESTROYED);
            eventCenter.register(this, BroadcastEventId.ApplicationId.ON_APPLICATION_START);
        }
    }

    /**
     * Must be called before updateDataOnInitialized. Until then, commands, content loads and
     * channel switches do nothing.
     */
    public void setChannelWindow(STChannelWindow channelWindow) {
        this.channelWindow = channelWindow;
    }
}
