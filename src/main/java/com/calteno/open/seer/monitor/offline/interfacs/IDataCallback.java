/*
 * A generic one-method callback that hands a single value of type T to its receiver.
 */
package com.calteno.open.seer.monitor.offline.interfacs;

public interface IDataCallback<T> {

    void onDataCallback(T t);
}
