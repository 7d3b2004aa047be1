package com.alibaba.android.rimet.biz.common.sp;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * <p>Android O to Q: QueuedWork.waitToFinish makes the main thread write out every pending
 * SharedPreferences change (and wait for the finishers) when an activity pauses or a service
 * stops, which shows up as ANRs. Here QueuedWork.sWork and sFinishers are replaced with proxies:
 * on the main thread the pending work looks empty, and clearing it hands the real work to a
 * background thread, which writes it out in order; finishers are kept but never waited for.
 *
 * @see LinkedListProxyForWorks
 * @see LinkedListProxyForFinishers
 */
public final class SpAnrOptimizer26 {

    private static ExecutorService sExecutor;

    private static Object sQueuedWorkLock;

    SpAnrOptimizer26() {
    }

    @SuppressWarnings("unchecked")
    public static void fix() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return;
        }
        try {
            Class<?> queuedWorkClass = Class.forName("android.app.QueuedWork");
            Field lockField = queuedWorkClass.getDeclaredField("sLock");
            lockField.setAccessible(true);
            Object lock = lockField.get(null);
            if (lock == null) {
                return;
            }
            sQueuedWorkLock = lock;
            synchronized (lock) {
                Field workField = queuedWorkClass.getDeclaredField("sWork");
                workField.setAccessible(true);
                LinkedList<Runnable> oldWork = (LinkedList<Runnable>) workField.get(null);
                if (oldWork != null && !(oldWork instanceof LinkedListProxyForWorks)) {
                    final LinkedListProxyForWorks<Runnable> works = new LinkedListProxyForWorks<Runnable>(oldWork);
                    works.setOnClearListener(new LinkedListProxyForWorks.OnClearListener() {
                        @Override
                        public void onClear() {
                            executor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    runPendingWork(works);
                                }
                            });
                        }
                    });
                    workField.set(null, works);
                }

                Field finishersField = queuedWorkClass.getDeclaredField("sFinishers");
                finishersField.setAccessible(true);
                LinkedList<Runnable> oldFinishers = (LinkedList<Runnable>) finishersField.get(null);
                if (oldFinishers != null && !(oldFinishers instanceof LinkedListProxyForFinishers)) {
                    finishersField.set(null, new LinkedListProxyForFinishers<Runnable>(oldFinishers));
                }
            }
        } catch (Throwable e) {
            // Unknown framework layout: QueuedWork stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Off the main thread: takes the real pending work, empties it and runs it in order.
     */
    @SuppressWarnings("unchecked")
    private static void runPendingWork(LinkedListProxyForWorks<Runnable> works) {
        LinkedList<Runnable> snapshot;
        synchronized (sQueuedWorkLock) {
            snapshot = (LinkedList<Runnable>) works.clone();
            works.clear();
        }
        for (Runnable work : snapshot) {
            try {
                work.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private static synchronized ExecutorService executor() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "sp-anr-optimizer");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return sExecutor;
    }
}
