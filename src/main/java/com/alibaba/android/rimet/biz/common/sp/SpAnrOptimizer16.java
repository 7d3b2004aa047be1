/*
 * Uses reflection on releases before Android O to swap the static sPendingWorkFinishers queue of
 * android.app.QueuedWork for a ConcurrentLinkedQueueProxy that wraps the current queue. Finishers
 * added afterwards still reach the original queue, but code that checks or polls the field sees
 * nothing pending. Any reflection failure is printed and leaves the field as it was.
 */
package com.alibaba.android.rimet.biz.common.sp;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <p>Android O 以下将 QueuedWork.sPendingWorkFinishers 替换为代理队列
 *
 * @see ConcurrentLinkedQueueProxy
 */
public final class SpAnrOptimizer16 {

    SpAnrOptimizer16() {
    }

    @SuppressWarnings("unchecked")
    public static void fix() {
        // Repeats the version gate so a direct call on O or later does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        try {
            Class<?> queuedWorkClass = Class.forName("android.app.QueuedWork");

            // finisher hook
            Field sPendingWorkFinishersField = queuedWorkClass.getDeclaredField("sPendingWorkFinishers");
            sPendingWorkFinishersField.setAccessible(true);
            // The field is static, so get and set take null as the instance; a null current queue
            // leaves the field untouched.
            ConcurrentLinkedQueue<Runnable> oldFinishers = (ConcurrentLinkedQueue<Runnable>) sPendingWorkFinishersField.get(null);
            if (oldFinishers != null) {
                try {
                    ConcurrentLinkedQueueProxy<Runnable> finishers = new ConcurrentLinkedQueueProxy<>(oldFinishers);
                    sPendingWorkFinishersField.set(null, finishers);
                } catch (Exception e) {
                    // If building or setting the proxy fails, writes the original queue back.
                    sPendingWorkFinishersField.set(null, oldFinishers);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
