/*
 * Wraps an android LruCache keyed by message id that holds at most the given number of entries,
 * since LruCache counts each entry as one by default, and drops the least recently used beyond
 * that.
 */
package com.alibaba.android.dingtalkim.mdrender.cache;

import android.util.LruCache;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MdCache<T> {
    public static final int SIZE_DEFAULT = 1000;
    private LruCache<Long, T> cache;

    /**
     * A zero or negative size falls back to SIZE_DEFAULT, e.g. new MdCache<>(0) holds up to 1000
     * entries.
     */
    public MdCache(int cacheSize){
        if(cacheSize <= 0){
            cacheSize = SIZE_DEFAULT;
        }
        cache = new LruCache<>(cacheSize);
    }

    /**
     * Returns null when the id was never stored or has been evicted.
     */
    public T getNode(long messageId){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74051")) {
            return (T) $ipChange.ipc$dispatch("74051",new Object[]{this, new Long(messageId)});
        }
        return cache.get(messageId);
    }

    public void putNode(long messageId, T node) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74062")) {
            $ipChange.ipc$dispatch("74062",new Object[]{this, new Long(messageId), node});
            return;
        }
        if(null == node){
            // lrucache does not allow null value
            return;
        }
        cache.put(messageId, node);
    }

    /**
     * Goes through get, so a check also marks the entry as recently used and delays its eviction.
     */
    public boolean hasNode(long messageId){
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74056")) {
            return ((Boolean) $ipChange.ipc$dispatch("74056",new Object[]{this, new Long(messageId)})).booleanValue();
        }
        return null != cache.get(messageId);
    }


    /**
     * Package-private; MdParseCacher.clear uses it to empty each node cache.
     */
    void clearAll() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "74048")) {
            $ipChange.ipc$dispatch("74048",new Object[]{this});
            return;
        }
        cache.evictAll();
    }
    private static transient IpChange $ipChange;
}
