/*
 * Lazily builds one shared instance holding both ROM-specific handlers and, on fixLeak, runs each
 * handler whose hasLeak returns true.
 */
package com.alibaba.android.dingtalkbase.memory;

import java.util.HashSet;

/**
 * 修复内存泄漏
 */
public class MemoryLeakManager {
    private static volatile MemoryLeakManager instance = null;
    private HashSet<MemoryLeak> leaks;

    private MemoryLeakManager() {
        leaks = new HashSet<>();
        leaks.add(new HuaweiMemoryLeak());
        leaks.add(new SamsungMemoryLeak());
    }

    public static MemoryLeakManager getInstance() {
        // Double-checked locking; the volatile field publishes the built instance to threads that
        // skip the lock.
        if (instance == null) {
            synchronized (MemoryLeakManager.class) {
                if (instance == null) {
                    instance = new MemoryLeakManager();
                }
            }
        }

        return instance;
    }

    public void fixLeak() {
        try {
            // An exception ends the whole loop, skipping handlers later in the set's unordered
            // iteration.
            for (MemoryLeak leak : leaks) {
                if(leak.hasLeak()) {
                    leak.fixLeak();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
