/*
 * Checks the meeting detail page. One user sends another a mail that is turned into an invitation
 * a day ahead at a room. The recipient signs in and pulls the mail home until the subject is
 * listed. The meeting detail page is then opened directly with the mail's server id. The test
 * polls until the place shows the room, then checks the subject exactly and checks that the time
 * line holds more than its label.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;

/**
 * An invitation reaches the user's own mailbox: the mail home, pulled down, syncs it from the
 * mail service (folders, then the inbox over REST) and lists it; the meeting page shows its place
 * and time from the synced mail.
 */
@RunWith(RobolectricTestRunner.class)
public class MailMeetingDetailTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        // The application object is kept for the explicit intent of the detail page.
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // With the own mail service's folder and mail sync
    @Test
    public void invitationShowsPlaceAndTime() {
        // The returned uid links the first mailbox to the user who logs in.
        long uid = LwpServer.addUser("13500000681", "secret1", "Qi");
        long other = LwpServer.addUser("13500000682", "secret2", "Lin");
        HomeActivity home = driver.logInToHome("13500000681", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "qi@dingtalk.com", "Qi");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Quarterly review", null, "qi@dingtalk.com");
        // 24 × 3,600,000 ms = 86,400,000 ms puts the start one day ahead; the end is one hour
        // later.
        long start = System.currentTimeMillis() + 24 * 3600_000L;
        MailRestServices.invite(mailId, start, start + 3600_000L, "Room 5");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "qi"));

        // pullMailHome returns false if the subject never got listed, so a failure here points at
        // the sync, not at the detail page.
        assertTrue("the invitation was not listed", OwnMailboxes.pullMailHome(driver, home, "Quarterly review"));

        Intent intent = new Intent(app, MailMeetingDetailActivity.class);
        // mail_id carries the server id returned by sendMail.
        intent.putExtra("mail_id", mailId);
        MailMeetingDetailActivity page = driver.open(MailMeetingDetailActivity.class, intent);
        TextView place = page.findViewById(unnamed.MailRes.IdRes.alm_event_meeting_addr);
        TextView subject = page.findViewById(unnamed.MailRes.IdRes.tv_subject);
        // The check uses contains, not equals, so the place view may hold other text around the
        // room.
        assertTrue("the meeting is not shown", driver.idleUntil(() -> place.getText().toString().contains("Room 5")));
        // The subject is checked once, without waiting, after the place has appeared.
        assertEquals("Quarterly review", subject.getText().toString());
        TextView time = page.findViewById(unnamed.MailRes.IdRes.alm_event_meeting_time);
        // The label "Meeting time: " is 14 characters, so this only proves that something follows
        // it; the failure message is the shown text itself.
        assertTrue(time.getText().toString(), time.getText().length() > "Meeting time: ".length());
    }
}
