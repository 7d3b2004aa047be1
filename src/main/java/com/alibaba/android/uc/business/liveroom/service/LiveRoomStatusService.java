/*
 * Keeps live-room card status up to date, with a singleton that holds, per room, a poll strategy,
 * its registered listeners, the last adapted status it dispatched and the card article. Status
 * beans come from timed polling (PollStrategy), from push (PushStrategy, built in the constructor)
 * and from card refreshes (UpdateCardStrategy), and each passes the service itself as listener
 * into onStatusChanged. That method syncs start-time changes into the stored article, caches a
 * decryption key, drops repeats, fans out to a copy of the room's listeners and stops the room
 * once its state is final. Offline notices go through LiveRoomOfflineStrategy and then stop the
 * room. Background and foreground callbacks pause and resume the polls whose keepPolling flag is
 * set.
 */
package com.alibaba.android.uc.business.liveroom.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.LiveRoomStatusHandlerCenter;
import com.alibaba.android.uc.business.liveroom.lwp.LiveRoomStatusReceiver;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.alibaba.android.uc.service.yps.bean.EKeyInfo;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 直播间状态更新服务
 */
public class LiveRoomStatusService implements OnStatusChangedListener, AppStateListener {

    /**
     * A concurrent map, because stopOtherRooms removes keys while iterating it, which a
     * ConcurrentHashMap view allows without ConcurrentModificationException.
     */
    private Map<String, PollStrategy> strategies = new ConcurrentHashMap<>(2); // roomId - strategy
    /**
     * Dispatch iterates a copy of each list, so a listener may unregister itself inside its own
     * callback.
     */
    private Map<String, List<OnStatusChangedListener>> listenersByRoomId = new HashMap<>(2); // roomId - listeners
    /**
     * Holds the adapted code, not the raw liveStatus; stop removes the entry, so a restarted room
     * dispatches its first update again.
     */
    private Map<String, Integer> statusByRoomId = new HashMap<>(2); // roomId - liveStatus
    /**
     * Filled when startPolling creates a strategy and by updateListLiveCard; onStatusChanged
     * writes changed start times into these articles.
     */
    private Map<String, Article> articleByRoomId = new HashMap<>();


    /**
     * 实例
     */
    private interface InstanceHolder {
        /**
         * Interface fields are implicitly static final, so the JVM creates the instance on the
         * first instance() call, under its class-initialization guarantee.
         */
        LiveRoomStatusService instance = new LiveRoomStatusService();
    }

    public static LiveRoomStatusService instance() {
        return InstanceHolder.instance;
    }

