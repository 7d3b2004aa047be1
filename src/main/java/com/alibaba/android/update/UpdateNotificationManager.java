/*
 * Shows update download progress and completion as one system notification under a fixed id, and
 * can cancel it. getInstance keeps a single instance holding the application context and
 * NotificationManager. Both notify methods build the notification through buildNotification, then
 * set ticker, flags and content intent before posting. Errors while building or posting are logged
 * rather than thrown.
 */
package com.alibaba.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.update.notification.CompatibleNotificationCompatBuilder;

public class UpdateNotificationManager {
    public static final String TAG = "UpdateNotificationManager";
    /**
     * Both notify methods and clearNotification use this id value, so each post replaces the
     * previous update notification.
     */
    public static final int UPDATE_NOTIFICATION_ID = 2012;
    private static UpdateNotificationManager instance = null;
    private Context context;
    private NotificationManager notificationManager;

    public static UpdateNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateNotificationManager(context.getApplicationContext());
        }
        return instance;
    }

    private UpdateNotificationManager(Context ctx) {
        this.context = ctx.getApplicationContext();
        this.notificationManager = (NotificationManager) ctx.getSystemService("notification");
    }

    private Notification buildNotification(String title, String text) {
        NotificationCompat.Builder nBuilder = CompatibleNotificationCompatBuilder.create(this.context, DtChannel.Download, "progress");
        // The chained setters run in order, so if decoding the large icon throws, only auto-cancel
        // has been applied and the notification is built without icon, title or text.
        try {
            nBuilder.setAutoCancel(true).setLargeIcon(AndTools.decodeResource(DingtalkBase.getInstance().getApplication().getResources(), R.drawable.notification_icon_big)).setSmallIcon(R.drawable.notification_icon_small).setContentTitle(title).setContentText(text);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
        }
        return nBuilder.build();
    }

    public void clearNotification() {
        if (this.notificationManager != null) {
            this.notificationManager.cancel(2012);
        }
    }

    public void notifyFinish(String title, String text, PendingIntent pi) {
        Logger.d(TAG, "notify finish");
        try {
            Notification notification = buildNotification(title, text);
            notification.tickerText = title;
            // Assigning flags replaces every flag the builder set, including the auto-cancel
            // requested in buildNotification; progress posts use a different fixed value.
            notification.flags = 17;
            notification.contentIntent = pi;
            this.notificationManager.notify(2012, notification);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
        }
    }

    public void notifyProgress(String title, String text, int progress, PendingIntent pi) {
        Logger.d(TAG, "notify progress");
        try {
            Notification notification = buildNotification(title, text);
            notification.tickerText = title;
            notification.flags = 2;
            notification.contentIntent = pi;
            this.notificationManager.notify(2012, notification);
        } catch (Exception e) {
            RimetLog.e(TAG, e);
        }
    }
}
