/*
 * Produces short string IDs from one lazily created shared instance by adding a scaled, cycling
 * counter to a timestamp and encoding the sum with Base62.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.utils.Base62;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成唯一ID
 */
public class UUidGenerator {
    private static UUidGenerator instance;
    private AtomicInteger counter = new AtomicInteger();

    private UUidGenerator() {
    }

    private long nextId() {
        // An increasing number, reset after reaching 10000
        counter.compareAndSet(10000, 0);
        // incrementAndGet yields 1 to 10000. The long literal keeps the product in long, so
        // counter 3 gives 30000000000000 plus the time.
        final long increasingPart = counter.incrementAndGet() * 10000000000000L;
        return increasingPart + AndTools.getLwpOrSystemTime();
    }

    public static synchronized UUidGenerator getInstance() {
        if (instance == null) {
            instance = new UUidGenerator();
        }
        return instance;
    }

    /**
     * Synchronized, so the reset check and increment in nextId run as one step per call.
     */
    public synchronized String uuid() {
        return Base62.encode(nextId());
    }
}
