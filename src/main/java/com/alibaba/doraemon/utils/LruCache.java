/*
 * A cache bounded by total size that evicts the least recently accessed entries, built on an
 * access-ordered LinkedHashMap. put, get and remove update the map and the running size under the
 * instance lock. put, get and resize then call trimToSize, which drops head entries one at a time
 * until size fits the limit. sizeOf, create and entryRemoved are hooks that a subclass may
 * override to weigh entries, fill misses and observe removals. create and entryRemoved run outside
 * the synchronized blocks. For that reason, get re-checks for a value stored in the meantime
 * before it keeps a created one.
 */
package com.alibaba.doraemon.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Lru算法实现的缓存
 */
public class LruCache<K, V> {
    private static transient IpChange $ipChange;

    /**
     * Access-ordered (third constructor argument true): get and put move an entry to the tail, so
     * iteration starts at the least recently used entry.
     */
    private final LinkedHashMap<K, V> map;

    /**
     * Size of this cache in units. Not necessarily the number of elements.
     */
    private int size;
    /**
     * Upper bound on size in sizeOf units; always positive because the constructor and resize
     * reject values <= 0.
     */
    private int maxSize;

    /**
     * Statistics counters, changed only while the instance lock is held and reported by toString
     * and the getters below.
     */
    private int putCount;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;

