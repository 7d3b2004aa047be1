/*
 * Logs in a user who has no company mail id yet and waits for the mail SDK. It then navigates to
 * the mail list route through the navigator and takes the MultiMailListActivity that the driver
 * finds. The page shows a claim form: the test types a name, checks that the button becomes
 * enabled, clicks it and confirms the alert dialog. Finally it checks the id on the server, the
 * signed-in account and the now disabled name field.
 */
package com.alibaba.alimei.mail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.alimei.mail.activity.MultiMailListActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;
import standin.server.ProfileMoreServices;
import unnamed.AccountManager2;
import unnamed.AppResources;

/**
 * A user with no mail id of the company yet opens the mail home: it offers to claim one; the typed name
 * becomes the user's id on the server, which gives the mailbox, and the page signs that mailbox in.
 */
@RunWith(RobolectricTestRunner.class)
public class MailClaimAddressTest {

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

    // Claim a company mail address from the mail home
    @Test
    public void typedNameBecomesTheMailboxAndIsSignedIn() {
        long me = LwpServer.addUser("13500000461", "secret1", "Mei");
        HomeActivity home = driver.logInToHome("13500000461", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the start did not set the mail SDK up", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.portal.example/page/maillist");
        // Here driver.open receives the activity returned by waitForActivity rather than an
        // intent.
        MultiMailListActivity page = driver.open(MultiMailListActivity.class, driver.waitForActivity(MultiMailListActivity.class));
        // The claim form appears later, so the wait looks the view up on every check instead of
        // holding a reference to it.
        assertTrue("the claim page was not shown", driver.idleUntil(() -> page.findViewById(AppResources.IdRes.edit_nick) != null));
        EditText name = page.findViewById(AppResources.IdRes.edit_nick);
        Button claim = page.findViewById(AppResources.IdRes.ding_mail_login);
        // The typed name is mixed case; the checks below expect the server id to be the
        // lower-cased form, "Mei2026" becoming "mei2026".
        name.setText("Mei2026");
        assertTrue("a valid name did not enable the button", claim.isEnabled());
        claim.performClick();
        // The confirmation has to be the latest dialog, an AlertDialog, and showing; its positive
        // button confirms the claim.
        assertTrue("no confirmation asked", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue("the id was not set on the server", driver.idleUntil(() -> "mei2026".equals(ProfileMoreServices.accountIdOf(me))));
        assertTrue("the new mailbox was not signed in", driver.idleUntil(() -> AccountManager2.getInstance().hasDingTalkAccount()));
        // The account is the lower-cased id with DINGTALK_MAIL_DOMAIN appended.
        assertEquals("mei2026" + AccountManager2.DINGTALK_MAIL_DOMAIN, AccountManager2.getInstance().getDingTalkAccount());
        // After the claim the name field must be disabled, so the claimed name can no longer be
        // edited.
        assertTrue("the name stayed editable", !name.isEnabled());
    }
}
