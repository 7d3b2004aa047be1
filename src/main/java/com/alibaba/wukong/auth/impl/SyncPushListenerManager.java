/*
 * Keeps a static, process-wide list of listeners for custom sync data and hands each non-empty
 * batch to all of them. addIfAbsent keeps out duplicates, and a null or empty batch is never
 * delivered.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.push.CustomSyncData;
import com.alibaba.wukong.push.WKSyncPushListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's listeners for custom data that arrives through sync, and hands it to them.
 */
public class SyncPushListenerManager {

    private static final CopyOnWriteArrayList<WKSyncPushListener> sListeners =
            new CopyOnWriteArrayList<WKSyncPushListener>();

    public static void addListener(WKSyncPushListener listener) {
        if (listener != null) {
            // A listener registered twice is still called only once per batch.
            sListeners.addIfAbsent(listener);
        }
    }

    public static void removeListener(WKSyncPushListener listener) {
        sListeners.remove(listener);
    }

    public static boolean hasListener() {
        return !sListeners.isEmpty();
    }

    public static void notifyListeners(List<CustomSyncData> datas) {
        // A null or empty batch reaches no listener.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Iteration goes over a snapshot taken when the loop starts, so a listener that removes
        // itself during onReceived does not disturb the loop. Every listener receives the same
        // list instance.
        for (WKSyncPushListener listener : sListeners) {
            listener.onReceived(datas);
        }
    }
}
