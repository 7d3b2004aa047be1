/*
 * Thread-safe in-memory map from host to its latest successful result; a later put for the same
 * host replaces the earlier entry.
 */
package com.calteno.httpdns.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.httpdns.model.IDnsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一级缓存（内存缓存的map）
 */
public class SuccessDnsCache {
    private ConcurrentHashMap<String, IDnsBean> cacheMap;

    public SuccessDnsCache() {
        cacheMap = new ConcurrentHashMap<>();
    }

    /**
     * 删除所有缓存
     */
    public void clear() {
        cacheMap.clear();
    }

    /**
     * 获取所有host的缓存ip
     */
    public List<IDnsBean> getAllCache() {
        // Returns a snapshot list, so changes to it do not touch the map, though the beans inside
        // are the same objects.
        return new ArrayList<>(cacheMap.values());
    }

    /**
     * 获取某一具体host的缓存ip
     */
    public @Nullable IDnsBean getCache(String host) {
        return cacheMap.get(host);
    }

    /**
     * 存储缓存
     *
     * @param host host值
     * @param dns  具体的缓存数据
     */
    public void putCache(String host, IDnsBean dns) {
        // Empty or null hosts are dropped without notice, which also keeps a null key out of the
        // ConcurrentHashMap.
        if (!TextUtils.isEmpty(host)) {
            cacheMap.put(host, dns);
        }
    }

    /**
     * 移除某个host的缓存
     *
     * @param host host值
     */
    public void removeCache(String host) {
        cacheMap.remove(host);
    }
}
