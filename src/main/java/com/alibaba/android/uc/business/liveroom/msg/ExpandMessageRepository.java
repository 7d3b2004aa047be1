/*
 * Keeps a live room's extra data current by polling through an IDataFetchProtocol on a timer, and
 * by passing push notifications that carry a view count to the protocol's data callback. enterRoom
 * has to come first: it fetches or refreshes, registers the network and push listeners and makes
 * sure the timer runs. exitRoom stops the timer and removes the network listener, and onDestroy
 * removes the remaining listeners. Each successful poll stores the returned polling strategy and
 * resets the timer period from it. The timer, the app state listener and the network listener all
 * drive the same timer handler.
 */
package com.alibaba.android.uc.business.liveroom.msg;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomExpandModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.PollingMessageModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.calteno.open.comment.trigger.TriggerService;
import com.calteno.open.comment.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.comment.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.net.NetworkState;
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver;
import com.calteno.open.video.util.VideoPlayBackgroundUtils;

import java.util.Map;

public class ExpandMessageRepository implements IExpandMsgRepository, IDataFetchProtocol.INotificationObserver {
    public static final String LIVE_VIEW_PUSH_CONTENT = "content";
    public static final String LIVE_SEND_TIMESTAMP = "sendTimestamp";
    private final IDataFetchProtocol dataFetchProtocol;
    private boolean firstEnter = true;
    private LiveRoomExpandModel.PollingStrategyModel pollingStrategy;
    /**
     * Elapsed-realtime milliseconds of the last refresh triggered by a network change; 0 until the
     * first one.
     */
    private long lastRefreshTime = 0;

    public ExpandMessageRepository(IDataFetchProtocol dataFetchProtocol) {
        this.dataFetchProtocol = dataFetchProtocol;
    }

    /**
     * Multiplies the strategy's pollingPeriod by 1000, or falls back to 20000 when there is no
     * strategy or the period is zero or negative; e.g. a period of 5 gives 5000, and 0 gives
     * 20000.
     */
    private int getPollingInterval() {
        final int pollingPeriod = pollingStrategy != null ? pollingStrategy.pollingPeriod : 0;
        return pollingPeriod > 0 ? pollingPeriod * 1000 : 20 * 1000;
    }

    /**
     * This initializer runs during construction, while pollingStrategy is still null, so the timer
     * is registered with the 20000 default; each tick calls refreshQueue with pull type 1.
     */
    private ITimerTriggerHandler timerHandler = TriggerService.registerTimerTrigger(
            new ITimerTrigger() {
                @Override
                public void onTrigger(Integer arg) {
                    refreshQueue(1);
                }
            },
            getPollingInterval(),
            "ExpandMessageRepository");

    /**
     * Pauses polling in the background and resumes it in the foreground, but only when background
     * playback is not allowed.
     */
    private AppStateListener appStateListener = new AppStateListener() {
        @Override
        public void onEnterBackground() {
            if (VideoPlayBackgroundUtils.checkCanBackgroundPlay()) {
                // 可后台播放时不停止定时器
                return;
            }
            timerHandler.stop();
        }

        @Override
        public void onEnterForeground() {
            if (VideoPlayBackgroundUtils.checkCanBackgroundPlay()) {
                // 可后台播放时定时器未停止，无需重新开启
                return;
            }
            timerHandler.start();
        }
    };

    private NetworkStateChangeReceiver.INetworkStateChangedListener networkStateListener = new NetworkStateChangeReceiver.INetworkStateChangedListener() {
        @Override
        public void onStateChanged(NetworkState state) {
            if (state.isConnected && AppLifeCycleMonitor.isForeground()) {
                long time = SystemClock.elapsedRealtime();
                // 防止网络变化多次回调
                if (time - lastRefreshTime > 300) {
                    lastRefreshTime = time;
                    refreshQueue(3);
                }
                timerHandler.start();
            } else {
                // A disconnect, or any change while the app is in the background, stops the timer
                // even when background playback is allowed.
                timerHandler.stop();
            }
        }
    };

