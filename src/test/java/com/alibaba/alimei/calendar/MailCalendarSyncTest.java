/*
 * Checks that a mail invitation reaches the local calendar database once the mail calendar is
 * initialized after the user's own mailbox signs in. Two users get mailboxes, the second sends the
 * first an invitation, and the first signs in before initialize is called. The test then polls the
 * database through event until a row titled with the mail's subject appears, and compares its
 * location and start time. Each test gets a fresh driver that tearDown stops.
 */
package com.alibaba.alimei.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;

/**
 * After the own mailbox signs in, the mail calendar is started as a login's success does
 * (MailLoginBaseFragment.onLoginSuccess: initialize): the invitation's event syncs from the mail
 * service's calendar folder into the calendar database.
 */
@RunWith(RobolectricTestRunner.class)
public class MailCalendarSyncTest {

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

    // Mail calendars synced (initialize)
    @Test
    public void invitationEventSyncs() {
        long uid = LwpServer.addUser("13500000701", "secret1", "Fan");
        long other = LwpServer.addUser("13500000702", "secret2", "Lin");
        HomeActivity home = driver.logInToHome("13500000701", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "fan@dingtalk.com", "Fan");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Design review", null, "fan@dingtalk.com");
        // The start is two hours ahead (2 * 3,600,000 ms), and the invite ends one hour after it.
        // This exact value is compared with dtstart later, so the sync must keep the milliseconds
        // unchanged.
        long start = System.currentTimeMillis() + 2 * 3600_000L;
        MailRestServices.invite(mailId, start, start + 3600_000L, "Room 7");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "fan"));

        MailCalendarInterface calendar = MailCalendarInterface.getInstance();
        calendar.initialize();
        // The sync runs in the background, so the check polls through idleUntil. The row is
        // queried again on the next line because the lambda gives back only a boolean.
        assertTrue("the event did not sync", driver.idleUntil(() -> event("Design review") != null));
        Events event = event("Design review");
        assertEquals("Room 7", event.eventLocation);
        assertEquals(start, event.dtstart);
    }

    private static Events event(String title) {
        Select select = new Select(Events.class, "calendar.db", "Events");
        select.columnAnd("title", title);
        List<Events> rows = select.execute();
        // Returns the first matching row, or null when the query gives null or no rows. Rows with
        // the same title are not told apart.
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
