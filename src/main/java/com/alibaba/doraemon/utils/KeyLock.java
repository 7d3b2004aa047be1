/*
 * Gives each key a reentrant lock owned by the calling thread. Each first lock puts a fresh,
 * already-taken one-permit semaphore into the shared map, then waits on the semaphore it
 * displaced. Contenders for one key therefore queue in the order their puts landed. A thread-local
 * map records the semaphore the thread owns and its lock count, and unlock releases only when that
 * count returns to zero.
 */
package com.alibaba.doraemon.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;

/**
 * 支持Key锁 只锁！！！锁的！！！，是当前Thread！！！！！！！！
 *
 */
public class KeyLock<K> {

    private final ConcurrentMap<K, Semaphore> map =
            new ConcurrentHashMap<K, Semaphore>();

    /**
     * Per-thread holdings, so unlock on a thread that never locked the key finds nothing and does
     * nothing.
     */
    private final ThreadLocal<Map<K, LockInfo>> local = new ThreadLocal<Map<K, LockInfo>>() {
        @Override
        protected Map<K, LockInfo> initialValue() {
            return new HashMap<K, LockInfo>();
        }
    };

    private static class LockInfo {
        private final Semaphore current;
        private int lockCount;

        private LockInfo(Semaphore current) {
            this.current = current;
            lockCount = 1;
        }
    }

    public void lock(K key) {
        if (key == null) {
            return;
        }
        LockInfo info = local.get().get(key);
        if (info == null) {
            Semaphore current = new Semaphore(1);
            current.acquireUninterruptibly(); // 获取1个资源
            // The put is an atomic swap: the displaced semaphore belongs to the previous
            // contender, whose unlock releases it and wakes this thread.
            Semaphore previous = map.put(key, current); // 添加到内存中
            if (previous != null) {
                previous.acquireUninterruptibly();// 有历史值 进入阻塞
            }
            local.get().put(key, new LockInfo(current));
        } else {
            info.lockCount++;
        }
    }

    /**
     * 释放当前线程与Key绑定的锁
     *
     * @param key key值
     */
    public void unlock(K key) {
        if (key == null) {
            return;
        }
        LockInfo info = local.get().get(key);
        if (info != null && --info.lockCount == 0) {
            info.current.release();
            // The two-argument remove leaves the entry alone if a later contender has already
            // swapped in its own semaphore.
            map.remove(key, info.current);
            local.get().remove(key);
        }
    }

    /**
     * 释放当前线程与多个key绑定的锁
     */
    public void unlock(K[] keys) {
        if (keys == null) {
            return;
        }
        for (K key : keys) {
            unlock(key);
        }
    }

    /**
     * 绑定多个key
     */
    public void lock(K[] keys) {
        if (keys == null) {
            return;
        }
        for (K key : keys) {
            lock(key);
        }
    }
}
