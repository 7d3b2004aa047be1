/*
 * Holds values for a limited time and hands each one out once: get removes the entry it returns.
 * Every put stamps the entry with elapsed-realtime and starts a thread that, after expireMillis,
 * drops all entries at least that old. Map operations and the cleanup scan share the lock of the
 * CacheMap instance.
 */
package com.alibaba.android.user.contact.utils;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.utils.UserTraceUtil;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CacheMap<K, V> extends AbstractMap<K, V> {

    private static CacheMap<String, Object> defaultInstance;

    /**
     * Lazily creates one shared String-to-Object cache with a 60000 ms lifetime. The class lock
     * prevents duplicate creation.
     */
    public synchronized static CacheMap<String, Object> getDefault(){
        if(defaultInstance==null){
            defaultInstance = new CacheMap<String, Object>(60000L);
        }
        return defaultInstance;
    }

    private long expireMillis;
    private final Map<K, CacheEntry> cacheEntries = new HashMap<K, CacheEntry>();

    public CacheMap(long inputExpireMillis){
        expireMillis = inputExpireMillis;
    }

    private Runnable cleanupTask = new Runnable() {

        @Override
        public synchronized void run(){
            // wait releases this Runnable's monitor, so threads from several puts can sleep at the
            // same time. Each pass runs about expireMillis after the put that started it.
            try {
                wait(expireMillis);
                long currentTime = SystemClock.elapsedRealtime();
                synchronized (CacheMap.this) {
                    Object[] keys = cacheEntries.keySet().toArray();
                    for(Object key:keys){
                        CacheEntry one = cacheEntries.get(key);
                        // An entry expires once its age reaches expireMillis. With 60000 ms, an
                        // entry stamped at 1000 ms is removed by any pass running at 61000 ms or
                        // later.
                        if(currentTime - one.timestamp>=expireMillis){
                            cacheEntries.remove(key);
                            UserTraceUtil.traceContact("CacheMap",StringUtils.getAppendString("CacheMap[clearCacheRunnable]key: ",String.valueOf(key),
                                    " | value: ",String.valueOf(one.value)," | time: ",String.valueOf(SystemClock.elapsedRealtime())));
                        }
                    }
                }
            } catch (Exception e) {
                UserTraceUtil.traceContact("CacheMap","[clearCacheRunnable]exception: " + e.getMessage());
            }
        }
    };

    @NonNull
    @Override
    public synchronized Set<Entry<K, V>> entrySet(){
        Set<Entry<K, V>> values = new HashSet<Entry<K, V>>();
        for(Entry<K, CacheEntry> one:cacheEntries.entrySet()){
            values.add(one.getValue());
        }
        return values;
    }

    @Override
    public synchronized V get(Object key){
        // Reading consumes the entry, so a second get of the same key returns null until the key
        // is put again.
        CacheEntry cacheResult = cacheEntries.remove(key);
        UserTraceUtil.traceContact("CacheMap",StringUtils.getAppendString("CacheMap[get]key: ",String.valueOf(key)," | time: ",String.valueOf(SystemClock.elapsedRealtime())));
        return cacheResult == null ? null : cacheResult.value;
    }

    @Override
    public synchronized V put(K key, V value){
        CacheEntry cacheResult = new CacheEntry(key, value);
        CacheEntry previous = cacheEntries.put(key, cacheResult);
        UserTraceUtil.traceContact("CacheMap",StringUtils.getAppendString("CacheMap[put]key: ",String.valueOf(key)," | time: ",String.valueOf(SystemClock.elapsedRealtime())));
        // 启动一个线程来清理临时数据
        AndTools.createThread("CacheMap", 1).start(cleanupTask);
        return previous == null ? null : previous.value;
    }

    public class CacheEntry implements Entry<K, V> {

        V value;
        K key;
        long timestamp;

        CacheEntry(K inputKey, V resultValue){
            value = resultValue;
            key = inputKey;
            timestamp = SystemClock.elapsedRealtime();
        }

        @Override
        public K getKey(){
            return key;
        }

        @Override
        public V getValue(){
            return value;
        }

        @Override
        public V setValue(V object){
            V old = value;
            value = object;
            return old;
        }
    }

}
