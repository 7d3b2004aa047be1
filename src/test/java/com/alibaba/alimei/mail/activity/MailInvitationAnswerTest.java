/*
 * Checks that a meeting invitation can be accepted from the mail reading page. Two users get
 * mailboxes on the test mail service, and one sends the other a mail that is then turned into an
 * invitation a day ahead. The recipient signs the mailbox in and opens the mail by its subject.
 * The test polls until the meeting card shows the place, taps accept, and waits until the service
 * holds ACCEPTED for that mail and that recipient.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import unnamed.AppResources;

/**
 * An invitation opened from the mail home shows its meeting card on the reading page; accepting
 * there sends the answer to the mail service.
 */
@RunWith(RobolectricTestRunner.class)
public class MailInvitationAnswerTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver for each test; tearDown stops it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Answer a meeting invitation from the mail's meeting card
    @Test
    public void invitationAcceptedFromTheMail() {
        // The returned uid ties the first mailbox to the user who logs in below.
        long uid = LwpServer.addUser("13500000323", "secret1", "Qi");
        long other = LwpServer.addUser("13500000324", "secret2", "Lin");
        HomeActivity home = driver.logInToHome("13500000323", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "qi@dingtalk.com", "Qi");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Design review", null, "qi@dingtalk.com");
        // Starts 24 × 3,600,000 ms = 86,400,000 ms from now, one day ahead; the end is one hour
        // (3,600,000 ms) after the start.
        long start = System.currentTimeMillis() + 24 * 3600_000L;
        MailRestServices.invite(mailId, start, start + 3600_000L, "Room 7");
        // signIn reports success as the string "ok".
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "qi"));

        MailDetailActivity page = OwnMailboxes.openMail(driver, home, "Design review");
        assertNotNull("the mail did not open", page);
        View root = page.getWindow().getDecorView();
        // Polls until the location view exists, is shown, and holds exactly the room text.
        assertTrue("the meeting card is not shown", driver.idleUntil(() -> {
            TextView place = root.findViewById(AppResources.id.event_location);
            return place != null && place.isShown() && "Room 7".contentEquals(place.getText());
        }));
        assertTrue("the answer buttons are not shown", driver.idleUntil(() -> root.findViewById(AppResources.id.event_accept).isShown()));
        // The click only follows once the accept button is shown.
        root.findViewById(AppResources.id.event_accept).performClick();
        // The answer is looked up by the recipient's mailbox and the server mail id that sendMail
        // returned.
        assertTrue("the server did not get the answer",
                driver.idleUntil(() -> "ACCEPTED".equals(MailRestServices.answer("qi@dingtalk.com", mailId))));
    }
}
