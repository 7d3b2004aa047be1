/*
 * Posts one shared Runnable that calls System.gc() after a delay. cancelGc can remove pending runs
 * because gc and cancelGc pass the same gcTask instance to ThreadManager.
 */
package com.calteno.open.foundation.utils.lang;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;

@SuppressWarnings("WeakerAccess")
public class GcUtil {

    private static final Runnable gcTask = new GcRunable();

    public static void cancelGc() {
        ThreadManager.removeRunnable(gcTask);
    }

    public static void gc(long delayTime) {
        ThreadManager.postDelayed(0, gcTask, delayTime);
    }

    public static class GcRunable implements Runnable {

        private GcRunable() {}

        @Override
        public void run() {
            System.gc();
        }

    }
}
