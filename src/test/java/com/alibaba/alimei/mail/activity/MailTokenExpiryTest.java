/*
 * Creates two users with mailboxes and sends a mail with a body from the second user to the first.
 * It signs the first mailbox in and pulls the mail home until the mail is listed. It then expires
 * that mailbox's tokens and opens the mail. The reading page must still end up loading the body
 * into its WebView, which the test reads from the shadow's last loadDataWithBaseURL call.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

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
 * The mailbox's token runs out while the user reads: the body fetch is refused (422), the
 * reading page signs the mailbox in again (a new ticket) and the body is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTokenExpiryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // re-login on token expiry
    @Test
    public void expiredTokenSignsInAgainAndLoads() {
        long uid = LwpServer.addUser("13500000561", "secret1", "Qi");
        // The second user and mailbox exist only to send the mail to the first.
        long other = LwpServer.addUser("13500000562", "secret2", "Lin");
        HomeActivity home = driver.logInToHome("13500000561", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "qi@dingtalk.com", "Qi");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        // The returned id is what setBody uses to attach the body to this mail.
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Travel plan", null, "qi@dingtalk.com");
        MailRestServices.setBody(mailId, "<p>Train at nine</p>");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "qi"));
        // The mail has to be in the local list before the tokens expire, so that only the body
        // fetch runs into the refusal.
        assertTrue("the mail was not listed", OwnMailboxes.pullMailHome(driver, home, "Travel plan"));

        // Expired after the mail is listed and before it is opened, so the first request that
        // needs the token is the body fetch.
        MailRestServices.expireTokens("qi@dingtalk.com");
        MailDetailActivity page = OwnMailboxes.openMail(driver, home, "Travel plan");
        assertNotNull("the mail did not open", page);
        WebView body = page.detailFragment.webView;
        assertTrue("the body was not shown after signing in again", driver.idleUntil(() -> {
            // The shadow reports null until the page has called loadDataWithBaseURL, so the lambda
            // checks for null before reading the data.
            String shown = shadowOf(body).getLastLoadDataWithBaseURL() == null ? null
                    : shadowOf(body).getLastLoadDataWithBaseURL().data;
            return shown != null && shown.contains("Train at nine");
        }));
    }
}
