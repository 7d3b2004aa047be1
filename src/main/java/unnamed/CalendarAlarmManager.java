package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.calendar.alarm.CalendarAlarmReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Calendar reminders through the system alarm clock. {@link #schedule} sets an alarm whose
 * broadcast ("com.alibaba.android.calendar.intent.alarm", with the alert type and biz id as extras)
 * reaches CalendarAlarmReceiver, which starts CalendarAlarmService, which calls {@link #onAlarm}.
 * That hands the alarm to the handler registered for its alert type, unless alarms are turned off.
 */
public class CalendarAlarmManager {

    public static final String ACTION_ALARM = "com.alibaba.android.calendar.intent.alarm";
    public static final String EXTRA_ALERT_TYPE = "intent_key_alert_type";
    public static final String EXTRA_BIZ_ID = "intent_key_biz_id";

    /** Acts on a fired alarm of one alert type. */
    public interface AlarmHandler {
        void onAlarm(int alertType, long bizId, Bundle extras);
    }

    private static final CalendarAlarmManager INSTANCE = new CalendarAlarmManager();

    private final Map<Integer, AlarmHandler> handlers = new HashMap<Integer, AlarmHandler>();
    private volatile boolean alarmEnabled = true;

    protected CalendarAlarmManager() {
    }

    public static CalendarAlarmManager getInstance() {
        return INSTANCE;
    }

    public void setAlarmEnabled(boolean enabled) {
        alarmEnabled = enabled;
    }

    public boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    public synchronized void registerHandler(int alertType, AlarmHandler handler) {
        if (handler == null) {
            handlers.remove(alertType);
        } else {
            handlers.put(alertType, handler);
        }
    }

    public synchronized void unregisterHandler(int alertType) {
        handlers.remove(alertType);
    }

    /** Called when an alarm fires; returns whether a handler took it. */
    public boolean onAlarm(int alertType, long bizId, Bundle extras) {
        if (!alarmEnabled) {
            CalendarLogger.log("[CalendarAlarm] disabled, dropped alertType=", alertType, ", bizId=", bizId);
            return false;
        }
        AlarmHandler handler;
        synchronized (this) {
            handler = handlers.get(alertType);
        }
        if (handler == null) {
            CalendarLogger.log("[CalendarAlarm] no handler for alertType=", alertType);
            return false;
        }
        handler.onAlarm(alertType, bizId, extras);
        return true;
    }

    /** Sets (or moves) the alarm of this alert type and biz id to the given wall-clock time. */
    public void schedule(Context context, int alertType, long bizId, long triggerAtMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(context, alertType, bizId));
    }

    public void cancel(Context context, int alertType, long bizId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.cancel(pendingIntent(context, alertType, bizId));
    }

    private static PendingIntent pendingIntent(Context context, int alertType, long bizId) {
        Intent intent = new Intent(ACTION_ALARM);
        intent.setClass(context, CalendarAlarmReceiver.class);
        intent.putExtra(EXTRA_ALERT_TYPE, alertType);
        intent.putExtra(EXTRA_BIZ_ID, bizId);
        int requestCode = (int) (bizId ^ (bizId >>> 32)) * 31 + alertType;
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