    /**
     * The PushStrategy keeps this service as its listener, so it subscribes to push here without a
     * field holding it; the app-state registration drives pauseAllPolling and resume.
     */
    protected LiveRoomStatusService() {
        // 初始化推送 并直接在构造函数中开始监听推送
        new PushStrategy(this);
        // 初始化并开始监听应用前后台状态的变更
        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    /**
     * 返回给定直播间是否可以开始获取状态 即满足
     * 1. 非空
     * 2. 未结束
     */
    private boolean isStartable(String roomId, String bizType, Article article) {
        // Assertions run first; empty ids or an article without bean or liveRoom then yield false.
        AssertUtil.mustInUiThread();
        AssertUtil.mustNotNull(roomId);
        AssertUtil.mustNotNull(bizType);
        if (StringUtil.isEmpty(roomId) || StringUtil.isEmpty(bizType) || article == null || article.getBean() == null || article.getBean().liveRoom == null) {
            return false;
        }
        // The bean is built from the article's own fields only so the same final-state check used
        // for live updates decides whether the room is already over.
        LiveRoomStatusBean statusBean = new LiveRoomStatusBean();
        statusBean.startTime = article.getBean().liveRoom.getStartTime();
        statusBean.liveStatus = article.getBean().liveRoom.getLiveStatus();
        return !isFinished(statusBean);
    }

    /**
     * 返回直播间是否结束 结束后不再监听 直播间状态
     */
    private boolean isFinished(@NonNull LiveRoomStatusBean statusBean) {
        // Raw status and start time are first adapted into one code, and the adapter then decides
        // whether that code is terminal.
        return LiveRoomStatusAdapter.isLiveRoomFinalState(LiveRoomStatusAdapter.adapt(statusBean.liveStatus, statusBean.startTime));
    }


    /**
     * 暂停正在运行且允许后台暂停的轮询
     */
    private void pauseAllPolling() {
        if (strategies.isEmpty()) {
            return;
        }
        for (PollStrategy strategy : strategies.values()) {
            // Only running strategies with keepPolling set are paused; pause marks them and stop2
            // clears timers and listener, so resume can later find them by isPaused. Strategies
            // with keepPolling false keep polling in the background.
            if (strategy.isRunning() && strategy.keepPolling) {
                strategy.pause();
                strategy.stop2();
                Logger.d("LiveRoomStatusService", "定时器暂停" + strategy.roomId);
                Logger.d("LiveRoomStatusService", "pause " + strategy.roomId);
            }
        }
    }

    private void cacheDecryptKey(LiveRoomStatusBean bean, Article article){
        // Acts only when the adapted code is 0; the key is saved under the article's live URL with
        // type 1.
        if(getStatusCode(bean) == 0){
            String liveUrl = LiveRoomDataHelper.getLiveUrl(article);
            if(bean.extMap != null && bean.extMap.get("ekey_info") != null){
                // Serializing and reparsing converts whatever form the ext map entry holds into an
                // EKeyInfo.
                EKeyInfo ekeyInfo = JSON.parseObject(JSON.toJSONString(bean.extMap.get("ekey_info")), new TypeReference<EKeyInfo>(){});
                Logger.d("LiveRoomStatusService","hls ekey_info =  "+JSON.toJSONString(bean.extMap.get("ekey_info")));
                Services.get(IAuthService.class).saveDecryptKey(1, liveUrl, ekeyInfo);
            }
        }
    }

    /**
     * 启动轮询任务
     *
     * @param doStopOthers 为 true 时 应用进入后台后暂停此轮询
     */
    private void startPolling(String roomId, String bizType, Article article, boolean doStopOthers) {
        // One strategy per room is reused unless bizType changes, in which case the old one is
        // stopped and replaced; the article is recorded only when a strategy is created.
        boolean create = false;
        PollStrategy strategy = strategies.get(roomId);
        if (strategy == null) {
            create = true;
        } else {
            if (!StringUtil.equals(bizType, strategy.bizType)) {
                // 业务类型变化 重新创建轮询
                strategy.stop2();
                strategies.remove(roomId);
                create = true;
            }
        }

        if (create) {
            strategy = new PollStrategy(roomId, bizType, article);
            articleByRoomId.put(roomId, article);
            strategies.put(roomId, strategy);
        }
        // Overwritten on every call, including for a reused strategy.
        strategy.keepPolling = doStopOthers;
        // First poll waits one full interval, 60 s by default, since start2 gets
        // firstPollImmediately false.
        if (!strategy.isRunning()) {
            // 启动主动查询 它会 每隔一段时间向服务器主动查询状态
            // 预告阶段还会在开始时间到达时触发一次状态回调
            strategy.start2(this, false);
            Logger.d("LiveRoomStatusService", "定时器启动" + roomId);
            Logger.d("LiveRoomStatusService", "start " + roomId);
        }
    }

    // liveStatus - status
    private int getStatusCode(@NonNull LiveRoomStatusBean bean){
        // Combines raw liveStatus and startTime into the single code used for comparison and
        // dispatch.
        return LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);
    }


    /**
     * Uses the full stop, so other rooms also lose their listeners, stored article and recorded
     * status.
     */
    private void stopOtherRooms(@NonNull String roomId) {
        // 清理其他的监听 确定当前只有这一个直播间在监听
        if (CollectionUtil.isEmpty(strategies)) {
            return;
        }
        // This is a live key view; stop removes entries during the loop, which the concurrent map
        // tolerates.
        Set<String> others = strategies.keySet();
        for (String other : others) {
            if (!StringUtil.equals(roomId, other)) {
                stop(other);
            }
        }
    }

