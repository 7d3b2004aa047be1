/*
 * Follows a synced mail invitation from the sync to the reminder's alert on screen. After two
 * users get mailboxes and the recipient signs in, initialize syncs the invitation. The test waits
 * for an alarm set exactly fifteen minutes before the start, lets the clock pass that moment and
 * sends the alarm's PendingIntent itself. It then waits for a popup window that is showing and
 * whose texts include the mail's subject. ShadowAlarmManager only records alarms, which is why the
 * test delivers the alarm by hand.
 */
package com.alibaba.alimei.calendar.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;

/**
 * A synced mail invitation with a 15-minute reminder sets the reminder alarm; when it
 * rings, the alert receiver and service show the event's alert over the current page.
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

    // Invitation synced -> reminder alarm rings -> the alert shows the event's title
    @Test
    public void reminderShowsAlert() throws Exception {
        long uid = LwpServer.addUser("13500001761", "secret1", "Fan");
        long other = LwpServer.addUser("13500001762", "secret2", "Lin");
        HomeActivity home = driver.logInToHome("13500001761", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "fan@dingtalk.com", "Fan");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Budget talk", null, "fan@dingtalk.com");
        // The start is 15 minutes plus 40 seconds away, so the reminder time lies 40 seconds in
        // the future. For example, now = 1,000,000 gives start = 1,940,000 and remindAt =
        // 1,040,000.
        long start = System.currentTimeMillis() + 15 * 60_000L + 40_000L;
        MailRestServices.invite(mailId, start, start + 3600_000L, "Room 9");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "fan"));
        MailCalendarInterface.getInstance().initialize();

        long remindAt = start - 15 * 60_000L;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Alarms are matched on their exact trigger time, so the reminder must be set at the start
        // minus exactly 900,000 ms.
        assertTrue("no reminder alarm set", driver.idleUntil(() -> alarm(alarms, remindAt) != null));
        // the alarm clock rings at the reminder's time
        while (System.currentTimeMillis() < remindAt) {
            // Repeats idleUntil until the wall clock reaches remindAt, in case one idle round ends
            // before the 40 seconds are up. The alarm is therefore sent no earlier than the moment
            // it was set for.
            driver.idleUntil(() -> System.currentTimeMillis() >= remindAt);
        }
        // Sending the recorded operation delivers the intent the alarm carries, as a ring would.
        alarm(alarms, remindAt).operation.send();

        assertTrue("no alert shown", driver.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing()));
        // The latest popup window is the alert checked above. Its content view is walked to gather
        // every text it holds.
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        List<String> texts = new ArrayList<>();
        collect(alert.getContentView(), texts);
        assertTrue(texts.toString(), texts.contains("Budget talk"));
    }

    /**
     * Linear scan that returns the first alarm whose trigger time equals at exactly, or null. It
     * is called inside the poll, so it runs again on each round until the alarm is set.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, long at) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime == at) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Gathers the text of every TextView under view, depth first and in child order. Unlike a
     * visibility search, it ignores whether a view is shown. TextView subclasses such as buttons
     * count too.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
