/*
 * An android.util.LruCache that reports the keys it evicts to a listener, as one-element lists
 * during ordinary eviction or as one list holding every key trimmed by resizeTo. Explicit remove
 * and clear(false) are not reported, because entryRemoved forwards only evictions.
 */
package com.alibaba.android.uc.business.feeds.liveSubscribe.cache;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.liveSubscribe.CacheMockUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BatchDeleteLruCache<K, V> extends LruCache<K, V> {


    public interface OnDeleteListener<K> {
        void onDeleteByEvicted(List<K> deletes);
    }

    private final OnDeleteListener<K> deleteListener;
    /**
     * Non-null only while resizeTo runs; entryRemoved then collects keys here instead of reporting
     * them.
     */
    @Nullable
    private List<K> pendingDeletes;


    public BatchDeleteLruCache(int maxSize, OnDeleteListener<K> deleteListener) {
        super(maxSize);
        this.deleteListener = deleteListener;
    }

    /**
     * 清空cache，batchDel为true时按淘汰处理并通知删除listener
     */
    public void clear(boolean batchDel) {
        // evictAll evicts every entry, so the listener is called once per key rather than in one
        // batch.
        if (batchDel) {
            super.evictAll();
        } else {
            Set<K> kSet = super.snapshot().keySet();
            for (K key : kSet) {
                remove(key);
            }
        }
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        List<K> list = pendingDeletes;
        if (list != null) {
            // 进入批量删除模式
            list.add(key);
            return;
        }
        if (evicted && deleteListener != null) {
            deleteListener.onDeleteByEvicted(Arrays.asList(key));
        }
    }

    @Override
    @Deprecated
    public void resize(int maxSize) {
        super.resize(maxSize);
    }

    /**
     * trimToSize leaves maxSize unchanged, so later puts can grow the cache back to its original
     * limit; a negative size is ignored.
     */
    public void resizeTo(int maxSize) {
        if (maxSize < 0) {
            return;
        }
        CacheMockUtils.loge("BatchDeleteLruCache", "resizeTo: " + maxSize);
        pendingDeletes = new ArrayList<>(256);
        // step1: 缩减size (delete cache)
        super.trimToSize(maxSize);
        // The listener is called even with an empty list. The list is cleared right after the
        // listener returns, so the listener must not keep the reference.
        if (deleteListener != null) {
            // step2: 批量删除 (delete persist)
            deleteListener.onDeleteByEvicted(pendingDeletes);
        }
        // step3: reset pendingDeletes
        pendingDeletes.clear();
        pendingDeletes = null;
    }
}
