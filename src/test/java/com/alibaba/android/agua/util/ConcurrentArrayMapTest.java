/*
 * Races two putElement calls on the same absent key and checks that both values are kept. The
 * overriding get holds the first two lookups at a barrier, so each thread finishes its lookup
 * before either one adds a value.
 */
package com.alibaba.android.agua.util;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ConcurrentArrayMapTest {

    // Two threads add the first elements of the same key at the same time: both are kept
    @Test
    public void firstElementsAddedTogetherAreBothKept() throws Exception {
        // The barrier has two parties with a 5-second limit. A lone lookup times out, and the
        // exception is rethrown unchecked so it cannot hang.
        final CyclicBarrier bothLookedUp = new CyclicBarrier(2);
        final AtomicInteger lookups = new AtomicInteger();
        final ConcurrentArrayMap<String, String> map = new ConcurrentArrayMap<String, String>() {
            @Override
            public java.util.Collection<String> get(Object key) {
                java.util.Collection<String> values = super.get(key);
                try {
                    // both threads have looked the key up before either adds
                    if (lookups.incrementAndGet() <= 2) {
                        bothLookedUp.await(5, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return values;
            }
        };
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                map.putElement("group", "a");
            }
        });
        other.start();
        map.putElement("group", "b");
        // Waiting for the other thread to finish ensures both puts are done before counting.
        other.join();

        assertEquals(2, map.get("group").size());
    }
}
