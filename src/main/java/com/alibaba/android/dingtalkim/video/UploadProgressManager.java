/*
 * Process-wide registry that passes upload progress for each message id to listeners grouped by an
 * int type, and caches the last valid progress per message. notifyDataChange updates the cache and
 * calls, in each type group, the listener registered for that message. The register and unregister
 * methods keep the groups up to date. Only getInstance is synchronized; the maps are plain
 * HashMaps with no other locking, and cache entries are never removed.
 */
package com.alibaba.android.dingtalkim.video;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

import java.util.HashMap;
import java.util.Map;

public class UploadProgressManager {

    private static UploadProgressManager instance;

    /**
     * Holds only values from 1 to 100.
     */
    private HashMap<Long, Integer> progressCache = new HashMap<>();
    /**
     * Maps each type to a map from message id to listener, so there is at most one listener per
     * message within a type.
     */
    private HashMap<Integer, HashMap<Long, ApiEventListener<UploadProgressModel>>> listenersByType = new HashMap<>();

    public static synchronized UploadProgressManager getInstance() {
        if (instance == null) {
            instance = new UploadProgressManager();
        }
        return instance;

    }

    /**
     * Returns 0 for a message with no cached progress.
     */
    public int getProgressFromCache(long msgId) {
        if (progressCache.containsKey(msgId)) {
            return progressCache.get(msgId);
        }
        return 0;
    }

    public void notifyDataChange(long msgId, int progress) {
        // A value outside 1 to 100, such as 0 or -1, leaves the previous cached value in place,
        // but listeners still receive it.
        if (progress > 0 && progress <=100) {
            progressCache.put(msgId, progress);
        }

        // A listener registered for the same message under several types is called once for each
        // type. A callback must not register or unregister, because the map is being iterated.
        for (Map.Entry<Integer, HashMap<Long, ApiEventListener<UploadProgressModel>>> entry : listenersByType.entrySet()) {
            HashMap<Long, ApiEventListener<UploadProgressModel>> listeners = entry.getValue();
            if (listeners.containsKey(msgId) && listeners.get(msgId) != null) {
                listeners.get(msgId).onDataReceived(new UploadProgressModel(msgId, progress));
            }
        }
    }

    /**
     * Registering again for the same type and message id replaces the earlier listener.
     */
    public void register(int type, long msgId, ApiEventListener<UploadProgressModel> listener) {
        if (listenersByType.containsKey(type)) {
            HashMap<Long, ApiEventListener<UploadProgressModel>> listeners = listenersByType.get(type);
            if (listeners == null) {
                listeners = new HashMap<>();
            }
            listeners.put(msgId, listener);
            listenersByType.put(type, listeners);
        } else {
            HashMap<Long, ApiEventListener<UploadProgressModel>> listeners = new HashMap<>();
            listeners.put(msgId, listener);
            listenersByType.put(type, listeners);
        }
    }

    public void unRegister(int type, long msgId) {
        if (listenersByType.containsKey(type) && listenersByType.get(type) != null) {
            HashMap<Long, ApiEventListener<UploadProgressModel>> listeners = listenersByType.get(type);
            if (listeners.containsKey(msgId)) {
                listeners.remove(msgId);
            }
            // Removes a group once it is empty, so no empty groups stay behind.
            if (listeners.size() == 0) {
                listenersByType.remove(type);
            }
        }
    }

    /**
     * Drops every listener of the type at once.
     */
    public void unRegisterListener(int type) {
        if (listenersByType.containsKey(type) && listenersByType.get(type) != null) {
            HashMap<Long, ApiEventListener<UploadProgressModel>> listeners = listenersByType.get(type);
            listeners.clear();
            listenersByType.remove(type);
        }

    }


    /**
     * As a non-static inner class, each model keeps a reference to the manager instance.
     */
    public class UploadProgressModel {
        public long messageId;
        public int progress;

        public UploadProgressModel(long messageId, int progress) {
            this.messageId = messageId;
            this.progress = progress;
        }
    }


}
