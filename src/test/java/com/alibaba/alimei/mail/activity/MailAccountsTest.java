/*
 * Signs in a mailbox from another provider through ImapMailboxes and checks how the multi-account
 * page shows it. A new ImapMailboxes is made for each test and is stopped before the driver in
 * tearDown. The test logs the user in and waits for the mail SDK to be enabled. It then signs the
 * mailbox in, opens the page and reads its two entries.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.ImapMailboxes;
import standin.server.LwpServer;
import unnamed.AppResources;

/**
 * The mail accounts page shows the mailbox of another provider that is signed in, and offers no
 * own-service mailbox to a user who has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAccountsTest {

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

    // The accounts page lists the signed-in mailbox of another provider, and no own-service mailbox
    @Test
    public void accountsPageShowsTheSignedInMailbox() {
        // The mailbox is created before the user logs in. The signIn call below must use the same
        // address and password.
        mail.addMailbox("qiu@mail.example", "imap-secret");
        LwpServer.addUser("13500000647", "secret1", "Qiu");
        assertNotNull("not logged in", driver.logInToHome("13500000647", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        // signIn returns an Object. Only a UserAccountModel passes; anything else fails the check
        // and is printed in its message.
        Object account = mail.signIn(driver, app, "qiu@mail.example", "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);

        CMailMultiAccountsActivity page = driver.open(CMailMultiAccountsActivity.class,
                new Intent(app, CMailMultiAccountsActivity.class));
        // agent_mail shows the other provider's address. The block checked after it must be GONE,
        // because this user was given no mailbox on the own service.
        TextView agent = (TextView) page.findViewById(AppResources.IdRes.agent_mail);
        assertEquals(View.VISIBLE, agent.getVisibility());
        assertEquals("qiu@mail.example", agent.getText().toString());
        assertEquals(View.GONE, page.findViewById(AppResources.IdRes.ll_dingtalk_mail).getVisibility());
    }
}
