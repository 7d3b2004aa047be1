/*
 * Holds process-wide MTR hop state: a concurrent set of Hop entries sorted by HopComparator, and a
 * cached thread pool for hop work. Both are created once in the static initializer and returned
 * directly, so all callers share and change the same objects. resetHops resets every hop's
 * statistics and then empties the set.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Hops {

    private static final SortedSet<Hop> hops;
    private static final ExecutorService executor;

    static {
        // HopComparator decides both the order and what counts as a duplicate, so two hops it
        // ranks equal are kept only once.
        hops = new ConcurrentSkipListSet<>(new Hop.HopComparator());
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Each new thread gets its own new group and the name mtr-hop; priority 5 is
                // Thread.NORM_PRIORITY.
                Thread thread = new Thread(new ThreadGroup("mtr-hop"), runnable);

                thread.setName("mtr-hop");
                if (thread.getPriority() != 5) {
                    thread.setPriority(5);
                }
                return thread;
            }
        });
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static SortedSet<Hop> getHops() {
        return hops;
    }

    public static void resetHops() {
        SortedSet<Hop> hops = Hops.getHops();
        for (Hop hop : hops) {
            if (hop == null) continue;

            // Statistics are reset before the set is cleared, so code still holding a removed Hop
            // sees the reset values rather than old ones.
            hop.setAvgTime(0);
            hop.setCurrentTime(0);
            hop.setLossPct(100);
            hop.setMaxTime(0);
            hop.setMinTime(200000);
            hop.setRecvCount(0);
            hop.setSentCount(0);

            hop.setAvgJitter(0);
            hop.setVariance(0L);
            hop.setMaxJitter(0);
            hop.setOldCurrent(0);
        }

        hops.clear();
    }
}
