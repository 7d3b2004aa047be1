/*
 * Posts and cancels a single high-priority call notification for an incoming session. showSession
 * takes the title and tap intent from the session, and postNotification builds the notification on
 * the telephone channel with a full-screen intent. dismissNotification cancels it. Every post and
 * cancel uses the same notification id, so a new session's notification replaces the previous one.
 * A lazily created singleton binds the notifier to the application context.
 */
package com.alibaba.android.teleconf.service.incoming;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.notification.CompatibleNotificationCompatBuilder;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.calteno.open.foundation.utils.device.DeviceUtil;

public class TeleIncomingNotifier {

    public static final String TAG = "TeleIncomingNotifier";

    private final Context context;
    /**
     * Also used as the PendingIntent request code, so every post reuses one PendingIntent slot as
     * well as one notification slot.
     */
    private int notificationId = 166903;

    private TeleIncomingNotifier(Context context) {
        this.context = context;
    }

    private void applyLargeIcon(@NonNull NotificationCompat.Builder builder) {
        // The large icon is added only when the remote flag is set; the flag defaults to false.
        if (AguaEntry.getInstance().getDictValue("push_config", "need_large_icon", false)) {
            Context appContext = context.getApplicationContext();
            Resources res = appContext.getResources();
            builder.setLargeIcon(AndTools.decodeResource(res, R.drawable.notification_icon_big));
        }
    }

    private static volatile TeleIncomingNotifier instance;

    private void postNotification(String content, Intent intent) {
        // With the same request code and FLAG_UPDATE_CURRENT, an existing PendingIntent has its
        // extras replaced by those of the new intent, so a tap opens the latest session.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String contentText = context.getString(R.string.dt_conf_click_to_going);
        int icon = R.drawable.notification_icon_small;
        NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder
                .create(context, DtChannel.Telephone, NotificationCompat.CATEGORY_CALL);

        // On Xiaomi devices a different status-bar icon is used unless the remote flag turns this
        // off; the flag defaults to on.
        if (DeviceUtil.isXiaomi() && AguaEntry.getInstance().getDictValue("push_device_conf", "miui_logo_alpha", true)) {
            icon = R.drawable.notification_statusbar_icon;
        }

        // High priority plus a full-screen intent lets the system launch the intent directly, as
        // for an incoming call, where the platform allows it.
        builder
                .setContentTitle(content)
                .setContentText(contentText)
                .setTicker(contentText)
                .setSmallIcon(icon)
                .setLights(Color.BLUE, 1000, 1000)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(contentIntent)
                .setFullScreenIntent(contentIntent, true)
                .setAutoCancel(true);

        applyLargeIcon(builder);

        Notification notification = builder.build();

        // Set after build so the user's clear-all action leaves the notification in place;
        // auto-cancel still removes it when tapped.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManagerCompat.from(context)
                .notify(notificationId, notification);

    }

    /**
     * Double-checked locking on the volatile field ensures only one instance is created across
     * threads.
     */
    public static TeleIncomingNotifier getInstance() {
        if (instance == null) {
            synchronized (TeleIncomingNotifier.class) {
                if (instance == null) {
                    instance = new TeleIncomingNotifier(DingtalkBase.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    public void dismissNotification() {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }

    public void showSession(AbstractIncomingSession session) {

        // A null session posts nothing and leaves any existing notification as it is.
        if (session == null) {
            return;
        }

        String content = session.getNotificationContent();
        postNotification(content, session.buildNotificationIntent());

        LogUtil.logD(TAG, "showSession " + content);
    }
}
