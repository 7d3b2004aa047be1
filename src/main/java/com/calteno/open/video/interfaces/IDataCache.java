/*
 * Key-value cache contract. Ints are saved and removed by key and read back through
 * DataCacheCallback, which also receives the requested key; a separate call stores a read state
 * per video id.
 */
package com.calteno.open.video.interfaces;

/**
 * 缓存数据
 */
public interface IDataCache {
    interface DataCacheCallback<T> {
        void onDataReceived(String key, T value);
    }

    void saveReadState(String vid, String readState);
    /**
     * 保存数据
     */
    void saveIntData(String key, int value);

    /**
     * 移除数据
     */
    void removeData(String key);

    /**
     * 查询数据，结果通过回调返回
     */
    void queryIntData(final String reqKey, final DataCacheCallback<Integer> callback);
}
