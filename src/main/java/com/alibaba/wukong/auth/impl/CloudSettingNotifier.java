/*
 * Process-wide listener registry. It uses a CopyOnWriteArrayList, so listeners can be added or
 * removed from any thread while the UI thread is iterating without a
 * ConcurrentModificationException.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered CloudSettingListeners, on the main thread, which cloud settings changed.
 */
public class CloudSettingNotifier {

    private static final List<CloudSettingListener> sListeners = new CopyOnWriteArrayList<CloudSettingListener>();

    public static void addListener(CloudSettingListener listener) {
        // Registering the same listener twice is ignored, so each change reaches a listener once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(CloudSettingListener listener) {
        if (listener != null) {
            sListeners.remove(listener);
        }
    }

    public static void onChanged(final List<CloudSetting> settings) {
        // With nothing to report, or nobody listening, nothing is posted to the UI thread.
        if (settings == null || settings.isEmpty() || sListeners.isEmpty()) {
            return;
        }
        // The caller's list is copied now, so later changes to it do not reach listeners. All
        // listeners share this one copy.
        final List<CloudSetting> copy = new ArrayList<CloudSetting>(settings);
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the post runs, so one removed in between is skipped.
                for (CloudSettingListener listener : sListeners) {
                    listener.onChanged(copy);
                }
            }
        });
    }

    /**
     * Wraps a single setting in a one-element list so it takes the same path as a batch.
     */
    public static void notifyUpdated(CloudSetting setting) {
        if (setting == null) {
            return;
        }
        final List<CloudSetting> list = new ArrayList<CloudSetting>();
        list.add(setting);
        onChanged(list);
    }
}
