/*
 * Tracks which feed cards become visible in a channel list and passes that on to exposure logging,
 * prefetch, video autoplay and video preload. The constructor subscribes to activity-pause
 * broadcasts and builds a card-show monitor whose observers are a log server and, only when
 * NsrConfig is enabled, a prefetch server. processCommand routes numbered commands: 9 posts an
 * asynchronous visibility check, 12 and 15 report one card straight to the log observer, and 43
 * and 46 scan a view group. handleEvent marks articles as exposed for event 8, and on activity
 * pause the log observer uploads what it has gathered.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.prefetch.STPrefetchFeedCardServer;
import com.alibaba.android.uc.business.feeds.prefetch.nsr.NsrConfig;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowForLogServer;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowMonitor;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowObserver;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class STChannelStatHandler implements IHandler, IEventReceiver, IObserver {
    private static transient IpChange $ipChange;
    /**
     * Scans the children of a given view group and notifies every registered observer; only the 9,
     * 43 and 46 paths go through it.
     */
    private      STCardShowMonitor        cardShowMonitor;
    /**
     * Kept in its own field so single-card reports and the pause upload reach the log observer
     * directly, bypassing the monitor and therefore the prefetch observer.
     */
    private      STCardShowObserver       cardShowObserver;
    /**
     * Supplies the channel type for exposure marking; handleEvent tolerates it being null.
     */
    private      STChannelCallback        callback;
    /**
     * Scratch rectangle that each isViewVisible call overwrites.
     */
    private Rect visibleRect = new Rect();

    public STChannelStatHandler(STActivityContext activityContext, STChannelCallback callback) {
        // Only the pause id is registered here, which is the one id onReceiveEvent acts on.
        BroadcastHub.get(activityContext).register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        this.callback = callback;
        cardShowMonitor = new STCardShowMonitor();
        cardShowObserver = new STCardShowForLogServer(this);
        cardShowMonitor.registerObserver(cardShowObserver);
        // The prefetch observer is not kept in a field, so nothing here can reach it except
        // through the monitor.
        if (NsrConfig.enable()) {
            cardShowMonitor.registerObserver(new STPrefetchFeedCardServer());
        }
    }

    private boolean isViewVisible(View view) {
        IpChange change = $ipChange;
        // When the runtime reports a replacement for this method, the call is forwarded to it and
        // the body below is skipped; every method here starts with the same guard.
        if (AndroidInstantRuntime.support(change, "81354")) {
           return (Boolean) change.ipc$dispatch("81354", new Object[]{this, view});
        }

        // The boolean result is ignored; visibility is decided by overlap with the device bounds,
        // e.g. left -50, right 300, top 100, bottom 400 on a 1080x1920 device counts as visible
        // because right > 0 and left < 1080.
        view.getGlobalVisibleRect(visibleRect);
        return (visibleRect.left < SystemInfo.INSTANCE.getDeviceWidth(view.getContext()) && visibleRect.right > 0 &&
                visibleRect.top < SystemInfo.INSTANCE.getDeviceHeight(view.getContext()) && visibleRect.bottom > 0);
    }

    /**
     * Target of the command-9 post, so it runs after processCommand has already returned true.
     */
    private void dispatchCardShow(View listView, InfoFlowResponse response) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81355")) {
            change.ipc$dispatch("81355", new Object[]{this, listView, response});
            return;
        }

        notifyVisibleCards(listView, response);
    }

    private void showSingleCard(AbstractCardData cardItemData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81356")) {
            change.ipc$dispatch("81356", new Object[]{this, cardItemData});
            return;
        }

        // The observer takes a list, so the single card is wrapped in a one-element list.
        List<AbstractCardData> data = new ArrayList<>();
        data.add(cardItemData);
        cardShowObserver.onCardItemShow(data, true);
    }

    private void notifyVisibleCards(View listView, InfoFlowResponse response) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81357")) {
            change.ipc$dispatch("81357", new Object[]{this, listView, response});
            return;
        }

        // Views that are not a ViewGroup, or that lie outside the screen, are ignored without
        // notice.
        if (listView instanceof ViewGroup && isViewVisible(listView)) {
            // response must be non-null since it is dereferenced; an empty latest-data list skips
            // notification. Unlike the 43 and 46 paths, no autoplay check happens here.
            if (CollectionUtil.isEmpty(response.getLatestDataList())) {
                return;
            }

            cardShowMonitor.notifyCardItemShow((ViewGroup) listView);
            VideoPreloadManager.notifyCardItemPreload((ViewGroup) listView);
        }
    }

    private void onViewShowEvent(EventParams eventParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81358")) {
            change.ipc$dispatch("81358", new Object[]{this, eventParams});
            return;
        }

        // Null params are ignored, as is a missing or non-ViewGroup view.
        if (eventParams != null) {
            View view = (View) eventParams.get(EventParamsKey.View);
            if (!(view instanceof ViewGroup)) {
                return;
            }
            // 判断view是否可见
            if (!isViewVisible(view)) {
                return;
            }
            // Order matters only in that all three steps see the same visible view group: exposure
            // first, then autoplay, then preload.
            cardShowMonitor.notifyCardItemShow((ViewGroup) view);
            VideoAutoPlayManager.getInstance().checkAndPlay((ViewGroup) view);
            VideoPreloadManager.notifyCardItemPreload((ViewGroup) view);
        }
    }

    @Override
    public boolean handleEvent(int i, EventParams eventParams, EventParams eventParams1) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81353")) {
            return (Boolean) change.ipc$dispatch("81353", new Object[]{this, i, eventParams, eventParams1});
        }

        // Returns true for event 8 even when marking is skipped because there is no callback, no
        // channel type or no DB cache, so the event still counts as handled; every other id
        // returns false.
        if (i == 8) {
            // mark articles as exposed
            List<AbstractCardData> cardDatas = (List<AbstractCardData>) eventParams.get(EventParamsKey.ItemList);

            if (callback != null && callback.getChannelType() != null && callback.getChannelType().needDbCache) {
                Services.get(IFeedsDataService.class).markArticlesExposed(callback.getChannelType(), cardDatas);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onReceiveEvent(int i, Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81359")) {
            change.ipc$dispatch("81359", new Object[]{this, i, message});
            return;
        }

        // Pausing the activity flushes the collected card shows via upload.
        if (i == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            cardShowObserver.upload();
        }
    }

    private void onListViewShowEvent(EventParams eventParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81360")) {
            change.ipc$dispatch("81360", new Object[]{this, eventParams});
            return;
        }

        // Unlike onViewShowEvent, params are not null-checked and no on-screen check is made; any
        // ViewGroup is scanned.
        View view = (View) eventParams.get(EventParamsKey.ListView);
        if (!(view instanceof ViewGroup)) {
            return;
        }
        cardShowMonitor.notifyCardItemShow((ViewGroup) view);
        VideoAutoPlayManager.getInstance().checkAndPlay((ViewGroup) view);
        VideoPreloadManager.notifyCardItemPreload((ViewGroup) view);
    }

    @Override
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams1) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81361")) {
            return (Boolean) change.ipc$dispatch("81361", new Object[]{this, i, eventParams, eventParams1});
        }

        switch (i) {
            case 9: {
                View listView = (View) eventParams.get(EventParamsKey.ListView);
                InfoFlowResponse response = (InfoFlowResponse) eventParams.get(EventParamsKey.Response);
                // List view and response are read now and captured, then the visibility check runs
                // later from ThreadManager queue 2.
                ThreadManager.post(2, () -> dispatchCardShow(listView, response));
                return true;
            }
            // Commands 12 and 15 share the single-card report.
            case 12:
            case 15: {
                AbstractCardData cardItemData = (AbstractCardData) eventParams.get(EventParamsKey.CardData);
                showSingleCard(cardItemData);
                return true;
            }
            case 43: {
                onViewShowEvent(eventParams);
                return true;
            }
            case 46: {
                onListViewShowEvent(eventParams);
                return true;
            }
        }

        // Any unlisted command is left to other handlers by returning false.
        return false;
    }
}
