/*
 * Callback through which a changed configuration object of type T is delivered to an observer.
 */
package com.calteno.open.seer.monitor.config;

/**
 * 配置调整观察者，用于管理内部配置的调整
 */
public interface IMonitorConfigObserver<T> {
    void onConfigChanged(T config);
}
