/*
 * Keeps each live room's subscription state in a SubscribedCache, where 1 means subscribed and a
 * missing or 0 entry means not subscribed, and tells registered listeners when that state is set.
 * subscribe and unSubscribe send the request through ILiveSubscribeService. On success they first
 * call the caller's callback and then updateSubscribeStatus, which writes the cache and calls
 * notifyListeners. Listeners sit in one map, keyed either by a room id or by a generated
 * "all_live_room_" key, and listeners under the second kind of key hear changes for every room.
 * The map and the listener lists are a plain HashMap and ArrayList with no locking.
 */
package com.alibaba.android.uc.business.feeds.liveSubscribe;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.liveSubscribe.cache.ICache;
import com.alibaba.android.uc.business.feeds.liveSubscribe.cache.SubscribedCache;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.common.callback.LwpResponseCallBack;
import com.alibaba.android.uc.service.dataservice.livesubscribe.ILiveSubscribeService;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播预约实现
 * <br/>
 * 维护直播间预约状态缓存，并在状态变化时通知注册的listener
 */
public class LiveSubscribeServiceImpl implements LiveSubscribeService {


    /**
     * Holds the status for each room id in memory, mirrored to persisted preferences; the value 1
     * marks a subscribed room.
     */
    @NonNull
    private final SubscribedCache subscribedCache;

    /**
     * Each value holds the listeners for one room id, or for a generated "all_live_room_" key
     * returned by the one-argument addSubscribeStatusListener. A list is created on its first add
     * and stays in the map after it is emptied.
     */
    @NonNull
    private final Map<String /*key*/, List<LiveSubscribeStatusListener>> listenersByRoomId;

    protected LiveSubscribeServiceImpl() {
        // Both limits come from the "live_config" dictionary and default to 300. SubscribedCache
        // replaces a non-positive max with 300 and a non-positive keep count with its own reset
        // size of 100.
        int maxCacheCount = AguaEntry.getInstance().getDictValue("live_config", "max_cache_appointment_status_count", 300);
        int minCacheCount = AguaEntry.getInstance().getDictValue("live_config", "keep_cache_appointment_status_count", 300);
        subscribedCache = new SubscribedCache(maxCacheCount, minCacheCount);
        listenersByRoomId = new HashMap<>(8);
    }

    /**
     * A listener stored under a room id gets one call for that room. Each listener under a key
     * starting with "all_live_room_" gets one call for every room. A room id that itself starts
     * with that prefix would reach its listeners in both passes.
     */
    private void notifyListeners(String live_room_id, boolean newStatus) {
        // 1. 通知 对应 live_room_id 的listener
        List<LiveSubscribeStatusListener> listeners = listenersByRoomId.get(live_room_id);
        if (listeners != null) {
            for (LiveSubscribeStatusListener statusChangeListener : listeners) {
                statusChangeListener.onChange(live_room_id, newStatus);
            }
        }

        // 2. 通知 addSubscribeStatusListener(LiveSubscribeStatusListener listener) 注册的listener
        for (Map.Entry<String, List<LiveSubscribeStatusListener>> entry : listenersByRoomId.entrySet()) {
            String key = entry.getKey();
            for (LiveSubscribeStatusListener statusChangeListener : entry.getValue()) {
                if (statusChangeListener != null && key.startsWith("all_live_room_")) {
                    statusChangeListener.onChange(live_room_id, newStatus);
                }
            }
        }
    }


    @Override
    public String addSubscribeStatusListener(LiveSubscribeStatusListener listener) {
        // The nanosecond timestamp makes each registration's key distinct in practice. The caller
        // must keep the returned key to pass to removeSubscribeStatusListener.
        String key = "all_live_room_" + System.nanoTime();
        addSubscribeStatusListener(key, listener);
        return key;
    }

    /**
     * Package-private access to the same cache instance, typed as ICache.
     */
    ICache<Integer> getCache() {
        return subscribedCache;
    }

    @Override
    public boolean isSubscribed(String liveRoomId) {
        // SubscribedCache.get returns null only for an empty room id. An unknown room reads 0 from
        // preferences and that 0 is cached, so the lookup takes an LRU slot.
        Integer cacheStatus = subscribedCache.get(liveRoomId);
        if (cacheStatus == null) {
            return false;
        }
        // Any value other than 1, including 0, counts as not subscribed.
        boolean booleanStatus = cacheStatus.intValue() == 1;
        CacheMockUtils.loge("LiveSubscribeService", "isSubscribed: roomId = " + liveRoomId + " subscribed = " + booleanStatus);
        return booleanStatus;
    }

    /**
     * 移除某个liveRoomId或者listener的预约状态变化通知
     *
     * @param key      为空时直接返回
     * @param listener null会直接返回
     * @see #addSubscribeStatusListener(String, LiveSubscribeStatusListener)
     * @see #addSubscribeStatusListener(LiveSubscribeStatusListener)
     */
    @Override
    public void removeSubscribeStatusListener(String key, LiveSubscribeStatusListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        List<LiveSubscribeStatusListener> listeners = listenersByRoomId.get(key);
        if (listeners == null) {
            return;
        }
        // Removes one occurrence, so a listener added twice under the same key stays registered
        // once more; an emptied list is left in the map.
        listeners.remove(listener);
    }

