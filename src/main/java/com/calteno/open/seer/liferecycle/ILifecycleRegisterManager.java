/*
 * Adds an observer to, or removes it from, the set receiving lifecycle events; null is not
 * allowed.
 */
package com.calteno.open.seer.liferecycle;

import androidx.annotation.NonNull;

public interface ILifecycleRegisterManager {

    /**
     * 注册
     * @param observer
     */
    void registerObserver(@NonNull ILifecycleObserver observer);

    /**
     * 取消
     * @param observer
     */
    void unRegisterObserver(@NonNull ILifecycleObserver observer);
}
