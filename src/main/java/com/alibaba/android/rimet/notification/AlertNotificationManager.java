/*
 * A lazily created singleton that clears alert notifications through MessageNotificationManager
 * and creates the receiver for notice-board pushes.
 */
package com.alibaba.android.rimet.notification;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;

/**
 * 注册推送
 */
public class AlertNotificationManager {

    public static final String PARAM_BIZ_TYPE = "bizType";
    public static final String PARAM_BIZ_DATA = "bizData";

    /**
     * This is the trace module tag that NotificationAlertPushReceiver passes with every log line
     * it writes.
     */
    public static final String MODULE_ALERT = "alert";

    /**
     * The field is volatile so that the unlocked first check in getInstance sees a fully
     * constructed object.
     */
    private static volatile AlertNotificationManager instance = null;

    private AlertNotificationManager() {
    }

    /**
     * Double-checked locking means concurrent first callers all get the same instance, and later
     * calls skip the lock.
     */
    public static AlertNotificationManager getInstance() {
        if (instance == null) {
            synchronized (AlertNotificationManager.class) {
                if (instance == null) {
                    instance = new AlertNotificationManager();
                }
            }
        }
        return instance;
    }

    /*
     * Clear alert notification
     */
    public void clearAlertNotification() {
        // The cancel is routed through the MessageNotificationManager built on the DingtalkBase
        // application context.
        MessageNotificationManager.getInstance(DingtalkBase.getInstance().getApplication()).cancelAlertNotify();
    }

    /**
     * 注册 Alert Notification 推送
     */
    public void registerAlertNotification() {
        /* 注册获取推送列表 */
        new NotificationAlertPushReceiver();
    }

}
