/*
 * Runs as a foreground service for as long as projection is active. onCreate builds a
 * high-priority notification that cannot be cleared and posts it with startForeground under id
 * 2001. Tapping the notification opens FocusProjectionActivity with the projection home URI.
 * onDestroy takes the notification down again.
 */
package com.alibaba.android.projection.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import unnamed.AppContextHolder;
import unnamed.DisplayUtils;
import unnamed.FocusContext;
import unnamed.R;

public class FocusNotificationService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //将服务设为前台服务
        FocusContext focusContext = FocusContext.from(FocusNotificationService.this);
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://qr.dingtalk.com/page/projection_home"));
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(focusContext.context.getPackageName());
        // The explicit component pins the target activity, and the data URI is still delivered to
        // it.
        intent.setComponent(new ComponentName(focusContext.context.getPackageName(),
                "com.alibaba.android.projection.activity.FocusProjectionActivity"));
        // SINGLE_TOP reuses the activity when it is already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT with request code 0 updates any existing matching PendingIntent
        // rather than creating another.
        PendingIntent pi = PendingIntent.getActivity(focusContext.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String text = AppContextHolder.getInstance().getContext().getString(R.string.dt_conf_click_to_going);
        String title = AppContextHolder.getInstance().getContext().getString(R.string.dt_focus_projection_ongoing);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(focusContext.context);
        builder.setContentText(text).setTicker(text) // 状态栏中展示的通知文本提示
                .setContentTitle(title)
                .setLargeIcon(DisplayUtils.loadBitmap(focusContext.context.getResources(), R.drawable.notification_icon_big))
                .setSmallIcon(R.drawable.notification_icon_small) // 小图标一定要设置，不设置回撤通不显示
                .setPriority(1)
                .setLights(Color.BLUE, 1000, 1000);
        builder.setContentIntent(pi);
        builder.setAutoCancel(false);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed by the clear-all action while
        // the service runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(2001, notification);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification posted under id 2001.
        stopForeground(true);
        super.onDestroy();
    }
}
