/*
 * Drives the mail settings screen under Robolectric after a full login and a sign-in of the user's
 * own mailbox. It then checks that one click on the conversation toggle's container turns the
 * toggle off and changes the shown type that the setting API reports. setUp builds a fresh driver
 * for each test and tearDown stops it, so the test starts from new app state.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ToggleButton;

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
import unnamed.AccountProvider;
import unnamed.R;

/** The mail settings page: switching the list from conversations to single mails is kept. */
@RunWith(RobolectricTestRunner.class)
public class MailSettingsTest {

    /**
     * Created for each test in setUp and stopped in tearDown; every page the test opens goes
     * through it.
     */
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

    // Mail settings (list by conversations or by single mails)
    @Test
    public void conversationSwitchKeepsTheListMode() {
        long uid = LwpServer.addUser("13500000481", "secret1", "Xu");
        HomeActivity home = driver.logInToHome("13500000481", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "xu@dingtalk.com", "Xu");
        // The settings page works on the signed-in mailbox, so sign-in has to report "ok" before
        // the page is opened.
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "xu"));

        CMailSettingsActivity page = driver.open(CMailSettingsActivity.class,
                new Intent().setClassName(app, CMailSettingsActivity.class.getName()));
        ToggleButton conversations = (ToggleButton) page.findViewById(R.id.mail_conversation_toggle);
        assertTrue("the list is not shown by conversations at first", conversations.isChecked());
        // The click goes to the container, not to the toggle itself; the checks below expect the
        // container to pass it on to the toggle and to the stored setting.
        page.findViewById(R.id.mail_conversatin_toggle_container).performClick();
        assertFalse(conversations.isChecked());
        // Once conversations are off, the setting API has to report shown type 1. Passing null
        // asks for the setting API without naming an account.
        assertEquals(1, AccountProvider.getSettingApi(null).getShownType());
    }
}
