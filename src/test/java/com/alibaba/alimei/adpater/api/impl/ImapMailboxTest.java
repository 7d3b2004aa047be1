/*
 * Runs a loopback IMAP/SMTP server from ImapMailboxes that holds one mailbox with one delivered
 * mail. After an app login, and once the mail SDK reports it is enabled, the test signs that
 * mailbox in. It polls the folder API until an inbox folder appears, starts one mail sync on it
 * and polls the local mails until the delivered subject shows up. Then it sends a reply and waits
 * until the server has received a second message. Every poll goes through callback(), which stores
 * the result or an error string in an AtomicReference that the idle loop reads.
 */
package com.alibaba.alimei.adpater.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import java.util.ArrayList;
import java.util.Collections;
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
import unnamed.AccountUtils;
import unnamed.ApiCallback;
import unnamed.NewMailModel;

/**
 * A mailbox of another provider signs in with the IMAP and SMTP servers the user gives (a mail
 * server on loopback), its folders and inbox sync into the mail database, and a mail written in
 * it goes out through SMTP.
 */
@RunWith(RobolectricTestRunner.class)
public class ImapMailboxTest {

    private static final String MAILBOX = "lin@mail.example";
    private static final String PASSWORD = "imap-secret";

    private AppDriver driver;
    private Application app;
    private ImapMailboxes mail;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // A new server and mailbox are made before each test; tearDown stops the server before the
        // driver.
        mail = new ImapMailboxes();
        mail.addMailbox(MAILBOX, PASSWORD);
    }

    @After
    public void tearDown() {
        mail.stop();
        driver.stop();
    }

    // An IMAP/SMTP mailbox signs in, its inbox syncs into the local mails, and a mail written in it is sent through SMTP
    @Test
    public void imapMailboxSignsInSyncsAndSends() throws Exception {
        // Delivered before the login, so the inbox already holds this mail when the sync runs.
        mail.deliver(MAILBOX, "boss@mail.example", "Quarterly report", "Numbers attached");
        LwpServer.addUser("13500000655", "secret1", "Lin");
        assertNotNull("not logged in", driver.logInToHome("13500000655", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        // signIn returns a plain Object; anything other than a UserAccountModel counts as failure
        // and is shown in the message.
        Object account = mail.signIn(driver, app, MAILBOX, PASSWORD);
        assertTrue("the sign-in failed: " + account, account instanceof UserAccountModel);

        CommonFolderApiImpl folders = (CommonFolderApiImpl) AccountUtils.getFolderApi(MAILBOX);
        AtomicReference<FolderModel> inbox = new AtomicReference<>();
        AtomicReference<Object> found = new AtomicReference<>();
        assertTrue("the inbox was not synced", driver.idleUntil(() -> {
            // The query is issued again on each poll and found keeps the latest answer; a non-List
            // answer, such as an error string, is skipped until a later poll.
            folders.queryVisibleFolders(false, callback(found));
            if (found.get() instanceof List) {
                for (Object f : (List<?>) found.get()) {
                    if (((FolderModel) f).isInboxFolder()) {
                        inbox.set((FolderModel) f);
                    }
                }
            }
            return inbox.get() != null;
        }));

        CommonMailApiImpl mails = (CommonMailApiImpl) AccountUtils.getMailApi(MAILBOX);
        // The sync is started once, outside the poll; the loop below only re-reads the local
        // mails.
        mails.startSyncMails(inbox.get().getId(), inbox.get().type, false);
        List<String> subjects = new ArrayList<>();
        AtomicReference<Object> local = new AtomicReference<>();
        assertTrue("the inbox mails were not synced: " + subjects, driver.idleUntil(() -> {
            mails.queryAllLocalMails(inbox.get().getId(), callback(local));
            // Cleared on each poll so the failure message lists only the latest subjects.
            subjects.clear();
            if (local.get() instanceof List) {
                for (Object m : (List<?>) local.get()) {
                    subjects.add(((MailSnippetModel) m).subject);
                }
            }
            return subjects.contains("Quarterly report");
        }));

        NewMailModel reply = new NewMailModel();
        reply.fromAddress = new AddressModel(MAILBOX, "Lin");
        reply.to = Collections.singletonList(new AddressModel("boss@mail.example", "Boss"));
        reply.subject = "Re: Quarterly report";
        reply.textContent = "Thanks";
        mails.sendMail(reply);
        // Waits for two received messages and reads the second one (index 1) as the reply.
        assertTrue("the mail did not go out", driver.idleUntil(() -> mail.server.getReceivedMessages().length >= 2));
        assertEquals("Re: Quarterly report", mail.server.getReceivedMessages()[1].getSubject());
    }

    /**
     * The callback stores the value on success, the text "null" for a null value, and the API
     * error and message on an exception, so after any answer the polls find a non-null result.
     */
    private static <T> ApiCallback<T> callback(AtomicReference<Object> result) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value == null ? "null" : value);
            }

            @Override
            public void onException(AlimeiSdkException e) {
                result.set(e == null ? "error" : e.getApiError() + " " + e.getErrorMsg());
            }
        };
    }
}
