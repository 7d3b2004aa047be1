/*
 * Seeds a schedule starting twenty minutes from now with a 15-minute reminder, logs in and forces
 * a calendar sync, waiting for its success callback. It then asks the calendar service to reset
 * its alarm and reads the scheduled alarm back from Robolectric's ShadowAlarmManager. The sync is
 * awaited before the reset so that the reset can see the seeded schedule. Sending the alarm's
 * PendingIntent delivers what the alarm would deliver, and the test waits for a notification and
 * checks its title against the subject.
 */
package com.alibaba.android.calendar.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import standin.server.CalendarServices;
import standin.server.LwpServer;
import unnamed.CalendarDataProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * A schedule with a 15-minute reminder: once the calendar is synced and the calendar
 * service (re)sets its alarm (CalendarInterface.stopAlarmSchedule), the alarm clock holds the
 * reminder's time; when it fires (CalendarAlarmReceiver, CalendarAlarmService) the reminder shows
 * as a notification with the schedule's subject.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderTest {

    /**
     * Built anew before each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The reminder alarm is set and, fired, shows the notification
    @Test
    public void reminderAlarmShowsNotification() throws Exception {
        long me = LwpServer.addUser("13500001731", "secret1", "Ada");
        // Twenty minutes ahead, so the reminder at start minus fifteen minutes is still five
        // minutes in the future when the alarm is set.
        long start = System.currentTimeMillis() + 20 * 60_000L;
        long id = CalendarServices.addSchedule(me, "Call the plumber", start, start + 1_800_000L, null, null);
        CalendarServices.setRemindMinutes(id, 15L);
        HomeActivity home = driver.logInToHome("13500001731", "secret1");
        assertNotNull("not logged in", home);
        // A one-element array lets the anonymous callback set a flag that the polling lambda can
        // read, since both need an effectively final local.
        boolean[] synced = new boolean[1];
        CalendarDataProvider.getInstance().syncMyCalendars(new com.alibaba.wukong.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                synced[0] = true;
            }

            // Failures are ignored here: a failed sync leaves the flag false, and the wait
            // assertion below then fails.
            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
        assertTrue("the calendar did not sync", driver.idleUntil(() -> synced[0]));

        CalendarInterface.getInstance().stopAlarmSchedule();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        assertTrue("no reminder alarm set", driver.idleUntil(() -> !shadowAlarms.getScheduledAlarms().isEmpty()));
        // Takes the first scheduled alarm, which the check below expects to be the reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getScheduledAlarms().get(0);
        // Worked example: start = now + 1,200,000 ms, so remindAt = now + 300,000 ms; a gap of
        // less than 1000 ms passes.
        long remindAt = start - 15 * 60_000L;
        assertTrue("the alarm is not at the reminder time", Math.abs(alarm.triggerAtTime - remindAt) < 1000L);

        // Sending the PendingIntent delivers the alarm's intent at once, without moving the clock
        // to the trigger time.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no reminder shown", driver.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // The first posted notification must carry the subject as its content title.
        assertEquals("Call the plumber", shadowOf(shown.get(0)).getContentTitle().toString());
    }
}
