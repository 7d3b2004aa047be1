/*
 * Checks the download-details setting page end to end. After login and mailbox sign-in the stored
 * setting starts at 0; the test taps the second list choice and reads the explanation from the
 * list's fourth adapter row. It then backs out, destroys the activity and waits for the setting to
 * read 1. The activity is driven through its own ActivityController, not driver.open, so the test
 * can step it through pause, stop and destroy.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.mail.ImapMailboxes;
import standin.server.LwpServer;
import unnamed.AccountProvider;
import unnamed.AppResources;

/**
 * The mail settings' "download mail details" page: the user picks "Wi-Fi and mobile network",
 * the page explains the choice, and leaving the page keeps it in the mail settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDownloadSettingTest {

    private AppDriver driver;
    private Application app;
    private ImapMailboxes mail;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        mail = new ImapMailboxes();
    }

    @After
    public void tearDown() {
        mail.stop();
        driver.stop();
    }

    // The chosen download setting is explained on the page and kept when the page closes
    @Test
    public void chosenDownloadSettingIsKept() {
        mail.addMailbox("lin@mail.example", "imap-secret");
        LwpServer.addUser("13500000648", "secret1", "Lin");
        assertNotNull("not logged in", driver.logInToHome("13500000648", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        Object account = mail.signIn(driver, app, "lin@mail.example", "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);
        // 0 is the start value the page is tested against; the chosen row must later turn it into
        // 1.
        assertEquals("Wi-Fi only is not the default", 0, AccountProvider.getSettingApi(null).getAutoDownloadMailDetailStatus());

        ActivityController<CMailDownloadDetailConfigActivity> screen = AppDriver.controller(
                CMailDownloadDetailConfigActivity.class, new Intent(app, CMailDownloadDetailConfigActivity.class));
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        CMailDownloadDetailConfigActivity page = screen.setup().get();
        ListView list = (ListView) page.findViewById(AppResources.IdRes.list_view);
        // Row children exist only after layout, so the click waits for at least three laid-out
        // rows.
        assertTrue("the choices are not laid out", driver.idleUntil(() -> list.getChildCount() >= 3));
        // Position 1 is the second choice; its view, position and id are passed the same way a
        // real tap would pass them.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Adapter position 3 comes after the three choices, and its view is read as the TextView
        // holding the explanation.
        TextView footer = (TextView) list.getAdapter().getView(3, null, list);
        assertTrue("the choice is not explained", driver.idleUntil(() -> page.getString(
                AppResources.StringRes2.dt_cmail_download_in_wifi_and_mobile_net).contentEquals(footer.getText())));

        page.onBackPressed();
        assertTrue("the page stayed open", page.isFinishing());
        // Moving the activity through pause, stop and destroy after Back lets the page finish its
        // lifecycle before the setting is read back.
        screen.pause().stop().destroy();
        assertTrue("the choice was not kept", driver.idleUntil(
                () -> AccountProvider.getSettingApi(null).getAutoDownloadMailDetailStatus() == 1));
    }
}
