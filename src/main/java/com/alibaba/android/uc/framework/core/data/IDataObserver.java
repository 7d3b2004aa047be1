/*
 * Callback contract invoked with a key and value when observed data changes.
 */
package com.alibaba.android.uc.framework.core.data;

public interface IDataObserver<K, V> {

    void onDataChanged(K key, V initialPath);
}
