/*
 * Checks that opening the mailbox chooser while a mailbox is signed in and confirming its dialog
 * logs that mailbox out. The test signs a mailbox in, registers a local broadcast receiver for the
 * log-out action, opens the chooser, then clicks the positive button of the latest AlertDialog. It
 * then asserts three results: the broadcast's extra, the server's unbound flag for the user, and
 * no account login left on the device. The receiver must be registered before the click, or the
 * broadcast would be missed.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.mail.ImapMailboxes;
import standin.server.LwpServer;
import standin.server.MailServices;
import unnamed.AccountHelper;
import unnamed.AccountProvider;

/**
 * The mailbox chooser, opened while a mailbox is signed in, asks to replace it; on "replace" the
 * mailbox is unbound on the mail service and removed from the device, and the mail pages hear of
 * the log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class MailChooserReplaceTest {

    private static final String MAILBOX = "wen@mail.example";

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

    // Remove: replacing the signed-in mailbox in the chooser unbinds and removes it
    @Test
    public void replacingTheMailboxRemovesIt() {
        mail.addMailbox(MAILBOX, "imap-secret");
        long me = LwpServer.addUser("13500000648", "secret1", "Wen");
        // The mail SDK starts only after login, which is why the sign-in waits for it.
        assertNotNull("not logged in", driver.logInToHome("13500000648", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        Object account = mail.signIn(driver, app, MAILBOX, "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);
        AccountHelper.switchAccount(MAILBOX);
        // Holds the mailbox named by the log-out broadcast; it stays null until such a broadcast
        // arrives.
        AtomicReference<String> loggedOut = new AtomicReference<>();
        // Registered on the local broadcast manager, so only broadcasts sent within the app
        // through that manager reach it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedOut.set(intent.getStringExtra("mail_account_logout"));
            }
        }, new IntentFilter("action_mail_account_logout"));

        driver.open(MultiMailChooserActivity.class, new Intent(app, MultiMailChooserActivity.class));
        // ShadowDialog.getLatestDialog returns the last dialog Robolectric recorded; it has to be
        // an AlertDialog and showing before its positive button can be clicked.
        assertTrue("no replace question", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The extra must name this very mailbox; a log-out broadcast for another account leaves
        // the wait failing.
        assertTrue("the mailbox was not removed", driver.idleUntil(() -> MAILBOX.equals(loggedOut.get())));
        // The server-side unbind is checked against the user id that addUser returned.
        assertTrue("the mailbox was not unbound on the server", MailServices.unbound(me));
        assertTrue("the mailbox is still on the device", !AccountProvider.getAccountApi().hasAccountLogin());
    }
}
