/*
 * Returns the heads-up singleton when a heads-up is wanted, and the PushNotificationManager
 * singleton otherwise.
 */
package com.alibaba.android.uc.service.push;

public final class NotificationManagerFactory {

    public static INotificationManager getNotificationManager(boolean needHeadsUpNotification) {
        if (needHeadsUpNotification) {
            return HeadUpNotificationManager.getInstance();
        } else {
            return PushNotificationManager.getInstance();
        }
    }
}
