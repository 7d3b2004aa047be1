/*
 * Seeds two signatures on the mail service, signs an IMAP mailbox in and opens the signature list
 * for that account. It waits until the expandable list has both groups and checks that the first
 * is expanded. It then clicks the second group and checks that the expansion moved there and that
 * the account's signature changed to it. The ImapMailboxes helper is created in setUp and stopped
 * in tearDown before the driver is.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;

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
import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailServices;
import unnamed.AccountManager2;
import unnamed.AppResources;

/**
 * The signature list (as the signature editor opens it with AccountHelper.openSignatureSettings)
 * shows the mail service's signatures with the one in use open; opening another makes it the
 * account's signature.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSignListTest {

    private AppDriver driver;
    private Application app;
    /**
     * Fresh for each test; tearDown stops it before the driver.
     */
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

    // The signature list; the signature opened there is the one the account uses
    @Test
    public void openedSignatureBecomesTheAccountsSignature() {
        long uid = LwpServer.addUser("13500000491", "secret1", "Su");
        // Only this signature gets true as its last argument, and the list is expected to open
        // group 0 as the one in use.
        MailServices.addSignature(uid, 11, "Su at work", "<p>Su, engineer</p>", 0, true);
        MailServices.addSignature(uid, 12, "Su short", "<p>Su</p>", 0, false);
        mail.addMailbox("su@mail.example", "imap-secret");
        assertNotNull("not logged in", driver.logInToHome("13500000491", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        // signIn returns an Object; anything other than a UserAccountModel counts as a failure and
        // is printed in the message.
        Object account = mail.signIn(driver, app, "su@mail.example", "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);

        CMailSignListActivity page = driver.open(CMailSignListActivity.class,
                new Intent().setClassName(app, CMailSignListActivity.class.getName()).putExtra("account_name", "su@mail.example"));
        ExpandableListView list = (ExpandableListView) page.findViewById(AppResources.IdRes.sign_list);
        // The adapter may still be null just after the page opens, so the wait checks for it
        // before counting groups. Two groups match the two seeded signatures.
        assertTrue("the signatures are not listed", driver.idleUntil(
                () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
        assertTrue("the signature in use is not open", list.isGroupExpanded(0));
        assertTrue(OwnMailboxes.texts(list).contains("Su short"));

        // performItemClick needs a flat list position. Because group 0 is expanded, its child rows
        // come before group 1, so the flat position of group 1 is 1 plus group 0's child count,
        // not simply 1.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        // The id argument 12 matches the id the second signature was seeded with.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), flat, 12);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        // Reading the account's signature back by name proves that the click saved it, not just
        // that the row expanded.
        assertEquals("Su short", AccountManager2.getInstance().getSignature("su@mail.example").name);
    }
}
