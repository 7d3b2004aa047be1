/*
 * Receives alarm broadcasts, drops those without a context, an intent or the expected action, and
 * hands matching intents to CalendarAlarmService. The result code tells the broadcast sender
 * whether the action matched.
 */
package com.alibaba.android.calendar.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pnf.dex2jar7;

import unnamed.LogUtils;

/**
 * 这个类处理闹钟的广播,
 * <p>在启动{@link CalendarAlarmService}后,本类的逻辑就结束了。
 */
public class CalendarAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        LogUtils.log("[CalendarAlarm] receiver->onReceived");
        // Without a context the service cannot be started, and no result code is set on this path.
        if (context == null) {
            // 如果不存在Context,则无后续子任务可执行
            LogUtils.log("[CalendarAlarm] receiver->onReceived, context is null");
            return;
        }
        if (intent == null) {
            // 如果不存在intent,表示没有可执行的子任务
            LogUtils.log("[CalendarAlarm] receiver->onReceived, intent is null");
            return;
        }

        String action = intent.getAction();

        if (!"com.alibaba.android.calendar.intent.alarm".equals(action)) {
            // action不匹配
            LogUtils.log("[CalendarAlarm] receiver->onReceived, action not matched:", action);
            // A wrong action is reported back to the broadcast sender as cancelled.
            setResultCode(Activity.RESULT_CANCELED);
        } else {
            // 通过检查,那么设置执行成功,并且向具体的service去分发
            setResultCode(Activity.RESULT_OK);
            // The received intent is retargeted to the service and sent on whole, so its action
            // and extras reach onHandleIntent unchanged.
            intent.setClass(context, CalendarAlarmService.class);
            context.startService(intent);
        }
    }
}
