/*
 * Two checks of one folder's mail list. The first delivers a mail, logs in, signs the mailbox in,
 * finds the inbox through the folder API and starts its sync. It then opens the folder list by
 * folder id and looks for the mail's subject among the window's texts. The second calls
 * loadHistoryMails directly, with no login, and expects a plain false answer rather than an error.
 * texts flattens the visible view tree and reads ListView rows from the adapter.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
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
import unnamed.AccountProvider;
import unnamed.AccountUtils;
import unnamed.ApiCallback;

/**
 * The list of one mail folder shows the mails the device holds for that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MailFolderListTest {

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

    // The list of one folder (by its id) shows that folder's mails
    @Test
    public void folderListShowsItsMails() {
        mail.addMailbox("tao@mail.example", "imap-secret");
        mail.deliver("tao@mail.example", "ops@mail.example", "Server window", "Sunday 2am");
        LwpServer.addUser("13500000636", "secret1", "Tao");
        assertNotNull("not logged in", driver.logInToHome("13500000636", "secret1"));
        // The mail SDK starts only after login, so sign-in waits for isMailEnabled.
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        Object account = mail.signIn(driver, app, "tao@mail.example", "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);
        AccountHelper.switchAccount("tao@mail.example");

        CommonFolderApiImpl folders = (CommonFolderApiImpl) AccountUtils.getFolderApi("tao@mail.example");
        AtomicReference<FolderModel> inbox = new AtomicReference<>();
        // Holds the raw folder list from the callback; typed as Object so the instanceof check
        // below also passes over a value still unset.
        AtomicReference<Object> found = new AtomicReference<>();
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
            // The inbox is picked in the condition and not in the callback, from whatever answer
            // has arrived by then.
            if (found.get() instanceof List) {
                for (Object f : (List<?>) found.get()) {
                    if (((FolderModel) f).isInboxFolder()) {
                        inbox.set((FolderModel) f);
                    }
                }
            }
            return inbox.get() != null;
        }));
        ((CommonMailApiImpl) AccountUtils.getMailApi("tao@mail.example")).startSyncMails(inbox.get().getId(), inbox.get().type, false);

        MailSpeciListActivity page = driver.open(MailSpeciListActivity.class,
                new Intent(app, MailSpeciListActivity.class).putExtra("mail_folder_id", inbox.get().getId()));
        View root = page.getWindow().getDecorView();
        // The root's texts go into the failure message, so a miss shows what the page did list.
        assertTrue("the folder's mails were not listed: " + texts(root), driver.idleUntil(() -> texts(root).contains("Server window")));
    }

    // loading older mails of a folder none of whose mails the list holds still answers, with no more mails
    @Test
    public void historyLoadWithoutAnOldestMailAnswers() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Folder id 1, count 0 and no oldest mail; the answer is read straight after the call with
        // no wait, so the callback has to run before the call returns.
        AccountProvider.getMailApi("tao@dingtalk.com").loadHistoryMails(1L, 0, null, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean more) {
                answer.set(more);
            }

            @Override
            public void onException(AlimeiSdkException e) {
                // Errors are stored too, so a failure shows up as an exception object in the
                // assertion instead of as null.
                answer.set(e);
            }
        });
        // FALSE means the call answered and reported no more mails; null would mean no answer came
        // back during the call.
        assertEquals(Boolean.FALSE, answer.get());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree from the result.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Rows come from the adapter, a fresh view per position with no convertView, so rows
            // off screen are counted too.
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
