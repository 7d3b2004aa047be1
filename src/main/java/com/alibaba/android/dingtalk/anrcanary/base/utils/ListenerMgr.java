package com.alibaba.android.dingtalk.anrcanary.base.utils;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread-safe listener list. A listener is kept once; startNotify walks a snapshot, so listeners
 * may register or unregister while being notified, and one that throws does not stop the rest.
 */
public class ListenerMgr<T> {

    public interface INotifyCallback<T> {
        void onNotify(T listener);
    }

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

    public void register(T listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(T listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    public int size() {
        return listeners.size();
    }

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    public void startNotify(INotifyCallback<T> callback) {
        if (callback == null) {
            return;
        }
        for (T listener : listeners) {
            try {
                callback.onNotify(listener);
            } catch (Throwable t) {
                ACLog.e("ListenerMgr notify fail: " + t.getLocalizedMessage(), t);
            }
        }
    }
}
