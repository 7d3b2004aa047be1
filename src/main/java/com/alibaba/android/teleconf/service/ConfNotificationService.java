package com.alibaba.android.teleconf.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.utils.LogUtil;

/**
 * Keeps the ongoing-call notification of a running conference in the foreground while the call
 * screen is not shown. Started (not bound) by TeleConfNotificationListeners with the notification
 * id, the header title and whether the new RTC pages are in use; stopping the service removes the
 * notification.
 */
public class ConfNotificationService extends Service {

    private static final String TAG = "ConfNotificationService";

    /**
     * The id currently shown in the foreground, 0 while none is.
     */
    private int foregroundId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Restarted by the system without the conference data: nothing to show.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        int notificationId = intent.getIntExtra(TeleConfConsts.INTENT_KEY_NOTIFICATION_ID, 0);
        String title = intent.getStringExtra(TeleConfConsts.INTENT_KEY_HEADER_TITLE);
        boolean newRtc = intent.getBooleanExtra(TeleConfConsts.INTENT_KEY_NOTIFICATION_NEW_RTC, false);
        LogUtil.logD(TAG, "onStartCommand notificationId = " + notificationId + " title = " + title + " newRtc = " + newRtc);

        Notification notification = null;
        if (notificationId != 0) {
            notification = TeleConfNotificationListeners.getInstance(getApplicationContext())
                    .configConfNotification(notificationId, title, newRtc);
        }
        if (notification == null) {
            LogUtil.logD(TAG, "no notification for id " + notificationId + ", stop");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (foregroundId != 0 && foregroundId != notificationId) {
            stopForeground(true);
        }
        startForeground(notificationId, notification);
        foregroundId = notificationId;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (foregroundId != 0) {
            stopForeground(true);
            foregroundId = 0;
        }
        super.onDestroy();
    }
}
