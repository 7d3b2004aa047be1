/*
 * Checks that the launcher shortcut's intent leads to the mail list and that the entry screen then
 * finishes. The steps run in a fixed order: log in, wait for the mail SDK, add the mailbox and
 * sign it in, then open the shortcut intent and watch for the list.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.ShortcutHelper;

/** The mail shortcut on the launcher opens its entry screen, which goes on to the mail home and closes. */
@RunWith(RobolectricTestRunner.class)
public class MailShortcutTest {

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

    // The launcher shortcut's intent opens CMailShortcutEntryActivity, which opens the mail list and finishes
    @Test
    public void shortcutOpensTheMailList() {
        long uid = LwpServer.addUser("13500000511", "secret1", "Lu");
        HomeActivity home = driver.logInToHome("13500000511", "secret1");
        assertNotNull("not logged in", home);
        // Waits for the mail SDK to report itself enabled before any mailbox work. Wrapping
        // idleUntil in assertTrue turns a condition that never holds into a failure with this
        // message.
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        MailRestServices.addMailbox(uid, "lu@dingtalk.com", "Lu");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "lu"));

        // The intent is built by ShortcutHelper rather than by hand, so the test follows whatever
        // action and extras that helper sets.
        CMailShortcutEntryActivity entry = driver.open(CMailShortcutEntryActivity.class, ShortcutHelper.createShortcutIntent());
        assertNotNull("the mail list did not open", driver.waitForActivity(MultiMailListActivity.class));
        // This is checked only after the mail list has opened; the test expects the entry screen
        // to close once it has handed over.
        assertTrue("the entry screen stayed open", driver.idleUntil(entry::isFinishing));
    }
}
