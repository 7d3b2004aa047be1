/*
 * Contract for a string-keyed cache with single and batch put and remove, and a size limit that
 * can be trimmed to a smaller count.
 */
package com.alibaba.android.uc.business.feeds.liveSubscribe.cache;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;

public interface ICache<V> {

    /**
     * 预约列表中最多可以记录这么多
     */
    int MAX_SIZE = 300;

    /**
     * 超过最大预约列表时resize到这个值大小
     */
    int RESET_SIZE = 100;


    @Nullable
    V get(String key);

    void put(String key, V value);

    void put(List<String> keys, V value);

    void remove(String key);

    void remove(List<String> keys);

    Set<String> keySet();

    int maxSize();

    /**
     * Trims to the implementation's own default reset size.
     */
    void resizeTo();

    void resizeTo(int resetMaxSize);

    int size();
}
