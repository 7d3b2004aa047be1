package com.alibaba.android.qgsport.utils.cache;

/**
 * 本地持久化缓存接口，用以统一cache实现：sp、fs、文件等
 */
public interface ILocalCache {

    /**
     * 获取缓存数据
     * @param key 新key值
     * @return String
     */
    String getCache(String key);

    /**
     * 获取缓存数据
     *
     * @param key 新key值
     * @return long
     */
    long getLongCache(String key);

    /**
     * 设置缓存数据
     * @param key 新key
     * @param value 新value
     */
    void saveCache(String key, String value);

    /**
     * 设置缓存数据
     *
     * @param key   新key
     * @param value long 新value
     */
    void saveLongCache(String key, long value);

}
