package com.alibaba.dingtalk.cspace.data.cache;

/**
 * A cspace in-memory cache registered with CsCacheCleaner; onDestroy drops everything it holds.
 */
public interface CacheProvider {

    void onDestroy();
}