    private void unregisterListeners() {
        NetworkStateChangeReceiver.getInstance().unregisterNetworkStateChangedListener(networkStateListener);
        AppLifeCycleMonitor.unregisterAppStateListener(appStateListener);
        dataFetchProtocol.unregisterPush(this);
    }

    @Override
    public void enterRoom() {
        // Drops any earlier push registration before the one made further down.
        dataFetchProtocol.unregisterPush(this);
        //首次进入请求
        if (firstEnter) {
            PortraitLiveRoomTracker.reportFireEyeLogs("first enter live room call fetchRequest");
            dataFetchProtocol.fetchRequest();
            // The app state listener is registered only on the first entry and is removed only by
            // onDestroy.
            AppLifeCycleMonitor.registerAppStateListener(appStateListener);
        } else {
            PortraitLiveRoomTracker.reportFireEyeLogs("not first enter live room call refreshQueue");
            refreshQueue(2);
        }
        firstEnter = false;

        if (networkStateListener != null) {
            // Removing the listener and then adding it again gives a clean registration on every
            // entry, including after exitRoom has removed it.
            NetworkStateChangeReceiver.getInstance().unregisterNetworkStateChangedListener(networkStateListener);
            NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedListener(networkStateListener);
        }

        dataFetchProtocol.registerPush(this);
        //开启定时器
        if (!timerHandler.isLooping()) {
            timerHandler.start();
        }
    }

    /**
     * 退出直播间
     */
    @Override
    public void exitRoom() {
        // The timer stops and the network listener is removed; enterRoom registers it again.
        // The app state and push listeners stay registered until onDestroy.
        NetworkStateChangeReceiver.getInstance().unregisterNetworkStateChangedListener(networkStateListener);
        timerHandler.stop();
    }

    public void onDestroy() {
        // Removes the network, app state and push listeners; the timer is not stopped here.
        unregisterListeners();
    }

    @Override
    public void onNotification(String id, Map<String, String> params) {
        // Only a push carrying a non-empty content JSON that parses to a view count, together with
        // a non-empty sendTimestamp, reaches the data callback; anything else is dropped without
        // logging.
        if (CollectionUtil.isEmpty(params)) {
            return;
        }
        //获取最新的liveview数据
        if (params.containsKey(LIVE_VIEW_PUSH_CONTENT)) {
            String messageJson = params.get(LIVE_VIEW_PUSH_CONTENT);
            if (TextUtils.isEmpty(messageJson)) {
                return;
            }

            LiveRoomExpandModel.LiveViewCountModel liveViewCountModel = GsonUtil.parse(messageJson,
                    LiveRoomExpandModel.LiveViewCountModel.class);
            if (liveViewCountModel == null) {
                return;
            }

            String timeStamp = params.get(LIVE_SEND_TIMESTAMP);

            if (TextUtils.isEmpty(timeStamp)) {
                return;
            }

            // A non-numeric sendTimestamp makes Long.parseLong throw NumberFormatException, which
            // is not caught in this method.
            liveViewCountModel.queryTimestamp = Long.parseLong(timeStamp);
            PortraitLiveRoomTracker.reportFireEyeLogs("old push view count come -- " + liveViewCountModel.displayCount);
            dataFetchProtocol.getDataCallback().onDataCallback(2, liveViewCountModel);
        }
    }

    @Override
    public void refreshQueue(int pullType) {
        // pullType is passed straight to fetchMessage; a failed fetch is only logged and leaves
        // the timer period unchanged.
        dataFetchProtocol.fetchMessage(pullType, new RequestCallback<PollingMessageModel>() {
            @Override
            public void onException(String code, String msg, Throwable t) {
                PortraitLiveRoomTracker.reportFireEyeLogs("fetchMessage error -- code =  " + code + " -- msg = " + msg);
            }

            @Override
            public void onLoadSuccess(PollingMessageModel pollingMessageModel) {
                if (pollingMessageModel != null) {
                    // A response whose pollingStrategy is null sets the period back to the 20000
                    // default, because getPollingInterval treats a missing strategy as no period.
                    pollingStrategy = pollingMessageModel.pollingStrategy;
                    if (timerHandler != null) {
                        timerHandler.setFrequency(getPollingInterval());
                    }
                }
            }
        });
    }
}
