package com.alibaba.alimei.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.db.calendar.entry.CalendarAlerts;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.alimei.sdk.db.calendar.entry.Reminders;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;

/**
 * A synced invitation's reminder: the mail calendar, started in front, sets the alarm of the
 * event's reminder (15 minutes before); when the alarm fires, the reminder receiver wakes the
 * alert service, which shows the alert that is due and marks it shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MailEventReminderTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // E3-176: alarm -> AlertReceiver (wake lock) -> AlertService shows the due alert
    @Test
    public void firedReminderShowsTheAlert() {
        long uid = LwpServer.addUser("13500001761", "secret1", "Mo");
        long other = LwpServer.addUser("13500001762", "secret2", "Lin");
        Activity home = driver.logInToHome("13500001761", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "mo@dingtalk.com", "Mo");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Standup", null, "mo@dingtalk.com");
        long start = System.currentTimeMillis() + 15 * 60_000L + 40_000L;
        MailRestServices.invite(mailId, start, start + 1800_000L, "Room 5");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "mo"));
        MailCalendarInterface.getInstance().initialize();
        assertTrue("the event did not sync", driver.idleUntil(() -> event("Standup") != null
                && !new Select(Reminders.class, "calendar.db", "Reminders").execute().isEmpty()));

        MailCalendarInterface.getInstance().refresh();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue("no reminder was set", driver.idleUntil(() -> alarms.peekNextScheduledAlarm() != null));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(start - 15 * 60_000L, alarm.getTriggerAtMs());

        // the alert service reads the wall clock: the alarm fires once its time has come
        while (System.currentTimeMillis() <= alarm.getTriggerAtMs()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        alarms.fireAlarm(alarm);
        assertTrue("the alert was not shown", driver.idleUntil(() -> {
            CalendarAlerts a = alert(event("Standup")._id);
            return a != null && a.state == 1;
        }));
        assertNotNull("no wake lock was taken", ShadowPowerManager.getLatestWakeLock());
    }

    private static Events event(String title) {
        Select select = new Select(Events.class, "calendar.db", "Events");
        select.columnAnd("title", title);
        List<Events> rows = select.execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private static CalendarAlerts alert(long eventId) {
        Select select = new Select(CalendarAlerts.class, "calendar.db", "CalendarAlerts");
        select.columnAnd("event_id", eventId);
        List<CalendarAlerts> rows = select.execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
