/*
 * Checks end to end that a group chat tagged with a mail conversation id opens that conversation
 * from the Mail entry on the chat's app panel. Each test gets a fresh AppDriver and ImapMailboxes
 * in setUp, and tearDown stops both. The test seeds a mailbox and one mail, then creates two
 * users, a group whose mail_cid extra names the thread, and an org that holds the chat and a mail
 * app. It then logs in, signs the mailbox in and syncs it. syncedThread fills the shared inbox
 * reference that the folder-list intent reads later, so it must run before that page opens; texts
 * and clickable walk view trees to find what the screens show.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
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
import com.alibaba.android.dingtalkim.activities.ChatMsgV2Activity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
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
import standin.server.ContractServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import unnamed.AccountHelper;
import unnamed.AccountUtils;
import unnamed.ApiCallback;
import unnamed.AppResources2;
import unnamed.MicroAppManager;

/**
 * A group chat that stands for a mail thread (its "mail_cid"): the org's mail app on the chat's
 * app panel opens that thread in the mailbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MailChatBridgeTest {

    /**
     * Mailbox address used as the IMAP account on the mail server and as the account name for the
     * SDK's folder and mail APIs.
     */
    private static final String MAILBOX = "qin@mail.example";

    private AppDriver driver;
    private Application app;
    private ImapMailboxes mail;
    /**
     * Set by syncedThread once the inbox folder is found; it stays null until then, and the test
     * reads its id afterwards for the folder list, so the sync has to come first.
     */
    private final AtomicReference<FolderModel> inbox = new AtomicReference<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        mail = new ImapMailboxes();
    }

    @After
    public void tearDown() {
        // The mail servers are stopped before the app driver; both are built anew for each test.
        mail.stop();
        driver.stop();
    }

    // The mail app of a group chat opens the chat's mail thread
    @Test
    public void chatMailAppOpensTheChatsMailThread() {
        // The mailbox has to exist on the mail server before a mail can be delivered to it or the
        // app can sign in with it.
        mail.addMailbox(MAILBOX, "imap-secret");
        mail.deliver(MAILBOX, "kai@mail.example", "Site visit", "Bring the plans");
        long me = LwpServer.addUser("13500000644", "secret1", "Qin");
        long kai = LwpServer.addUser("13500000645", "secret2", "Kai");
        // the chat made from the inbox's first mail (the sync names it by folder and uid)
        String cid = ImServices.createGroup("13500000645", "secret2", "Site visit", 0L,
                Collections.singletonMap("mail_cid", "INBOX_1"), "about the visit", me);
        // The org joins the chat cid and both users, so the chat's app panel can list the org's
        // apps, including the mail app added next.
        long org = ContractServices.addOrg("ding_corp_site", "Site Works", cid, me, kai);
        ContractServices.addApp(org, "mail", 7001L, "Mail", 16L);
        HomeActivity home = driver.logInToHome("13500000644", "secret1");
        assertNotNull("not logged in", home);
        // The mail SDK starts only after login, so signing in the mailbox waits for isMailEnabled
        // to turn true.
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        assertTrue("the mailbox did not sign in", mail.signIn(driver, app, MAILBOX, "imap-secret") instanceof UserAccountModel);
        // The mailbox is made the current account by its address before the sync and before any
        // mail page opens.
        AccountHelper.switchAccount(MAILBOX);
        // The synced mail's conversation id must equal the group's mail_cid, or the Mail entry
        // would point at a thread other than this one.
        assertEquals("INBOX_1", syncedThread());
        // the user has looked at the inbox (the mail loader holds its conversations)
        MailSpeciListActivity list = driver.open(MailSpeciListActivity.class,
                new Intent(app, MailSpeciListActivity.class).putExtra("mail_folder_id", inbox.get().getId()));
        // Texts are read from the decor view, so the whole window is searched, list rows included.
        View listRoot = list.getWindow().getDecorView();
        assertTrue("the inbox did not list the mail", driver.idleUntil(() -> texts(listRoot).contains("Site visit")));
        // The app panel can offer the Mail entry only after the org's apps are in MicroAppManager.
        assertTrue("the org's apps were not loaded", driver.idleUntil(() -> !MicroAppManager.getInstance().listOrgApps().isEmpty()));

        // Opens the group through a conversation URL that carries its cid, then takes the
        // ChatMsgV2Activity intent that this navigation started.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/conversation?cid=" + cid), null);
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        // The add_app button brings up the chat's app panel, where the org's Mail entry is looked
        // for.
        chat.findViewById(AppResources2.id.add_app).performClick();
        View root = chat.getWindow().getDecorView();
        // clickable gives the nearest clickable ancestor of the shown Mail label, so the later
        // click lands on the panel item and not on the bare text view.
        assertTrue("the chat offers no mail app: " + texts(root), driver.idleUntil(() -> clickable(root, "Mail") != null));
        clickable(root, "Mail").performClick();

        // A MailSessionActivity intent shows that the thread was opened; the page then has to list
        // the sender's address once its mails load.
        Intent session = driver.waitForActivity(MailSessionActivity.class);
        assertNotNull("the mail thread did not open", session);
        MailSessionActivity page = driver.open(MailSessionActivity.class, session);
        View pageRoot = page.getWindow().getDecorView();
        assertTrue("the thread's mail was not listed: " + texts(pageRoot), driver.idleUntil(() -> texts(pageRoot).contains("kai@mail.example")));
    }

    /** The conversation id of the one mail of the inbox, once synced. */
    private String syncedThread() {
        // Two waits in a row: first find the inbox among the visible folders, then start its sync
        // and wait for a mail stored on the device.
        CommonFolderApiImpl folders = (CommonFolderApiImpl) AccountUtils.getFolderApi(MAILBOX);
        assertTrue("the inbox was not synced", driver.idleUntil(() -> {
            // The query may answer after the call returns, so the condition checks the stored
            // inbox instead of the call itself.
            folders.queryVisibleFolders(false, callback((List<FolderModel> list) -> {
                for (FolderModel f : list) {
                    if (f.isInboxFolder()) {
                        inbox.set(f);
                    }
                }
            }));
            return inbox.get() != null;
        }));
        CommonMailApiImpl mails = (CommonMailApiImpl) AccountUtils.getMailApi(MAILBOX);
        // Mail sync is started explicitly once the inbox is known; the next wait only reads what
        // the device holds locally.
        mails.startSyncMails(inbox.get().getId(), inbox.get().type, false);
        AtomicReference<String> cid = new AtomicReference<>();
        assertTrue("the mail was not synced", driver.idleUntil(() -> {
            mails.queryAllLocalMails(inbox.get().getId(), callback((List<MailSnippetModel> all) -> {
                if (!all.isEmpty()) {
                    MailSnippetModel m = all.get(0);
                    // A null or empty conversationId falls back to the mail's serverId; for
                    // example, conversationId null and serverId INBOX_1 gives INBOX_1.
                    cid.set(m.conversationId == null || m.conversationId.isEmpty() ? m.serverId : m.conversationId);
                }
            }));
            return cid.get() != null;
        }));
        return cid.get();
    }

    /**
     * One-method listener that lets callback turn a lambda into an ApiCallback.
     */
    private interface Result<T> {
        void accept(T value);
    }

    /**
     * Passes on only non-null results and drops every error, so a failed query leaves the
     * waited-for reference unset and the wait's condition false.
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

    /** The first clickable view that shows the text or holds a view that does, or null. */
    private static View clickable(View v, String text) {
        // Matches only a shown TextView whose text equals the label exactly; contentEquals
        // compares against any CharSequence, spanned text included.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            View at = v;
            // Climbs the parents until a clickable view is found; if none is, at ends as null and
            // that null is returned at once, without trying other subtrees.
            while (at != null && !at.isClickable()) {
                at = at.getParent() instanceof View ? (View) at.getParent() : null;
            }
            return at;
        }
        // Children are searched depth first in child order, and the first hit wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gathers the non-empty texts of visible views, depth first; a view that is not VISIBLE drops
     * its whole subtree.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // ListView rows are taken from the adapter and not from the laid-out children, so rows off
        // screen are included; each getView call builds a fresh row with no convertView.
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