    /**
     * 立即执行一次主动查询
     */
    @UiThread
    public void forceDoGetStatus(String roomId) {
        // Runs one request without touching the timer; a stopped strategy has a null listener, so
        // its response is ignored.
        PollStrategy strategy = strategies.get(roomId);
        if (strategy != null) {
            strategy.requestStatus();
        }
    }

    /**
     * 外部需要时 直接注册 LiveRoomRemoteService
     */
    public void forceRegisterLiveRoomRemoteService(@NonNull String roomId) {
        LiveRoomRemoteService.registerRoom(roomId);
    }

    public void forceUnRegisterLiveRoomRemoteService(@NonNull String roomId) {
        LiveRoomRemoteService.unregisterRoom(roomId);
    }

    /**
     * 返回此直播间是否正在被轮询监听
     */
    public boolean isTaskRunning(String roomId) {
        // A paused strategy reports false here, because the pause path also calls stop2.
        PollStrategy strategy = strategies.get(roomId);
        if (strategy != null) {
            return strategy.isRunning();
        }
        return false;
    }

    /**
     * 通知 直播间已下线
     */
    @UiThread
    public void notifyLiveRoomOffline(String roomId) {
        // Listeners are copied before notifying and the room is stopped afterwards, so the offline
        // notice reaches every listener registered at this moment.
        AssertUtil.mustInUiThread();
        AssertUtil.mustNotNull(roomId);
        if (StringUtil.isEmpty(roomId)) {
            return;
        }

        Logger.d("LiveRoomStatusService", "直播间已下线 " + roomId);
        // 通知下线
        List<OnStatusChangedListener> listeners = listenersByRoomId.get(roomId);
        if (!CollectionUtil.isEmpty(listeners)) {
            List<OnStatusChangedListener> snapShot = new ArrayList<>(listeners);
            LiveRoomOfflineStrategy strategy = new LiveRoomOfflineStrategy(roomId, snapShot);
            strategy.notifyOffline();
        }
        stop(roomId);
    }


    /**
     * 轮询或推送报告直播间已下线：通知该直播间的监听者并停止监听
     */
    @Override
    @UiThread
    public void onLiveRoomOffline(@NonNull LiveRoomStatusBean bean) {
        // Delegates to notifyLiveRoomOffline, which calls the listeners' onLiveRoomOffline rather
        // than this method, so there is no recursion.
        if (bean == null || StringUtil.isEmpty(bean.roomId)) {
            return;
        }
        notifyLiveRoomOffline(bean.roomId);
    }

    /**
     * App进入后台调用 暂停轮询
     */
    @Override
    public void onEnterBackground() {
        pauseAllPolling();
    }

    /**
     * App进入前台调用 恢复轮询
     */
    @Override
    public void onEnterForeground() {
        resume();
    }

    /**
     * 直播间状态有更新
     *
     * 预告开始时间变更 -> 同步卡片数据并重新安排起播任务
     * 直播间 状态没有变更 -> 不传给外部
     * 直播间已结束 -> 停止监听
     */
    @Override
    @UiThread
    public void onStatusChanged(@NonNull LiveRoomStatusBean bean) {
        // Steps run in order: start-time sync, key caching, repeat check, dispatch, then stop if
        // final.
        AssertUtil.mustInUiThread();

        if (bean == null || StringUtil.isEmpty(bean.roomId)) {
            return;
        }

        // With no listeners the update is dropped entirely, so neither the status nor the key is
        // recorded.
        List<OnStatusChangedListener> listeners = listenersByRoomId.get(bean.roomId);
        if (CollectionUtil.isEmpty(listeners)) {
            return;
        }
        List<OnStatusChangedListener> snapShot = new ArrayList<>(listeners);

        Article article = articleByRoomId.get(bean.roomId);
        if(article != null && article.getBean()!= null &&  article.getBean().liveRoom != null){
            // 直播间状态为预告状态时，直播间修改startTime
            if(bean.liveStatus == 0 && bean.startTime != article.getBean().liveRoom.getStartTime()){
                Logger.d("LiveRoomStatusService","开始时间发生变化");
                article.getBean().liveRoom.setLiveStatusInfo(bean.startTime,bean.liveStatus);
                // The strategy may hold a different Article instance than articleByRoomId, since
                // updateListLiveCard replaces the latter, so its copy is updated too when both
                // refer to the same room and their adapted codes differ.
                if(strategies.get(bean.roomId) != null && strategies.get(bean.roomId).article!=null && strategies.get(bean.roomId).article.getBean()!=null &&  strategies.get(bean.roomId).article.getBean().liveRoom != null && TextUtils.equals(strategies.get(bean.roomId).article.getBean().liveRoom.getRoomId(),article.getBean().liveRoom.getRoomId())){
                    int adaptStatus = LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime());
                    int adaptStatusStrategies = LiveRoomStatusAdapter.adapt(strategies.get(bean.roomId).article.getBean().liveRoom.getLiveStatus(), strategies.get(bean.roomId).article.getBean().liveRoom.getStartTime());
                    if(adaptStatus != adaptStatusStrategies){
                        strategies.get(bean.roomId).article.getBean().liveRoom.setLiveStatusInfo(bean.startTime,bean.liveStatus);
                    }
                }
                PollStrategy pollStrategy = strategies.get(bean.roomId);
                if (pollStrategy != null) {
                    // Re-arms the start timer from the new start time.
                    pollStrategy.scheduleStartTask();
                }
                // Forces dispatch below even when the adapted code is unchanged.
                bean.timeChanged = true;
            }
        }

