/*
 * Checks that a sender's address from an incoming mail can be found by typing only part of it. The
 * test puts one mail in a mailbox, then logs in and waits for the mail SDK to be enabled. It
 * starts MailContactService and signs the mailbox in. It then finds the inbox through the folder
 * API and starts syncing it. Last, it repeats a partial-address lookup until the full sender
 * address comes back. The driver, application and mailboxes are created fresh for each test and
 * stopped after it.
 */
package com.alibaba.alimei.sdk.lookup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.alimei.adpater.api.impl.CommonFolderApiImpl;
import com.alibaba.alimei.adpater.api.impl.CommonMailApiImpl;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.ImapMailboxes;
import standin.server.LwpServer;
import unnamed.AccountProvider;
import unnamed.AccountUtils;
import unnamed.ApiCallback;

/**
 * The recipient index service, once started, indexes the addresses of the mails that come in, so
 * that the address suggestions find them by part of the address.
 */
@RunWith(RobolectricTestRunner.class)
public class MailContactIndexTest {

    /**
     * Drives the app through login and waiting; it is created per test and stopped in tearDown.
     */
    private AppDriver driver;
    private Application app;
    private ImapMailboxes mail;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Serves the mailbox that the app signs into; stopped in tearDown together with the
        // driver.
        mail = new ImapMailboxes();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so both the mailboxes and the
        // driver are stopped each time.
        mail.stop();
        driver.stop();
    }

    // The started index service indexes the sender of a mail that came in; the suggestions find it
    @Test
    public void incomingSendersAreSuggested() {
        // The mailbox and its one mail exist before the app signs in, so the first inbox sync
        // already finds the sender.
        mail.addMailbox("wu@mail.example", "imap-secret");
        mail.deliver("wu@mail.example", "auditor@mail.example", "Audit dates", "Next week");
        LwpServer.addUser("13500000657", "secret1", "Wu");
        assertNotNull("not logged in", driver.logInToHome("13500000657", "secret1"));
        // The index service is started and the mailbox signed in only after the SDK reports mail
        // as enabled; the test fails if the wait ends without that.
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        app.startService(new Intent(app, MailContactService.class));
        // signIn returns an Object; anything other than a UserAccountModel fails the test and is
        // shown in the message.
        Object account = mail.signIn(driver, app, "wu@mail.example", "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);

        CommonFolderApiImpl folders = (CommonFolderApiImpl) AccountUtils.getFolderApi("wu@mail.example");
        // An AtomicReference gives the anonymous callback a holder it can write and the lambda can
        // read, since captured locals must be effectively final.
        AtomicReference<FolderModel> inbox = new AtomicReference<>();
        // Each check of the condition sends a new folder query. The condition only becomes true
        // after some onSuccess has stored a folder with isInboxFolder true.
        assertTrue("the inbox was not synced", driver.idleUntil(() -> {
            folders.queryVisibleFolders(false, new ApiCallback<List<FolderModel>>() {
                @Override
                public void onSuccess(List<FolderModel> list) {
                    for (FolderModel f : list) {
                        if (f.isInboxFolder()) {
                            inbox.set(f);
                        }
                    }
                }

                // An error is ignored, so the inbox stays unset and the next check simply queries
                // again.
                @Override
                public void onException(AlimeiSdkException e) {
                }
            });
            return inbox.get() != null;
        }));
        ((CommonMailApiImpl) AccountUtils.getMailApi("wu@mail.example")).startSyncMails(inbox.get().getId(), inbox.get().type, false);

        // Keeps the latest lookup answer so the failure message can show what was suggested.
        List<String> suggested = new ArrayList<>();
        assertTrue("the sender was not suggested: " + suggested, driver.idleUntil(() -> {
            AccountProvider.getMailAdditionalApi("wu@mail.example").blurredLookUpQuery("auditor", 10,
                    new ApiCallback<List<RecipientLookup>>() {
                        @Override
                        public void onSuccess(List<RecipientLookup> list) {
                            // The list is cleared first so it holds only the most recent answer,
                            // not an accumulation of several.
                            suggested.clear();
                            for (RecipientLookup r : list) {
                                suggested.add(r.email);
                            }
                        }

                        @Override
                        public void onException(AlimeiSdkException e) {
                        }
                    });
            return suggested.contains("auditor@mail.example");
        }));
    }
}
