/*
 * Checks that the move page moves a mail on the server. A GreenMail IMAP server gets an extra
 * Archive folder and one inbox mail. After the app logs in and the mailbox signs in, the test
 * calls the SDK's folder and mail APIs directly to find the inbox and the server id of the synced
 * mail. It then opens the move page with the extras the mail list passes, taps the Archive row,
 * and polls the server until Archive holds one message and INBOX none. The callback helper turns a
 * lambda into an ApiCallback that drops null results and errors, so each polling loop simply tries
 * again.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.alimei.adpater.api.impl.CommonFolderApiImpl;
import com.alibaba.alimei.adpater.api.impl.CommonMailApiImpl;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.icegreen.greenmail.user.GreenMailUser;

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

/**
 * The move page (as the mail list opens it for the selected mails) lists the mailbox's folders;
 * picking one moves the mail there on the mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class MailMoveTest {

    /**
     * One address serves as the IMAP email, the IMAP login and the SDK account name.
     */
    private static final String MAILBOX = "he@mail.example";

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

    // A mail moved to another folder on the move page lands in that folder on the server
    @Test
    public void movedMailLandsInTheFolderOnTheServer() throws Exception {
        // GreenMail's setUser takes the email, the login and the password, in that order.
        GreenMailUser user = mail.server.setUser(MAILBOX, MAILBOX, "imap-secret");
        // Archive is created on the server before the mailbox signs in, so the app's folder sync
        // can find it.
        mail.server.getManagers().getImapHostManager().createMailbox(user, "Archive");
        mail.deliver(MAILBOX, "news@mail.example", "Weekly digest", "Read later");
        LwpServer.addUser("13500000637", "secret1", "He");
        assertNotNull("not logged in", driver.logInToHome("13500000637", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        Object account = mail.signIn(driver, app, MAILBOX, "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);

        // The SDK folder API for this account; it is queried from inside the poll below.
        CommonFolderApiImpl folders = (CommonFolderApiImpl) AccountUtils.getFolderApi(MAILBOX);
        AtomicReference<FolderModel> inbox = new AtomicReference<>();
        // Each poll sends a new query. When its callback sees an inbox, it stores it, and the loop
        // stops once the reference is set; a result that comes late is picked up on a later poll.
        assertTrue("the folders were not synced", driver.idleUntil(() -> {
            folders.queryVisibleFolders(false, callback(list -> {
                for (FolderModel f : list) {
                    // If the list holds more than one inbox folder, the last one wins.
                    if (f.isInboxFolder()) {
                        inbox.set(f);
                    }
                }
            }));
            return inbox.get() != null;
        }));
        CommonMailApiImpl mails = (CommonMailApiImpl) AccountUtils.getMailApi(MAILBOX);
        // Starts syncing the inbox by its id and type so that local mails appear for the query
        // below.
        mails.startSyncMails(inbox.get().getId(), inbox.get().type, false);
        AtomicReference<String> serverId = new AtomicReference<>();
        assertTrue("the mail was not synced", driver.idleUntil(() -> {
            // The explicit parameter type lets callback infer T as List<MailSnippetModel>.
            mails.queryAllLocalMails(inbox.get().getId(), callback((List<MailSnippetModel> list) -> {
                if (!list.isEmpty()) {
                    // The first local mail is taken; the server only got one.
                    serverId.set(list.get(0).serverId);
                }
            }));
            return serverId.get() != null;
        }));

        // The folder object and a one-element array of server ids are passed as extras, the same
        // shape the list uses for a selection.
        CMailMovetoFolderActivity page = driver.open(CMailMovetoFolderActivity.class,
                new Intent(app, CMailMovetoFolderActivity.class)
                        .putExtra("account_name", MAILBOX)
                        .putExtra("mail_folder", inbox.get())
                        .putExtra("mail_is_sessionable", false)
                        .putExtra("mail_server_ids", new String[]{serverId.get()}));
        View root = page.getWindow().getDecorView();
        AtomicReference<View> archive = new AtomicReference<>();
        assertTrue("the folders were not offered: " + tags(root), driver.idleUntil(() -> {
            // Rows may only appear once the page has loaded its folders, so the search is repeated
            // on each poll.
            archive.set(folderRow(root, "Archive"));
            return archive.get() != null;
        }));
        // The click goes to the row view's own click listener, not through ListView item-click
        // handling.
        archive.get().performClick();
        // Both counts are checked, so a copy into Archive that leaves the mail in INBOX does not
        // pass.
        assertTrue("the mail did not move on the server", driver.idleUntil(() ->
                mail.server.getManagers().getImapHostManager().getFolder(user, "Archive").getMessageCount() == 1
                        && mail.server.getManagers().getImapHostManager().getFolder(user, "INBOX").getMessageCount() == 0));
    }

    /**
     * Lists every tagged view as "SimpleName=tag; " in depth-first order for the failure message.
     * Unlike folderRow it walks attached children only, not adapter rows.
     */
    private static String tags(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getTag() != null) {
            sb.append(v.getClass().getSimpleName()).append('=').append(v.getTag()).append("; ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(tags(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The row of the folder with the name (its tag is the folder). */
    private static View folderRow(View v, String name) {
        // A view matches when its tag is a FolderModel whose name equals the one asked for; the
        // comparison is case-sensitive.
        if (v.getTag() instanceof FolderModel && name.equals(((FolderModel) v.getTag()).name)) {
            return v;
        }
        // A ListView's rows are built from its adapter for each position, and the first matching
        // row is returned.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getCount(); i++) {
                View row = folderRow(list.getAdapter().getView(i, null, list), name);
                if (row != null) {
                    return row;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = folderRow(((ViewGroup) v).getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * A one-method target, so that a lambda can handle an API result.
     */
    private interface Result<T> {
        void accept(T value);
    }

    /**
     * Wraps a Result in an ApiCallback. Non-null values are forwarded to it, while null results
     * and exceptions are dropped, which leaves the polling loops to retry.
     */
    private static <T> ApiCallback<T> callback(Result<T> result) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T value) {
                if (value != null) {
                    result.accept(value);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
            }
        };
    }
}