    /**
     * @param maxSize 最大容量，单位由sizeOf决定
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Initial capacity 0 and load factor 0.75 leave all growth to the map.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    private int safeSizeOf(K key, V value) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6198")) {
            return (int) ipChange.ipc$dispatch("6198", new Object[]{this, key, value});
        }

        // A negative weight would let size drift below zero, so it is rejected at once instead of
        // in trimToSize's consistency check.
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    /**
     * 缓存未命中时为给定key创建值，默认返回null。
     */
    protected V create(K key) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5372")) {
            return (V) ipChange.ipc$dispatch("5372", new Object[]{this, key});
        }

        // Returning null makes get report a miss without storing anything.
        return null;
    }

    /**
     * 当元素被丢弃或按空间限制被移除时被调用
     *
     * @param evicted  为true当元素被逐除移。当替换时设置为false
     * @param oldValue 旧元素
     * @param newValue 当oldValue被替换时，新的元素。否则展示为null
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5505")) {
            ipChange.ipc$dispatch("5505", new Object[]{this, new Boolean(evicted), key, oldValue, newValue});
            return;
        }

    }

    /**
     * 返回单个条目的大小，默认为1
     */
    protected int sizeOf(K key, V value) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6253")) {
            return (int) ipChange.ipc$dispatch("6253", new Object[]{this, key, value});
        }

        // With the default of 1, size counts entries and maxSize limits their number; for example,
        // with maxSize 3 a fourth distinct put evicts the eldest entry.
        return 1;
    }

    /**
     * 清空cache
     */
    public final void evictAll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5577")) {
            ipChange.ipc$dispatch("5577", new Object[]{this});
            return;
        }

        // size can never legally fall below 0, so a limit of -1 is never met and trimming runs
        // until the map is empty, reporting each entry as evicted.
        trimToSize(-1);
    }

    /**
     * 通过key 获取当前缓存的值
     */
    public final V get(K key) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5698")) {
            return (V) ipChange.ipc$dispatch("5698", new Object[]{this, key});
        }

        Objects.requireNonNull(key, "key == null");

        V mapValue;
        synchronized (this) {
            // On an access-ordered map, get counts as an access and moves a hit to the tail.
            mapValue = map.get(key);
            if (mapValue != null) {
                hitCount++;
                return mapValue;
            }
            missCount++;
        }

        /*
         * Attempt to create a value. This may take a while.
         * If create() returns a non-null value, we add it to the cache.
         */
        V createdValue = create(key);
        // create ran without the lock, so another thread may have stored this key meanwhile; a
        // null from create ends the lookup as a plain miss.
        if (createdValue == null) {
            return null;
        }

        V previous;
        synchronized (this) {
            createCount++;
            // The put is tried first and undone if a value already existed, so the stored value
            // wins. For example, if another thread stored A while create built B, the map keeps A
            // and B is reported to entryRemoved as the discarded value.
            previous = map.put(key, createdValue);

            // 如果映射已有值，恢复原来的值
            if (previous != null) {
                // There was a conflict so undo that last put
                map.put(key, previous);
            } else {
                size += safeSizeOf(key, createdValue);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, createdValue, previous);
            return previous;
        } else {
            // Only a newly inserted value adds to size, so trimming is needed only on this branch.
            trimToSize(maxSize);
            return createdValue;
        }
    }

    /**
     * 下面方法是一些统计计数，线程安全
     * create()返回值被加入缓存的次数
     */
    public final synchronized int createCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5497")) {
            return (int) ipChange.ipc$dispatch("5497", new Object[]{this});
        }

        return createCount;
    }

    /**
     * 被逐除的次数，内存不足或超过最大值时被移除的元素个数
     */
    public final synchronized int evictionCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5627")) {
            return (int) ipChange.ipc$dispatch("5627", new Object[]{this});
        }

        return evictionCount;
    }

    /**
     * 根据key查找时命中的次数
     */
    public final synchronized int hitCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5788")) {
            return (int) ipChange.ipc$dispatch("5788", new Object[]{this});
        }

        return hitCount;
    }

    /**
     * 设置的最大值
     */
    public final synchronized int maxSize() {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5803")) {
            return (int) ipChange.ipc$dispatch("5803", new Object[]{this});
        }

        return maxSize;
    }

    /**
     * 根据key查找时没有命中的次数 。
     */
    public final synchronized int missCount() {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5865")) {
            return (int) ipChange.ipc$dispatch("5865", new Object[]{this});
        }

        return missCount;
    }

    /**
     * 缓存了一个key对应的value值
     */
    public final V put(K key, V value) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5939")) {
            return (V) ipChange.ipc$dispatch("5939", new Object[]{this, key, value});
        }

        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        V previous;
        synchronized (this) {
            putCount++;
            // The new value's weight is added before the map put and the replaced value's weight
            // is taken off after it, so size stays the sum over stored entries. With the default
            // weight, a replacement leaves size unchanged (+1 then -1).
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            // A replacement reports evicted=false along with the new value, so a subclass can tell
            // it apart from an LRU eviction.
            entryRemoved(false, key, previous, value);
        }

        // Trimming also runs after a replacement, because sizeOf may weigh the new value more than
        // the old one.
        trimToSize(maxSize);
        return previous;
    }

    /**
     * 缓存put的次数
     */
    public final synchronized int putCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5970")) {
            return (int) ipChange.ipc$dispatch("5970", new Object[]{this});
        }

        return putCount;
    }

    /**
     * 从缓存中移除key对应的值
     */
    public final V remove(K key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6047")) {
            return (V) ipChange.ipc$dispatch("6047", new Object[]{this, key});
        }

        Objects.requireNonNull(key, "key == null");

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            // An explicit removal reports evicted=false and null as the new value.
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    public void resize(int maxSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6164")) {
            ipChange.ipc$dispatch("6164", new Object[]{this, new Integer(maxSize)});
            return;
        }

        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }

        synchronized (this) {
            // The limit is written under the lock and trimming happens outside it, so lowering the
            // limit evicts eldest entries at once, while raising it evicts nothing.
            this.maxSize = maxSize;
        }

        trimToSize(maxSize);
    }

    /**
     * 清空缓存到设置的值
     */
    private void trimToSize(int maxSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6621")) {
            ipChange.ipc$dispatch("6621", new Object[]{this, new Integer(maxSize)});
            return;
        }

        while (true) {
            K key;
            V value;
            synchronized (this) {
                // Checks that sizeOf has answered consistently. A sizeOf that gave 2 on insertion
                // and 1 on removal would leave size at 1 with an empty map and throw here.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }

                // Compares against the parameter, not the field, which lets evictAll pass -1 while
                // put, get and resize pass the current limit.
                if (size <= maxSize) {
                    break;
                }

                // access-order map: the first entry is the least recently used
                Map.Entry<K, V> toEvict = null;
                // The first entry of an access-ordered map is the least recently accessed one, so
                // it is the one evicted.
                Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
                if (iterator.hasNext()) {
                    toEvict = iterator.next();
                }

                if (toEvict == null) {
                    break;
                }

                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
                evictionCount++;
            }

            // Called once per evicted entry after the lock is released, so slow subclass work does
            // not block other cache users. The loop then re-checks size under the lock.
            entryRemoved(true, key, value, null);
        }
    }

    /**
     * 当前缓存大小
     */
    public final synchronized int size() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6232")) {
            return (int) ipChange.ipc$dispatch("6232", new Object[]{this});
        }

        return size;
    }

    /**
     * 返回当前缓存的内容副本
     */
    public final synchronized Map<K, V> snapshot() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6436")) {
            return (Map<K, V>) ipChange.ipc$dispatch("6436", new Object[]{this});
        }

        // A copy in the same eldest-first order; later changes to the cache do not affect it.
        return new LinkedHashMap<K, V>(map);
    }

    /**
     * 返回cache的最大值、命中、未命中次数及命中率
     */
    @Override
    public final synchronized String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6608")) {
            return (String) ipChange.ipc$dispatch("6608", new Object[]{this});
        }

        int accesses = hitCount + missCount;
        // Integer division truncates: 2 hits and 1 miss give 100*2/3 = 66. With no lookups the
        // rate is 0, which avoids dividing by zero.
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;

        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize, hitCount, missCount, hitPercent);
    }
}
