/*
 * Keeps one pending calendar alarm for the current user's own schedules. earliest scans each
 * folder whose owner is the current uid. For each one it maps every calendar to a reminder offset
 * in minutes, then looks at the folder's instances over one week and keeps the smallest reminder
 * time that is not before the window start. schedule records the chosen calendar id in preferences
 * and passes it to CalendarAlarmManager, and cancel reads that id back. The static initializer
 * registers the alarm handler when the class is first loaded. When the alarm fires, that handler
 * shows the due reminder and then schedules the next one.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.calendar.data.object.InstanceShowObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reminders of the user's own schedules through the calendar alarm clock (CalendarAlarmManager,
 * alert type {@link #ALERT_TYPE_SCHEDULE}): one alarm is set at a time, for the next reminder of
 * the coming week; when it fires, the schedule's reminder is shown as a notification and the
 * following one is set.
 */
public final class CalendarAlarmScheduler {

    /** Alert type of the schedule reminders (mail events use 1). */
    public static final int ALERT_TYPE_SCHEDULE = 2;
    /**
     * Preference holding the calendar id of the alarm set last; 0 means nothing is recorded.
     */
    static final String PREF_BIZ_ID = "pref_key_calendar_alarm_calendar_id";
    static final String CHANNEL_ID = "calendar_schedule_reminder";
    /**
     * One week in milliseconds (604,800,000), the length of the window earliest searches.
     */
    static final long WEEK = 7L * 24L * 3600L * 1000L;

    /** The next reminder: which schedule, when it starts and when to remind. */
    public static final class Alarm {
        public final long calendarId;
        public final String subject;
        public final long startMillis;
        /**
         * Equals startMillis minus the reminder offset.
         */
        public final long remindAtMillis;

        Alarm(long calendarId, String subject, long startMillis, long remindAtMillis) {
            this.calendarId = calendarId;
            this.subject = subject;
            this.startMillis = startMillis;
            this.remindAtMillis = remindAtMillis;
        }
    }

    static {
        // Registration runs only once this class is initialized.
        CalendarAlarmManager.getInstance().registerHandler(ALERT_TYPE_SCHEDULE, new CalendarAlarmManager.AlarmHandler() {
            @Override
            public void onAlarm(int alertType, long bizId, Bundle extras) {
                // Null when the reminder can no longer be found, or when the alarm fired more than
                // a minute late; nothing is shown then, but the next alarm is still set.
                Alarm due = find(bizId);
                if (due != null) {
                    showReminder(due);
                }
                // If no reminder is left in the coming week, nextAlarm returns null and schedule
                // sets nothing, so the chain stops.
                schedule(nextAlarm());
            }
        });
    }

    private CalendarAlarmScheduler() {
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    /** The earliest reminder still to come within a week, or null. */
    public static Alarm nextAlarm() {
        return earliest(System.currentTimeMillis(), -1L);
    }

    /** The reminder of this schedule that is due now (within a minute), or null. */
    static Alarm find(long calendarId) {
        // Starting one minute before now lets a reminder that came due a moment ago still match.
        return earliest(System.currentTimeMillis() - 60_000L, calendarId);
    }

    /**
     * A onlyCalendarId of 0 or less, such as the -1 used by nextAlarm, takes every calendar.
     */
    private static Alarm earliest(long after, long onlyCalendarId) {
        CalendarDataProvider provider = CalendarDataProvider.getInstance();
        long me = AccountManager.getInstance().getCurrentUid();
        Alarm best = null;
        for (FolderObject folder : provider.folders()) {
            // Skips folders shared with the user.
            if (folder.ownerId != me) {
                continue;
            }
            // Holds one offset per calendar id: the first entry of the alarm list of the last
            // event in that calendar whose list is non-empty, because later events overwrite
            // earlier ones.
            Map<Long, Integer> remindMinutes = new HashMap<Long, Integer>();
            List<CalendarObject> calendars = provider.dataSource().queryCalendars(java.util.Collections.singletonList(folder.folderId), true);
            if (calendars == null) {
                continue;
            }
            for (CalendarObject calendar : calendars) {
                for (BaseEvent event : calendar.getEvents()) {
                    if (event instanceof CalendarEventObject && ((CalendarEventObject) event).alarmList != null
                            && !((CalendarEventObject) event).alarmList.isEmpty()) {
                        remindMinutes.put(calendar.getCalendarId(), ((CalendarEventObject) event).alarmList.get(0));
                    }
                }
            }
            List<InstanceShowObject> instances = provider.dataSource().queryInstances(folder, after, after + WEEK);
            if (instances == null) {
                continue;
            }
            for (InstanceShowObject instance : instances) {
                Integer minutes = remindMinutes.get(instance.getCalendarId());
                // Instances of calendars without a reminder offset are skipped.
                if (minutes == null || (onlyCalendarId > 0 && instance.getCalendarId() != onlyCalendarId)) {
                    continue;
                }
                // Example: start at 10:00 with 15 minutes gives 09:45. minutes is widened to long
                // before the multiply, so it cannot overflow int.
                long remindAt = instance.getInstanceStartTimeMillis() - minutes * 60_000L;
                // Reminders before the window start are dropped even if their event is still
                // ahead; the strict < keeps the first one found on a tie.
                if (remindAt >= after && (best == null || remindAt < best.remindAtMillis)) {
                    best = new Alarm(instance.getCalendarId(), instance.getSubject(), instance.getInstanceStartTimeMillis(), remindAt);
                }
            }
        }
        return best;
    }

    /** Sets the alarm of this reminder (none: nothing is set). */
    public static void schedule(Alarm alarm) {
        if (alarm == null) {
            return;
        }
        // Stored before scheduling, replacing any earlier id, so cancel can find this alarm.
        Preferences.putLong(PREF_BIZ_ID, alarm.calendarId);
        CalendarAlarmManager.getInstance().schedule(context(), ALERT_TYPE_SCHEDULE, alarm.calendarId, alarm.remindAtMillis);
        CalendarLogger.log("[CalendarAlarm] scheduled calendarId=", alarm.calendarId, ", at=", alarm.remindAtMillis);
    }

    /** Takes back the alarm set last. */
    public static void cancel() {
        // 0 is the default when nothing was scheduled.
        long calendarId = Preferences.getLong(PREF_BIZ_ID, 0L);
        if (calendarId > 0) {
            CalendarAlarmManager.getInstance().cancel(context(), ALERT_TYPE_SCHEDULE, calendarId);
            // Reset so a second cancel does nothing.
            Preferences.putLong(PREF_BIZ_ID, 0L);
        }
    }

    static void showReminder(Alarm alarm) {
        Context context = context();
        // Without a notification manager the reminder is silently dropped.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From API 26 notifications need a channel; creating the same channel id again is allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.dt_calendar_alert_view_detail), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(alarm.subject == null ? "" : alarm.subject)
                .setContentText(TimeFormatUtils.formatTime(alarm.startMillis))
                .setWhen(alarm.startMillis)
                .setAutoCancel(true);
        // Folds the 64-bit calendar id into an int by XOR of its halves; id 5 gives 5. Each
        // calendar reuses its own notification id, so a newer reminder replaces the older one.
        manager.notify((int) (alarm.calendarId ^ (alarm.calendarId >>> 32)), builder.build());
    }
}
