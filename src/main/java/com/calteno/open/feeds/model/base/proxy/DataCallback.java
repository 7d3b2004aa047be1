/*
 * Receives one value of type T; DataServiceProxyHandler sends these calls back through
 * ThreadManager.
 */
package com.calteno.open.feeds.model.base.proxy;

public interface DataCallback<T> {
    void onDataCallback(T data);
}
