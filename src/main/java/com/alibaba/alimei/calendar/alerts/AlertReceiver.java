/*
 * Handles the event reminder broadcast by holding a shared partial wake lock and starting
 * AlertService with the broadcast's extras plus its action. The service calls releaseWakeLock with
 * its start id once the request is handled, and the lock is released only when that start was the
 * service's latest.
 */
package com.alibaba.alimei.calendar.alerts;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Receives event reminder broadcasts and starts {@link AlertService} while holding a wake lock.
 */
public class AlertReceiver extends BroadcastReceiver {
    /**
     * Monitor guarding wakeLock, which onReceive and releaseWakeLock both touch.
     */
    static final Object      lock = new Object();
    /**
     * Created lazily on the first reminder, then reused by every later one.
     */
    static       PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("alibaba.alimei.action.event.reminder".equals(action)) {
            Intent calIntent = new Intent();
            calIntent.setClass(context, AlertService.class);
            calIntent.putExtras(intent);
            // AlertHandler.handleMessage reads this extra to decide whether to remind.
            calIntent.putExtra("action", intent.getAction());
            synchronized (lock) {
                if (wakeLock == null) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingAlertService");
                    // Not reference counted, so overlapping reminders that acquire twice are
                    // undone by one release.
                    wakeLock.setReferenceCounted(false);
                }
                wakeLock.acquire();
                context.startService(calIntent);
            }
        }
    }

    public static void releaseWakeLock(Service service, int startId) {
        synchronized (lock) {
            if (wakeLock != null) {
                // True only when startId is the latest start; e.g. with starts 1 and 2 queued,
                // handling 1 keeps the lock and handling 2 releases it.
                boolean isEnd = service.stopSelfResult(startId);
                if (isEnd) {
                    wakeLock.release();
                }
            }
        }
    }
}
