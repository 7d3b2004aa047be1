/*
 * Drives the thread view against a local IMAP mailbox instead of the mail service. setUp creates
 * the app driver and the mailbox host, and tearDown stops both. The test delivers one mail, logs
 * in, waits for the mail SDK, signs in the mailbox and switches to it. It then polls the folder
 * API until the inbox appears, starts its sync, and opens the folder list page until it shows the
 * subject. Finally it polls the local store for the mail's conversation id, opens the thread view
 * with it, and requires the sender's address among the thread view's row texts.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.adpater.api.impl.CommonFolderApiImpl;
import com.alibaba.alimei.adpater.api.impl.CommonMailApiImpl;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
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
import unnamed.AccountHelper;
import unnamed.AccountUtils;
import unnamed.ApiCallback;

/**
 * The thread view, opened as the mail list opens a conversation, lists the conversation's mails
 * that the device holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSessionTest {

    /**
     * The address used to create, fill and sign in the IMAP mailbox.
     */
    private static final String MAILBOX = "lin@mail.example";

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
        // Both hosts are stopped after each test, the mailbox host first, so the next test starts
        // from fresh ones.
        mail.stop();
        driver.stop();
    }

    // The thread view of a conversation lists its mails
    @Test
    public void threadViewListsTheConversationsMails() {
        mail.addMailbox(MAILBOX, "imap-secret");
        mail.deliver(MAILBOX, "kai@mail.example", "Quarterly plan", "Draft attached");
        LwpServer.addUser("13500000634", "secret1", "Lin");
        assertNotNull("not logged in", driver.logInToHome("13500000634", "secret1"));
        // The mailbox sign-in is only tried once the SDK reports mail as enabled.
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        Object account = mail.signIn(driver, app, MAILBOX, "imap-secret");
        // The sign-in result goes into the message, so a failure shows what came back instead of
        // an account.
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);
        AccountHelper.switchAccount(MAILBOX);

        CommonFolderApiImpl folders = (CommonFolderApiImpl) AccountUtils.getFolderApi(MAILBOX);
        AtomicReference<FolderModel> inbox = new AtomicReference<>();
        AtomicReference<Object> found = new AtomicReference<>();
        // Every poll issues a new query, whose callback may land on a later poll, so the result is
        // kept in found and scanned on each pass until an inbox folder turns up; errors are
        // ignored and the next poll retries.
        assertTrue("the inbox was not synced", driver.idleUntil(() -> {
            folders.queryVisibleFolders(false, new ApiCallback<List<FolderModel>>() {
                @Override
                public void onSuccess(List<FolderModel> list) {
                    found.set(list);
                }

                @Override
                public void onException(AlimeiSdkException e) {
                }
            });
            // The instanceof check both skips the null before any callback has run and lets found
            // hold the list without a type.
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
        // The sync is started here so that the local store gets the mail before the list page and
        // the conversation lookup read it.
        mails.startSyncMails(inbox.get().getId(), inbox.get().type, false);
        // The list page opens on the inbox through the mail_folder_id extra.
        MailSpeciListActivity list = driver.open(MailSpeciListActivity.class,
                new Intent(app, MailSpeciListActivity.class).putExtra("mail_folder_id", inbox.get().getId()));
        View listRoot = list.getWindow().getDecorView();
        assertTrue("the inbox did not list the mail", driver.idleUntil(() -> texts(listRoot).contains("Quarterly plan")));

        // the list opens a conversation by its id (a mail of no thread is its own conversation);
        // the thread view lists its mails under the subject, each with its sender
        AtomicReference<String> cid = new AtomicReference<>();
        // Polls the device store because the list page showing the subject does not expose the
        // mail's conversation id.
        assertTrue("the mail is not on the device", driver.idleUntil(() -> {
            mails.queryAllLocalMails(inbox.get().getId(), new ApiCallback<List<MailSnippetModel>>() {
                @Override
                public void onSuccess(List<MailSnippetModel> all) {
                    if (all != null && !all.isEmpty()) {
                        MailSnippetModel m = all.get(0);
                        // A mail with no thread has a null or empty conversation id, so its server
                        // id stands in: a mail with server id 17 and an empty conversationId gives
                        // a cid of 17.
                        cid.set(m.conversationId == null || m.conversationId.isEmpty() ? m.serverId : m.conversationId);
                    }
                }

                @Override
                public void onException(AlimeiSdkException e) {
                }
            });
            return cid.get() != null;
        }));
        // Opens the thread view the way the list does, with the conversation id, its subject, the
        // inbox folder, a count of 1 and a null last argument.
        AccountHelper.openMailSession(list, MAILBOX, cid.get(), "Quarterly plan", inbox.get(), 1, null);
        MailSessionActivity page = driver.open(MailSessionActivity.class, driver.waitForActivity(MailSessionActivity.class));
        View root = page.getWindow().getDecorView();
        // The sender must appear in a list row; rows only reads list views, so the subject shown
        // in a title does not count.
        boolean listed = driver.idleUntil(() -> rows(root).contains("kai@mail.example"));
        assertTrue("the thread's mail was not listed: " + rows(root), listed);
    }

    /** The texts of the list rows (the thread's mails). */
    private static List<String> rows(View v) {
        List<String> out = new ArrayList<>();
        // A visible list is read through its adapter, with a fresh view built per item so
        // off-screen rows count; other visible groups are searched recursively, and anything else
        // adds nothing.
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) {
                    out.addAll(texts(row));
                }
            }
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Collects the non-empty texts of a visible view tree depth first, expanding list views
     * through their adapter as rows does; a hidden view drops its whole subtree.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
