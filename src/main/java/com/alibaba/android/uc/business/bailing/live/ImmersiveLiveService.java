/*
 * Polls live-room status for one room at a time and passes each status change to the listeners
 * registered for that room. start creates or reuses a PollLiveInfoStrategy for a room, stops
 * polling for every other room, and passes this service as the strategy's callback, so updates
 * come back through onStatusChanged. Four maps keyed by room id hold the article, the listeners,
 * the strategy and the last adapted status, and stop clears all four for a room. The methods that
 * change these maps assert the UI thread, while pause and resume suspend and restart timers as a
 * group.
 */
package com.alibaba.android.uc.business.bailing.live;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LiveRoomOfflineBridge;

public class ImmersiveLiveService implements PollLiveInfoChangedListener, AppStateListener {
    /**
     * When AndroidInstantRuntime.support reports a method's key, that method passes its arguments
     * to this field's ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Article for each polled room, stored only when start creates that room's strategy;
     * onStatusChanged compares and updates its start time.
     */
    private Map<String, Article> articleByRoom = new HashMap();
    /**
     * Listeners per room; a room's list is created on first registration and dropped by stop or
     * when unregistering empties it.
     */
    private Map<String, List<PollLiveInfoChangedListener>> listenersByRoom = new HashMap(2);
    private Map<String, PollLiveInfoStrategy> pollStrategies = new HashMap(2);
    /**
     * Last adapted status delivered for each room; a room with no entry counts as -1 in
     * onStatusChanged.
     */
    private Map<String, Integer> statusByRoom = new HashMap(2);

    private boolean isFinalState(@NonNull LiveRoomStatusBean liveRoomStatusBean) {
        if (AndroidInstantRuntime.support($ipChange, "61563")) {
            return ((Boolean) $ipChange.ipc$dispatch("61563", new Object[]{this, liveRoomStatusBean})).booleanValue();
        }
        // Both helpers map the raw liveStatus and startTime through LiveRoomStatusAdapter.adapt;
        // this one asks whether the adapted value is final, and polling for a room in that state
        // is not started or is stopped.
        return LiveRoomStatusAdapter.isLiveRoomFinalState(LiveRoomStatusAdapter.adapt(liveRoomStatusBean.liveStatus, liveRoomStatusBean.startTime));
    }

    private int adaptStatus(@NonNull LiveRoomStatusBean liveRoomStatusBean) {
        if (AndroidInstantRuntime.support($ipChange, "61599")) {
            return ((Integer) $ipChange.ipc$dispatch("61599", new Object[]{this, liveRoomStatusBean})).intValue();
        }
        return LiveRoomStatusAdapter.adapt(liveRoomStatusBean.liveStatus, liveRoomStatusBean.startTime);
    }

    private void stopOtherRooms(@NonNull String roomId) {
        if (AndroidInstantRuntime.support($ipChange, "61604")) {
            $ipChange.ipc$dispatch("61604", new Object[]{this, roomId});
        } else if (!CollectionUtil.isEmpty(this.pollStrategies)) {
            // Calls stop for each room other than the given one, which also drops that room's
            // listeners, article and status.
            for (String roomId1 : this.pollStrategies.keySet()) {
                if (!StringUtil.equals(roomId, roomId1)) {
                    stop(roomId1);
                }
            }
        }
    }

    public static final ImmersiveLiveService instance() {
        if (AndroidInstantRuntime.support($ipChange, "61569")) {
            return (ImmersiveLiveService) $ipChange.ipc$dispatch("61569", new Object[0]);
        }
        // The holder interface's constant is created on first access, so the service and its
        // app-state registration come into being on the first instance() call.
        return InstanceHolder.INSTANCE;
    }

