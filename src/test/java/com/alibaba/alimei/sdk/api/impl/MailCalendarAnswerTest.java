/*
 * Creates two users with mailboxes; one mails the other, and the mail is turned into an invitation
 * on the service. After sign-in and calendar initialisation the test waits until the event appears
 * in the Events table of calendar.db. It then calls updateCalendarStatusToServer with the mail id
 * and the event's sync id, and waits until the service records an ACCEPTED answer for that mail.
 */
package com.alibaba.alimei.sdk.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.db.calendar.entry.Events;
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
import unnamed.AccountProvider;

/**
 * The mail calendar's data: an invitation synced into the calendar store is answered through the
 * calendar API, which sends the answer to the mail service (UpdateCalendarStatusCommand,
 * /mail/items/update).
 */
@RunWith(RobolectricTestRunner.class)
public class MailCalendarAnswerTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The synced invitation accepted through CalendarApi.updateCalendarStatusToServer
    @Test
    public void syncedInvitationIsAnsweredOnTheServer() {
        long uid = LwpServer.addUser("13500000659", "secret1", "Hua");
        long other = LwpServer.addUser("13500000658", "secret2", "Lin");
        Activity home = driver.logInToHome("13500000659", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "hua@dingtalk.com", "Hua");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Plan review", null, "hua@dingtalk.com");
        // The start is three hours ahead (3 × 3,600,000 ms) and the event lasts one hour
        // (3,600,000 ms), so the invitation lies in the future.
        long start = System.currentTimeMillis() + 3 * 3600_000L;
        MailRestServices.invite(mailId, start, start + 3600_000L, "Room 2");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "hua"));
        // Initialised after sign-in; the event wait below relies on the calendar side having been
        // started.
        MailCalendarInterface.getInstance().initialize();
        assertTrue("the event did not sync", driver.idleUntil(() -> event("Plan review") != null));

        // The event row's _sync_id ties the call to the synced invitation. The arguments 0 and 1
        // are passed as given, and the test expects them to end up as ACCEPTED on the server.
        AccountProvider.getCalendarApi("hua@dingtalk.com").updateCalendarStatusToServer(mailId,
                event("Plan review")._sync_id, 0, 1, null);
        assertTrue("the server has no answer", driver.idleUntil(() -> "ACCEPTED".equals(MailRestServices.answer("hua@dingtalk.com", mailId))));
    }

    /**
     * Returns the first Events row in calendar.db with this title, or null when the query gives
     * null or no rows, so the helper can serve as a wait condition.
     */
    private static Events event(String title) {
        Select select = new Select(Events.class, "calendar.db", "Events");
        select.columnAnd("title", title);
        List<Events> rows = select.execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
