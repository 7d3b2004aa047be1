/*
 * Handles alarm intents forwarded by CalendarAlarmReceiver in the background. It checks the action
 * again, reads the alert type and business id extras, and passes them to
 * CalendarAlarmManager.onAlarm.
 */
package com.alibaba.android.calendar.alarm;

import android.app.IntentService;
import android.content.Intent;

import com.pnf.dex2jar7;

import unnamed.CalendarAlarmManager;
import unnamed.LogUtils;

/**
 * 处理闹钟事件
 */
public class CalendarAlarmService extends IntentService {
    public CalendarAlarmService() {
        // The class's simple name becomes the name of the worker thread.
        super(CalendarAlarmService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        LogUtils.log("[CalendarAlarm] service->onHandleIntent");
        if (intent == null) {
            LogUtils.log("[CalendarAlarm] service->onHandleIntent, intent is null");
            return;
        }
        String action = intent.getAction();
        // action不一致
        if (!"com.alibaba.android.calendar.intent.alarm".equals(action)) {
            LogUtils.log("[CalendarAlarm] service->onHandleIntent, action not match: ", action);
            return;
        }
        // Both extras default to -1 when absent, and the -1 values are still passed on to onAlarm.
        int alertType = intent.getIntExtra("intent_key_alert_type", -1);
        long bizId = intent.getLongExtra("intent_key_biz_id", -1);
        LogUtils.log("[CalendarAlarm] service->onHandleIntent, alertType:",
                String.valueOf(alertType), ", bizId:", String.valueOf(bizId));
        // The third argument is always null from this service.
        CalendarAlarmManager.getInstance().onAlarm(alertType, bizId, null);
    }
}