        cacheDecryptKey(bean, article);


        // 返回 直播间最新状态没有发生变更 则不需要回调状态变更
        int preStatus = statusByRoomId.containsKey(bean.roomId) ? statusByRoomId.get(bean.roomId) : -1;
        int curStatus = getStatusCode(bean);
        // Example: recorded 1, new 1, timeChanged false returns here; recorded 1, new 2
        // dispatches.
        if (preStatus == curStatus && !bean.timeChanged) {
            Logger.d("LiveRoomStatusService", "status not changed  ");
            return;
        }

        // 终于 外部回调状态变更
        Logger.d("LiveRoomStatusService", "onStatusChanged " + bean.roomId);
        // 记录一下最新的状态
        statusByRoomId.put(bean.roomId, curStatus);
        for (OnStatusChangedListener listener : snapShot) {
            listener.onStatusChanged(bean);
        }

        // Runs after dispatch so listeners still see the final state before stop clears them.
        if (isFinished(bean)) {
            // 此直播间已结束 关闭轮询
            stop(bean.roomId);
        }
    }

    /**
     * 按 roomId 注册 直播间状态回调
     * 统一在这里分发
     */
    @UiThread
    public void registerStatusChangedListener(@NonNull String roomId, @NonNull OnStatusChangedListener listener) {
        // Duplicate registrations are ignored through contains.
        AssertUtil.mustInUiThread();
        List<OnStatusChangedListener> listeners = listenersByRoomId.get(roomId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByRoomId.put(roomId, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            Logger.d("LiveRoomStatusService", "registerListener " + roomId + " " + listener.hashCode() + " " + listeners.size());
        }
    }

    public void resume() {
        if (strategies.isEmpty()) {
            return;
        }
        for (PollStrategy strategy : strategies.values()) {
            if (strategy.isPaused()) {
                // Restarts with an immediate poll, so the room refreshes as soon as the app
                // returns to the foreground.
                strategy.start2(this, true);
                Logger.d("LiveRoomStatusService", "定时器重新计时" + strategy.roomId);
                Logger.d("LiveRoomStatusService", "resume " + strategy.roomId);
            }
        }
    }

    /**
     * 启动一个指定直播间的状态监听
     * 注：开始后 会 停止其它正在进行中的直播间的监听
     */
    @UiThread
    public void start(String roomId, String bizType, Article article) {
        // Defaults doStopOther to true.
        start(roomId, bizType, article, true);
    }

    /**
     * 启动一个指定直播间的状态监听 并停止其它直播间的监听
     *
     * @param doStopOther 为 true 时 应用进入后台后暂停此直播间的轮询
     */
    @UiThread
    public void start(String roomId, String bizType, Article article, boolean doStopOther) {
        if (!isStartable(roomId, bizType, article)) {
            return;
        }

        // Other rooms are stopped before polling starts for this one.
        instance().stopOtherRooms(roomId);

        startPolling(roomId, bizType, article, doStopOther);
    }

    @UiThread
    public void startDoNotStopOther(String roomId, String bizType, Article article, boolean doStopOther) {
        // Same as start, but other rooms keep polling.
        if (!isStartable(roomId, bizType, article)) {
            return;
        }
        startPolling(roomId, bizType, article, doStopOther);
    }

    /**
     * 结束一个直播间的状态监听
     */
    @UiThread
    public void stop(@NonNull String roomId) {
        AssertUtil.mustInUiThread();

        // stop2 runs only if still running; a paused strategy was already stopped when it was
        // paused.
        PollStrategy strategy = strategies.remove(roomId);
        if (strategy != null && strategy.isRunning()) {
            strategy.stop2();
            Logger.d("LiveRoomStatusService", "定时器销毁 " + roomId);
            Logger.d("LiveRoomStatusService", "stop " + roomId);
        }

        List<OnStatusChangedListener> listeners = listenersByRoomId.remove(roomId);
        if (!CollectionUtil.isEmpty(listeners)) {
            // Clearing the removed list leaves copies already taken by an ongoing dispatch
            // untouched.
            listeners.clear();
        }
        articleByRoomId.remove(roomId);
        statusByRoomId.remove(roomId);
    }

    @UiThread
    public void unRegisterStatusChangedListener(@NonNull String roomId, OnStatusChangedListener listener) {
        AssertUtil.mustInUiThread();

        if (listener == null) {
            return;
        }
        List<OnStatusChangedListener> listeners = listenersByRoomId.get(roomId);
        if (!CollectionUtil.isEmpty(listeners)) {
            boolean removed = listeners.remove(listener);
            Logger.d("LiveRoomStatusService", "unRegisterListener " + roomId + " "+ listener.hashCode() + " " + removed + " " + listeners.size());
        }
        // Also true when the room had no list at all, so the strategy is removed then too; the
        // recorded status and article stay, unlike in stop.
        if (CollectionUtil.isEmpty(listeners)) {
            // 没有监听者了 关闭此直播间的轮询
            listenersByRoomId.remove(roomId);
            PollStrategy strategy = strategies.remove(roomId);
            if (strategy != null && strategy.isRunning()) {
                Logger.d("LiveRoomStatusService", "定时器销毁 " + roomId + " by unRegisterListener");
                Logger.d("LiveRoomStatusService", "stop " + roomId + " by unRegisterListener");
                strategy.stop2();
            }
        }
    }

    /**
     * 刷新列表直播间卡片
     */
    @UiThread
    public void updateListLiveCard(@NonNull String roomId, Article article) {
        // The bean is built from the new article, which is also stored first, so the start-time
        // branch in onStatusChanged cannot fire and listeners hear it only if the adapted code
        // differs from the recorded one.
        AssertUtil.mustInUiThread();
        AssertUtil.mustNotNull(roomId);
        if (StringUtil.isEmpty(roomId)) {
            return;
        }
        if(article== null || article.getBean()== null ||  article.getBean().liveRoom == null){
            return;
        }
        articleByRoomId.put(roomId, article);
        Logger.d("LiveRoomStatusService", "更新列表卡片数据");
        UpdateCardStrategy strategy = new UpdateCardStrategy(roomId, article, this);
        strategy.notifyUpdate();
    }

    /**
     * 主动轮询直播间状态的策略
     */
    public static class PollStrategy {
        /**
         * keepPolling starts true but startPolling always sets it.
         */
        private String roomId;
        private String bizType;
        private int pollingPeriod;
        private HandlerEx handler;
        private OnStatusChangedListener listener;
        private Article article;
        private boolean keepPolling = true;

        PollStrategy(@NonNull String roomId, @NonNull String bizType, Article article) {
            this.roomId = roomId;
            this.bizType = bizType;
            // In seconds; a response may replace it.
            this.pollingPeriod = 60;// 默认每分钟一次
            this.handler = new HandlerEx("live_room_status_poll");
            this.article = article;
        }

        /**
         * Example: 60 s becomes 60,000 ms.
         */
        private long getPollIntervalMillis() {
            return pollingPeriod * 1000;
        }

        /**
         * Fires at the start time with a fabricated bean of raw status 0 and the article's start
         * time; the service adapts it against the clock and dispatches only if the adapted code
         * differs from the recorded one.
         */
        private Runnable startTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Logger.d("LiveRoomStatusService", "预告到起播定时任务执行 ");
                    handler.removeCallbacks(this);
                    LiveRoomStatusBean bean = new LiveRoomStatusBean();
                    bean.liveStatus = 0;
                    bean.startTime = article.getBean().liveRoom.getStartTime();
                    bean.roomId = roomId;
                    listener.onStatusChanged(bean);
                }
            }
        };

        /**
         * Reposts itself before requesting, so a slow or failing request does not break the cycle;
         * the interval is read at post time, so a period from a response applies from the
         * following post.
         */
        private Runnable pollTask = new Runnable() {
            @Override
            public void run() {
                Logger.d("LiveRoomStatusService", "定时pollTask  run ");
                handler.removeCallbacks(this);
                handler.postDelayed(this, getPollIntervalMillis());
                requestStatus();
            }
        };

        /**
         * Armed only when the adapted code is 0. Example: start time 1,000,000 ms and now 940,000
         * gives a 60,000 ms delay; now 1,010,000 gives a negative delay and nothing is posted.
         */
        private void scheduleStartTask() {
            handler.removeCallbacks(startTask);
            int adapt = LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime());
            if (adapt == 0) {
                long currentTime = AndTools.getLwpOrSystemTime();
                long delay = (article.getBean().liveRoom.getStartTime() - currentTime);
                Logger.d("LiveRoomStatusService", "come start pre delayTime =" + delay);
                if (delay >= 0) {
                    handler.postDelayed(startTask, delay);
                }
            }
        }

        /**
         * 主动从服务器获取直播间状态
         */
        void requestStatus() {
            LiveRoomTraceUtil.getLiveStatus(roomId, bizType);
            LiveRoomRemoteService.requestLiveStatus(roomId, bizType, new LiveRoomRemoteService.BaseCallback<LwpResponse>() {
                @Override
                protected void onResponse(String data) {
                    LiveRoomTraceUtil.getLiveStatusSuccess(roomId, data);
                    Logger.d("LiveRoomStatusService", "poll success: " + data);
                    if (listener != null) {
                        // If parsing yields null, the null is still forwarded and onStatusChanged
                        // returns on it.
                        LiveRoomStatusBean bean = GsonUtil.parse(data, LiveRoomStatusBean.class);
                        if (bean != null) {
                            bean.source = "poll";
                            // Periods below 30 s fall back to 60; for example 20 becomes 60 and 45
                            // stays 45.
                            pollingPeriod = bean.pollingPeriod < 30 ? 60 : bean.pollingPeriod;
                            // Non-release builds only show the adapted status as a toast.
                            if(!Foundation.isRelease()){
                                int status = LiveRoomStatusAdapter.adapt(bean.liveStatus,bean.startTime);
                                String statusTxt = LiveRoomTracker.getStatusText(status);
                                String msg = "轮询接口getLiveStatus的状态：" + statusTxt;
                                ToastManager.getInstance().showToast(msg, 1);
                            }
                        }
                        listener.onStatusChanged(bean);
                    }
                }

                @Override
                public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error e) {
                    LiveRoomTraceUtil.getLiveStatusFail(roomId, e);
                    Logger.d("LiveRoomStatusService", "poll fail: " + e.getErrorCode());
                }
            });
        }

        /**
         * Only sets the flag; callers follow it with stop2.
         */
        void pause() {
            paused = true;
        }

        boolean isRunning() {
            return running;
        }

        boolean isPaused() {
            return paused;
        }


        /**
         * Removing the pending poll first keeps a second start from creating a parallel poll
         * chain.
         */
        void start2(@NonNull OnStatusChangedListener listener, boolean firstPollImmediately) {
            this.running = true;
            this.paused = false;
            this.listener = listener;
            // 轮询
            handler.removeCallbacks(pollTask);
            // 预告
            scheduleStartTask();
            if (firstPollImmediately) {
                handler.postDelayed(pollTask, 0);
            } else {
                handler.postDelayed(pollTask, getPollIntervalMillis());
            }
        }

        /**
         * paused is left as is, so a paused strategy stays resumable after this.
         */
        void stop2() {
            this.running = false;
            handler.removeCallbacks(pollTask);
            handler.removeCallbacks(startTask);
            listener = null;
        }

        private boolean running;
        private boolean paused;
    }

    /**
     * 接收外部 推送的 监听器
     */
    public static class PushStrategy implements LiveRoomStatusReceiver.OnStatusChangedListener {

        /**
         * The feature flag picks the push channel; either way pushes arrive in
         * onRoomStatusChanged.
         */
        PushStrategy(OnStatusChangedListener listener) {
            // 未开启新推送监听时使用旧的推送通道
            if(!AguaUtils.enableLiveFloatingNewPushListener()){
                // 注册推送通道
                receiver = new LiveRoomStatusReceiver();
                // 设置回调
                receiver.setListener(this);
            }else {
                // 注册推送通道（新)
                LiveRoomStatusHandlerCenter.instance().registerStatusChangeListener(this);
            }
            this.listener = listener;
            Logger.d("LiveRoomStatusService", "推送初始化");
        }

        @Override
        public void onRoomStatusChanged(LiveRoomStatusBean bean) {
            // Tags the bean as push and forwards it even when null, which the service ignores.
            LiveRoomTraceUtil.receiveLiveStatusNotify(bean);
            if (bean != null) {
                int status = LiveRoomStatusAdapter.adapt(bean.liveStatus,bean.startTime);
                String msg = "";
                // The message stays empty for any other adapted code.
                if(status == 4){
                    msg = "收到直播取消推送通知";
                }else if(status == 2){
                    msg = "收到直播结束推送通知";
                }else if(status == 0){
                    msg = "收到直播预告推送通知";
                }
                if(!Foundation.isRelease()){
                    Logger.d("LiveRoomStatusService",msg);
                    ToastManager.getInstance().showToast(msg, 1);
                }
                bean.source = "push";
                LiveRoomTraceUtil.trace(bean.roomId, msg);
            }
            listener.onStatusChanged(bean);
        }

        private LiveRoomStatusReceiver receiver;
        private OnStatusChangedListener listener;
    }

    public static class UpdateCardStrategy {

        /**
         * Carries one card refresh into the service as a status bean.
         */
        UpdateCardStrategy(@NonNull String roomId, Article article, @NonNull OnStatusChangedListener listener) {
            this.roomId = roomId;
            this.listener = listener;
            this.article = article;
        }

        void notifyUpdate() {
            // The article must have a bean and liveRoom; updateListLiveCard checks this before
            // building the strategy.
            LiveRoomStatusBean bean = new LiveRoomStatusBean();
            bean.startTime = article.getBean().liveRoom.getStartTime();
            bean.liveStatus = article.getBean().liveRoom.getLiveStatus();
            bean.roomId = roomId;
            if (listener != null) {
                listener.onStatusChanged(bean);
            }
        }

        private String roomId;
        private Article article;
        private OnStatusChangedListener listener;
    }


    public static class LiveRoomOfflineStrategy {

        /**
         * Receives a copy of the listeners, so stop clearing the live list does not affect this
         * loop.
         */
        LiveRoomOfflineStrategy(@NonNull String roomId, @NonNull List<OnStatusChangedListener> listeners) {
            this.roomId = roomId;
            this.listeners = listeners;
        }

        void notifyOffline() {
            if (CollectionUtil.isEmpty(listeners)) {
                return;
            }
            // One shared bean with onLine false is sent to every listener.
            LiveRoomStatusBean bean = new LiveRoomStatusBean();
            bean.roomId = roomId;
            bean.onLine = false;
            for(OnStatusChangedListener listener : listeners){
                listener.onLiveRoomOffline(bean);
            }
        }

        private final String roomId;
        private final List<OnStatusChangedListener> listeners;
    }

}
