/*
 * Stores subscription values in an in-memory BatchDeleteLruCache and mirrors them in a
 * SharedPreferences file named "sp_live_subscribe". Puts and removes edit both through commitEdit,
 * and reads fall back to preferences on a memory miss. Every key the LRU evicts is also deleted
 * from preferences. Construction loads the file into memory via loadLocal, cutting it down to
 * resetSize entries when it holds more than maxSize. A static lock serializes preference reads and
 * each editor commit.
 */
package com.alibaba.android.uc.business.feeds.liveSubscribe.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.android.uc.business.feeds.liveSubscribe.CacheMockUtils;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.foundation.Foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubscribedCache implements ICache<Integer> {

    /**
     * Static, so every instance shares it. Java monitors are reentrant, so an eviction during a
     * commit can commit its own edit inside the same lock.
     */
    private final static Object lock = new Object();
    /**
     * 内存缓存 >>> 磁盘持久化 >>> 内存缓存
     * <p>
     * 磁盘内存缓存作为预约状态真源
     */
    @NonNull
    private final BatchDeleteLruCache<String, Integer> memCache;

    /**
     * 磁盘持久化数据
     */
    @NonNull
    private final SharedPreferences prefs;

    /**
     * Count kept when trimming, both on load and in resizeTo(); it stays RESET_SIZE when the
     * constructor gets a non-positive value.
     */
    private int resetSize = RESET_SIZE;
    /**
     * Set true at the start of loadLocal, so commitEdit calls made while loading do not reload
     * again. It is set back to false on failure, so the next commitEdit retries.
     */
    private boolean loaded = false;

    public SubscribedCache(int maxSize, int resetSize) {
        if (maxSize <= 0) {
            maxSize = MAX_SIZE;
        }
        if (resetSize > 0) {
            this.resetSize = resetSize;
        }
        CacheMockUtils.loge("SubscribedCache", "init subscribe cache: max = " + maxSize + " resize = " + resetSize);
        memCache = new BatchDeleteLruCache<String, Integer>(maxSize, new BatchDeleteLruCache.OnDeleteListener<String>() {
            @Override
            public void onDeleteByEvicted(List<String> deletes) {
                // Evicted keys are already gone from memory, so only preferences are edited.
                batchDeleteLocal(deletes, false);
            }
        });
        prefs = SharedPreferencesUtils.getSharedPreferences(Foundation.getApplication(), "sp_live_subscribe", true);
        loadLocal();
    }

    private void batchPutLocal(List<String> keys, Integer value, boolean refreshCache) {
        final int size = keys == null ? 0 : keys.size();
        CacheMockUtils.loge("SubscribedCache", "batchApplyLocal: key size = " + size + " withUpdateCache = " + refreshCache);
        if (size > 0) {
            commitEdit(editor -> applyPutBatch(size, keys, value, refreshCache, editor));
        }
    }

    private void batchDeleteLocal(List<String> keys, boolean withDeleteCache) {
        final int size = keys == null ? 0 : keys.size();
        CacheMockUtils.loge("SubscribedCache", "batchDeleteLocal: key size = " + size + " withDeleteCache = " + withDeleteCache);
        if (size > 0) {
            commitEdit(editor -> applyDeleteBatch(size, keys, withDeleteCache, editor));
        }
    }


    private void applyPutBatch(int size, List<String> keys, Integer value, boolean refreshCache, SharedPreferences.Editor editor) {
        for (int i = 0; i < size; i++) {
            String key = keys.get(i);
            editor.putInt(key, value);
            // Putting into memory can evict other keys, and their deletion is committed through a
            // separate editor before this editor is applied.
            if (refreshCache) {
                memCache.put(key, value);
            }
        }
    }

    private void applyDeleteBatch(int size, List<String> keys, boolean refreshCache, SharedPreferences.Editor editor) {
        for (int i = 0; i < size; i++) {
            String key = keys.get(i);
            editor.remove(key);
            if (refreshCache) {
                memCache.remove(key);
            }
        }
    }


    private void applyPut(String key, Integer value, SharedPreferences.Editor editor) {
        memCache.put(key, value);
        editor.putInt(key, value);
    }

    private void applyRemove(String key, SharedPreferences.Editor editor) {
        // memCache.remove is not reported to the delete listener, so the editor removal is what
        // clears the preference.
        memCache.remove(key);
        editor.remove(key);
    }


    private void loadLocal() {
        try {
            loaded = true;
            Map<String, ?> all;
            //noinspection SynchronizationLock
            synchronized (lock) {
                all = prefs.getAll();
            }
            int size = all == null ? 0 : all.size();
            if (size > 0) {
                // clear(false) removes entries without reporting them, so this reset leaves
                // preferences untouched.
                memCache.clear(false);
                // Trimming happens only when the file holds more than maxSize entries. Example:
                // maxSize 300, resetSize 100 and 350 stored entries leave 100 kept and 250 deleted
                // in one batch.
                if (size > maxSize()) {
                    List<String> deletes = new ArrayList<>();
                    int cache_count = 0;
                    for (Map.Entry<String, ?> entry : all.entrySet()) {
                        String k = entry.getKey();
                        // Entries are kept in map iteration order, not by recency. At most
                        // resetSize entries are kept; for example, 100 when resetSize is 100.
                        // The rest are deleted from preferences.
                        if (cache_count >= resetSize) {
                            // 已缓存数量超过resetSize 则超出的部分进行批量删除
                            deletes.add(k);
                            continue;
                        }
                        // noinspection unchecked
                        memCache.put(k, (Integer) entry.getValue());
                        cache_count++;
                    }
                    // These keys never entered memory, so only preferences are edited. loaded is
                    // already true, so commitEdit does not re-enter loadLocal.
                    batchDeleteLocal(deletes, false);
                    deletes.clear();
                } else {
                    // noinspection unchecked
                    for (Map.Entry<String, Integer> entry : ((Map<String, Integer>) all).entrySet()) {
                        memCache.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("SubscribedCache", "load local fail for err = " + e.getMessage());
            loaded = false;
        }

    }

    /**
     * A failed earlier load is retried before every write until it succeeds.
     */
    private void commitEdit(EditorAction action) {
        if (!loaded) {
            loadLocal();
        }
        synchronized (lock) {
            SharedPreferences.Editor editor = prefs.edit();
            action.applyTo(editor);
            // apply() updates the in-memory preference map at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

    interface EditorAction {
        void applyTo(SharedPreferences.Editor editor);
    }


    @Override
    public Set<String> keySet() {
        // snapshot returns a copy, so the set does not follow later cache updates.
        return memCache.snapshot().keySet();
    }

    @Override
    public int maxSize() {
        return memCache.maxSize();
    }

    @Override
    public void remove(String key) {
        commitEdit(editor -> applyRemove(key, editor));
    }

    @Override
    public void resizeTo(int resetMaxSize) {
        memCache.resizeTo(resetMaxSize);
    }

    @Override
    public int size() {
        return memCache.size();
    }

    @Override
    public Integer get(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.e("SubscribedCache", "get value = null for key is empty ");
            return null;
        }
        try {
            Integer mem;
            if ((mem = memCache.get(key)) != null) {
                return mem;
            }
            int persisted;
            //noinspection SynchronizationLock
            synchronized (lock) {
                // A missing key reads as 0, and that 0 is put into memory but not written to
                // preferences.
                persisted = prefs.getInt(key, 0);
            }
            memCache.put(key, persisted);
            return persisted;
        } catch (Exception e) {
            Logger.e("SubscribedCache", "get fail for key = " + key + ", err = " + e.getMessage());
        }
        // Any failure, such as a stored value that is not an int, also reads as 0.
        return 0;
    }

    @Override
    public void remove(List<String> keys) {
        batchDeleteLocal(keys, true);
    }

    @Override
    public void resizeTo() {
        // Trims to resetSize; the evicted keys are deleted from preferences in one batch.
        resizeTo(resetSize);
    }

    @Override
    public void put(String key, Integer value) {
        commitEdit(editor -> applyPut(key, value, editor));
    }

    @Override
    public void put(List<String> keys, Integer value) {
        batchPutLocal(keys, value, true);
    }
}