    private ImmersiveLiveService() {
        // Registers itself as an app-state listener once, when the singleton is built.
        AppLifeCycleMonitor.registerAppStateListener(this);
    }

    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean liveRoomStatusBean) {
        if (AndroidInstantRuntime.support($ipChange, "61581")) {
            $ipChange.ipc$dispatch("61581", new Object[]{this, liveRoomStatusBean});
            return;
        }
        AssertUtil.mustInUiThread();
        if (liveRoomStatusBean != null && !StringUtil.isEmpty(liveRoomStatusBean.roomId)) {
            List<PollLiveInfoChangedListener> listeners = this.listenersByRoom.get(liveRoomStatusBean.roomId);
            if (!CollectionUtil.isEmpty(listeners)) {
                // Iterating over a copy means a listener that unregisters itself during its
                // callback does not change the list being walked.
                List<PollLiveInfoChangedListener> committedListeners = new ArrayList<>(listeners);
                Article article = this.articleByRoom.get(liveRoomStatusBean.roomId);
                // When liveStatus is 0 and the reported start time differs from the stored
                // article's, the article is updated, the room's timer is restarted and timeChanged
                // is set, so listeners are told even when the adapted status is unchanged.
                if (liveRoomStatusBean.liveStatus == 0 && liveRoomStatusBean.startTime != article.getBean().liveRoom.getStartTime()) {
                    Logger.d("ImmersiveLiveService", "开始时间发生变化");
                    article.getBean().liveRoom.setLiveStatusInfo(liveRoomStatusBean.startTime, liveRoomStatusBean.liveStatus);
                    Map<String, PollLiveInfoStrategy> map = this.pollStrategies;
                    if (!(map == null || map.get(liveRoomStatusBean.roomId) == null)) {
                        this.pollStrategies.get(liveRoomStatusBean.roomId).startTimer();
                    }
                    liveRoomStatusBean.timeChanged = true;
                }
                // A room with no stored status starts at -1, so its first update is delivered
                // unless adapt also returns -1.
                int status = -1;
                if (this.statusByRoom.containsKey(liveRoomStatusBean.roomId)) {
                    status = this.statusByRoom.get(liveRoomStatusBean.roomId).intValue();
                }
                int curStatus = adaptStatus(liveRoomStatusBean);
                if (status != curStatus || liveRoomStatusBean.timeChanged) {
                    Logger.d("ImmersiveLiveService", "onStatusChanged " + liveRoomStatusBean.roomId);
                    // The new status is stored before listeners run, so when a later poll reports
                    // the same status it is only logged.
                    this.statusByRoom.put(liveRoomStatusBean.roomId, Integer.valueOf(curStatus));
                    for (OnStatusChangedListener listener : committedListeners) {
                        listener.onStatusChanged(liveRoomStatusBean);
                    }
                    // Once the adapted status is final, stop ends polling and clears all four maps
                    // for the room, after the listeners have been told.
                    if (isFinalState(liveRoomStatusBean)) {
                        stop(liveRoomStatusBean.roomId);
                        return;
                    }
                    return;
                }
                Logger.d("ImmersiveLiveService", "status not changed  ");
            }
        }
    }

    public void pause() {
        if (AndroidInstantRuntime.support($ipChange, "61585")) {
            $ipChange.ipc$dispatch("61585", new Object[]{this});
            return;
        }
        if (!this.pollStrategies.isEmpty()) {
            for (PollLiveInfoStrategy strategy : this.pollStrategies.values()) {
                // Only running strategies are touched; interrupt is called before stop, and resume
                // restarts only the strategies that report isInterrupted.
                if (strategy.isRunning()) {
                    strategy.interrupt();
                    strategy.stop();
                    Logger.d("ImmersiveLiveService", "定时器暂停" + strategy.getRoomId());
                    Logger.d("ImmersiveLiveService", "pause " + strategy.getRoomId());
                }
            }
        }
    }

    @UiThread
    public void registerInfoChangedListener(@NonNull String roomId, @NonNull PollLiveInfoChangedListener listener) {
        List<PollLiveInfoChangedListener> listeners;
        if (AndroidInstantRuntime.support($ipChange, "61588")) {
            $ipChange.ipc$dispatch("61588", new Object[]{this, roomId, listener});
            return;
        }
        AssertUtil.mustInUiThread();
        List<PollLiveInfoChangedListener> listeners2 = this.listenersByRoom.get(roomId);
        if (listeners2 == null) {
            List<PollLiveInfoChangedListener> listeners3 = new ArrayList<>();
            this.listenersByRoom.put(roomId, listeners3);
            listeners = listeners3;
        } else {
            listeners = listeners2;
        }
        // Registering the same listener twice for a room has no effect; contains compares with
        // equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            Logger.d("ImmersiveLiveService", "registerListener " + roomId + " " + listener.hashCode() + " " + listeners.size());
        }
    }

    public void resume() {
        if (AndroidInstantRuntime.support($ipChange, "61591")) {
            $ipChange.ipc$dispatch("61591", new Object[]{this});
            return;
        }
        if (!this.pollStrategies.isEmpty()) {
            for (PollLiveInfoStrategy strategy : this.pollStrategies.values()) {
                // Restarts with immediate set to true and this service as the callback; paused
                // strategies stay in the map, so stop and unregister can still find them.
                if (strategy.isInterrupted()) {
                    strategy.start(true, this);
                    Logger.d("ImmersiveLiveService", "定时器重新计时" + strategy.getRoomId());
                    Logger.d("ImmersiveLiveService", "resume " + strategy.getRoomId());
                }
            }
        }
    }

    @UiThread
    public void start(String roomId, int sArticleId, Article article, boolean immediate) {
        if (AndroidInstantRuntime.support($ipChange, "61593")) {
            $ipChange.ipc$dispatch("61593", new Object[]{this, roomId, Integer.valueOf(sArticleId), article, Boolean.valueOf(immediate)});
            return;
        }
        AssertUtil.mustInUiThread();
        // A null room id fails the assertion, while an empty room id, an empty live mask, or a
        // missing article, bean or liveRoom makes the call do nothing.
        AssertUtil.mustNotNull(roomId);
        String liveMask = LiveRoomDataHelper.getLiveMask(article);
        if (!StringUtil.isEmpty(roomId) && !StringUtil.isEmpty(liveMask) && article != null && article.getBean() != null && article.getBean().liveRoom != null) {
            // The status bean is built from the article's own data, so a room already in a final
            // state is never polled.
            LiveRoomStatusBean infoBean = new LiveRoomStatusBean();
            infoBean.startTime = article.getBean().liveRoom.getStartTime();
            infoBean.liveStatus = article.getBean().liveRoom.getLiveStatus();
            if (!isFinalState(infoBean)) {
                stopOtherRooms(roomId);
                // An existing strategy for the room is kept along with its stored article; the
                // passed article is recorded only when a new strategy is created.
                PollLiveInfoStrategy pollLiveInfoStrategy = this.pollStrategies.get(roomId);
                boolean createStrategy = false;
                if (pollLiveInfoStrategy == null) {
                    createStrategy = true;
                } else if (!StringUtil.equals(roomId, pollLiveInfoStrategy.getRoomId())) {
                    pollLiveInfoStrategy.stop();
                    this.pollStrategies.remove(roomId);
                    createStrategy = true;
                }
                if (createStrategy) {
                    pollLiveInfoStrategy = new PollLiveInfoStrategy(roomId, sArticleId, article);
                    this.articleByRoom.put(roomId, article);
                    this.pollStrategies.put(roomId, pollLiveInfoStrategy);
                }
                // A running strategy is left alone, so repeated start calls for the same room do
                // not restart its timer.
                if (!pollLiveInfoStrategy.isRunning()) {
                    pollLiveInfoStrategy.start(immediate, this);
                    Logger.d("ImmersiveLiveService", "定时器启动" + roomId);
                    Logger.d("ImmersiveLiveService", "start " + roomId);
                }
            }
        }
    }

    @UiThread
    public void stop(@NonNull String roomId) {
        if (AndroidInstantRuntime.support($ipChange, "61603")) {
            $ipChange.ipc$dispatch("61603", new Object[]{this, roomId});
            return;
        }
        AssertUtil.mustInUiThread();
        // The strategy is removed from the map even when it is not running, so a paused room's
        // strategy is dropped as well.
        PollLiveInfoStrategy strategy = this.pollStrategies.remove(roomId);
        if (strategy != null && strategy.isRunning()) {
            strategy.stop();
            Logger.d("ImmersiveLiveService", "定时轮训器停止 " + roomId);
            Logger.d("ImmersiveLiveService", "stop " + roomId);
        }
        List<PollLiveInfoChangedListener> listeners = this.listenersByRoom.remove(roomId);
        // The removed list is also emptied, so any other holder of that list instance sees no
        // listeners.
        if (!CollectionUtil.isEmpty(listeners)) {
            listeners.clear();
        }
        this.articleByRoom.remove(roomId);
        this.statusByRoom.remove(roomId);
    }

    @UiThread
    public void unRegisterInfoChangedListener(@NonNull String roomId, PollLiveInfoChangedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "61606")) {
            $ipChange.ipc$dispatch("61606", new Object[]{this, roomId, listener});
            return;
        }
        AssertUtil.mustInUiThread();
        // A null listener is ignored entirely, even when the room has no listeners left.
        if (listener != null) {
            List<PollLiveInfoChangedListener> listeners = this.listenersByRoom.get(roomId);
            if (!CollectionUtil.isEmpty(listeners)) {
                Logger.d("ImmersiveLiveService", "unRegisterListener " + roomId + " " + listener.hashCode() + " " + listeners.remove(listener) + " " + listeners.size());
            }
            // An empty or missing list removes the room's listener entry and its strategy; unlike
            // stop, the article and status entries are not touched.
            if (CollectionUtil.isEmpty(listeners)) {
                this.listenersByRoom.remove(roomId);
                PollLiveInfoStrategy strategy = this.pollStrategies.remove(roomId);
                if (strategy != null && strategy.isRunning()) {
                    Logger.d("ImmersiveLiveService", "定时器销毁 " + roomId + " by unRegisterListener");
                    Logger.d("ImmersiveLiveService", "stop " + roomId + " by unRegisterListener");
                    strategy.stop();
                }
            }
        }
    }

    private interface InstanceHolder {
        public static final ImmersiveLiveService INSTANCE = new ImmersiveLiveService();
    }

    @Override
    public void onException(String roomId, String exceptionMsg) {
        if (AndroidInstantRuntime.support($ipChange, "61577")) {
            $ipChange.ipc$dispatch("61577", new Object[]{this, roomId, exceptionMsg});
        }
    }

    @Override
    public void onLiveRoomOffline(LiveRoomStatusBean infoBean) {
        // Offline handling is handed to LiveRoomOfflineBridge together with this service.
        LiveRoomOfflineBridge.onLiveRoomOffline(this, infoBean);
    }

    @Override
    public void onEnterBackground() {
        if (AndroidInstantRuntime.support($ipChange, "61571")) {
            $ipChange.ipc$dispatch("61571", new Object[]{this});
        }
    }

    @Override
    public void onEnterForeground() {
        if (AndroidInstantRuntime.support($ipChange, "61575")) {
            $ipChange.ipc$dispatch("61575", new Object[]{this});
        }
    }
}
