/*
 * Fans out page-config changes to subscribers and remembers the last config, so each listener
 * receives both the old and the new value. On the first notification, the old value is null.
 */
package com.calteno.open.hybrid.style.model;

import androidx.annotation.NonNull;

import com.calteno.open.hybrid.style.model.config.BizParamConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BizConfigChangedListeners {

    /**
     * Copy-on-write lets a listener add or remove subscribers during notification without a
     * ConcurrentModificationException; that round still iterates the earlier snapshot.
     */
    private final List<IBizConfigChangedListener> listeners = new CopyOnWriteArrayList<>();

    private BizParamConfig currentConfig;

    /**
     * 添加监听
     *
     * @param listener {@link IBizConfigChangedListener}
     */
    public void addSubListener(@NonNull IBizConfigChangedListener listener) {
        // Nothing here stops duplicates: a listener added twice is called twice per change.
        listeners.add(listener);
    }

    /**
     * 通知配置信息更新
     *
     * @param newConfig 新的配置信息
     */
    public void onBizStyleChanged(BizParamConfig newConfig) {
        for (IBizConfigChangedListener listener : listeners) {
            listener.onBizConfigChanged(currentConfig, newConfig);
        }
        // Updated only after the loop, so every listener in one round sees the same previous
        // config.
        currentConfig = newConfig;
    }

    /**
     * 移除所有的监听
     */
    public void removeAllSubListener() {
        listeners.clear();
    }

    /**
     * 移除指定监听
     *
     * @param listener {@link IBizConfigChangedListener}
     */
    public void removeSubListener(IBizConfigChangedListener listener) {
        listeners.remove(listener);
    }

}