    /**
     * description: 预约直播间
     */
    @Override
    public void subscribe(String liveRoomId, OnCompleteListener callback) {
        // The result reaches the caller only through the callback. The local cache changes only on
        // success, so a failed request leaves isSubscribed and the listeners untouched.
        Services.get(ILiveSubscribeService.class)
                .requestLiveSubscribe(liveRoomId, null, new LwpResponseCallBack() {
                    @Override
                    public void onError(String code, String msg) {
                        String errorMsg = "";
                        // Only a non-empty message with code "-1" is passed on to the caller, and
                        // any other failure yields an empty message. The trace log always gets the
                        // raw msg.
                        if (!TextUtils.isEmpty(msg) && String.valueOf(-1).equals(code)) {
                            errorMsg = msg;
                        }

                        if (callback != null) {
                            callback.onComplete(false, errorMsg);
                        }
                        LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("changeLiveRoomSubscribeStatus subscribe")
                                .setMsg(msg)
                                .addInvokeArgs("roomId", liveRoomId)
                                .build());
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The callback runs before the local update, so code in onComplete that
                        // calls isSubscribed still sees the old state.
                        if (callback != null) {
                            callback.onComplete(true, "");
                        }
                        // 立即更新本地
                        LiveSubscribeServiceImpl.this.updateSubscribeStatus(liveRoomId, true);
                    }
                });
    }


    /**
     * description: 取消预约直播间
     */
    @Override
    public void unSubscribe(String liveRoomId, OnCompleteListener callback) {
        // Mirrors subscribe; on success the room is removed from the cache, which also deletes it
        // from preferences.
        Services.get(ILiveSubscribeService.class)
                .requestLiveUnSubscribe(liveRoomId, null, new LwpResponseCallBack() {
                    @Override
                    public void onError(String code, String msg) {
                        String errorMsg = "";
                        if (!TextUtils.isEmpty(msg) && String.valueOf(-1).equals(code)) {
                            errorMsg = msg;
                        }

                        if (callback != null) {
                            callback.onComplete(false, errorMsg);
                        }
                        LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("changeLiveRoomSubscribeStatus cancel")
                                .setMsg(msg)
                                .addInvokeArgs("roomId", liveRoomId)
                                .build());
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onComplete(true, "");
                        }
                        // 立即更新本地
                        LiveSubscribeServiceImpl.this.updateSubscribeStatus(liveRoomId, false);
                    }
                });
    }

    /**
     * 批量更新直播间预约状态并通知listener
     *
     * @param remoteSubscribedLiveRoomIds 被改变的直播间
     * @see #updateSubscribeStatus(String, boolean)
     */
    @Override
    public boolean updateSubscribeStatus(List<String> remoteSubscribedLiveRoomIds, boolean newStatus) {


        // A null or empty list returns false, with no cache change and no notification.
        int size = remoteSubscribedLiveRoomIds == null ? 0 : remoteSubscribedLiveRoomIds.size();
        if (size == 0) {
            return false;
        }

        // This path does no resizeTo check. Overflow is handled by the LRU's own eviction, which
        // deletes each evicted key from preferences one at a time.
        if (newStatus) {
            subscribedCache.put(remoteSubscribedLiveRoomIds, Integer.valueOf(1));
        } else {
            subscribedCache.remove(remoteSubscribedLiveRoomIds);
        }
        // Listeners are notified once per id in list order, after the whole batch is already in
        // the cache.
        for (int i = 0; i < size; i++) {
            notifyListeners(remoteSubscribedLiveRoomIds.get(i), newStatus);
        }
        return true;

    }

    /**
     * 注册预约状态改变的listener
     *
     * @param live_room_id 监听的直播间
     * @param listener     预约状态改变的listener
     * @return 注册成功返回live_room_id，否则返回空字符串
     */
    @Override
    public String addSubscribeStatusListener(String live_room_id, LiveSubscribeStatusListener listener) {
        // The same listener can be added more than once under a key, and it is then called once
        // per copy.
        if (!TextUtils.isEmpty(live_room_id) && listener != null) {
            List<LiveSubscribeStatusListener> listeners = listenersByRoomId.get(live_room_id);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            listenersByRoomId.put(live_room_id, listeners);
            return live_room_id;
        }
        Logger.e("LiveSubscribeService",
                "add listener fail for roomId: " + live_room_id
                        + "  listener:" + (listener == null ? "" : "no ") + "null");
        return "";
    }

    /**
     * 更新单个直播间预约状态并通知listener
     *
     * @param remoteSubscribedLiveRoomIds 被改变的直播间
     * @see #updateSubscribeStatus(List, boolean)
     */
    @Override
    public boolean updateSubscribeStatus(String remoteSubscribedLiveRoomIds, boolean newStatus) {
        if (TextUtils.isEmpty(remoteSubscribedLiveRoomIds)) {
            return false;
        }
        CacheMockUtils.loge("LiveSubscribeService", "updateSubscribed: roomId = " + remoteSubscribedLiveRoomIds + " subscribed = " + newStatus);

        // When the cache is full, it is first trimmed to the keep count. Example: with max 300,
        // keep 100 and 300 entries, the 200 least recently used rooms are trimmed and deleted from
        // preferences in one batch. With both set to 300, nothing is trimmed and the LRU evicts
        // its eldest entry on the put instead. Trimmed rooms are dropped without notifying any
        // listener.
        if (subscribedCache.size() >= subscribedCache.maxSize()) {
            subscribedCache.resizeTo();
        }
        if (newStatus) {
            subscribedCache.put(remoteSubscribedLiveRoomIds, Integer.valueOf(1));
        } else {
            subscribedCache.remove(remoteSubscribedLiveRoomIds);
        }
        // Listeners are notified even when the status did not change, for example when subscribing
        // a room that is already subscribed.
        notifyListeners(remoteSubscribedLiveRoomIds, newStatus);
        return true;

    }
}
