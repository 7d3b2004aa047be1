/*
 * Exercises the compose page against an in-process GreenMail server: a written mail sent over
 * SMTP, an unsent one kept in the server's Drafts folder, a reply to and a forward of a synced
 * inbox mail, and a share of several files. setUp creates the mailbox and its Drafts folder before
 * any step, because the draft check reads that folder on the server. The one test runs these steps
 * in sequence and relies on the order of the server's received messages: the delivered Budget mail
 * comes first, the sent one second. openCompose and write fill a page through its fields, and
 * syncedMail finds the server id that the reply and forward intents need.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.alibaba.alimei.adpater.api.impl.CommonFolderApiImpl;
import com.alibaba.alimei.adpater.api.impl.CommonMailApiImpl;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.mail.widget.RecipientsAddressPanel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.ImapMailboxes;
import standin.server.ImServices;
import standin.server.LwpServer;
import unnamed.AccountHelper;
import unnamed.AccountUtils;
import unnamed.ApiCallback;
import unnamed.AppResources;
import unnamed.RichTextSupport;

/**
 * The compose page (route /mail/compose.html) of a mailbox on the mail server: a mail written
 * there goes out through SMTP, and one left unsent is kept as a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class MailComposeTest {

    private static final String MAILBOX = "wen@mail.example";
    /**
     * Same password for the mailbox on the mail server and for the app's sign-in.
     */
    private static final String PASSWORD = "imap-secret";

    private AppDriver driver;
    private Application app;
    private ImapMailboxes mail;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        mail = new ImapMailboxes();
        // The mailbox user has to exist before it can be looked up to create its Drafts folder.
        mail.addMailbox(MAILBOX, PASSWORD);
        try {
            // the mailbox's draft folder, as mail servers keep one
            mail.server.getManagers().getImapHostManager().createMailbox(
                    mail.server.getManagers().getUserManager().getUser(MAILBOX), "Drafts");
        } catch (Exception e) {
            // Any failure creating the folder fails setup as an AssertionError, since the draft
            // check depends on that folder.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        mail.stop();
        driver.stop();
    }

    // A mail written on the compose page reaches the recipient's server (to, subject, body); one left unsent is kept as a draft;
    // a reply goes to the sender of the mail it answers
    @Test
    public void writtenMailIsSentAndUnsentOneKeptAsDraft() throws Exception {
        // This delivered mail is the server's first received message, so the mail sent below sits
        // at index 1.
        mail.deliver(MAILBOX, "boss@mail.example", "Budget", "Please check the figures.");
        long uid = LwpServer.addUser("13500000633", "secret1", "Wen");
        assertNotNull("not logged in", driver.logInToHome("13500000633", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        assertTrue("the sign-in failed", mail.signIn(driver, app, MAILBOX, PASSWORD) instanceof UserAccountModel);
        // the user's plain-text compose setting (rich text off), as the server holds it
        ImServices.setCloudSetting(uid, "dt_feature_switch", "mail_rich_text", "1");
        // No compose page opens until RichTextSupport reports rich text off.
        assertTrue("the setting did not reach the app", driver.idleUntil(() -> !RichTextSupport.isEnabled()));

        MailComposeActivity page = openCompose();
        write(page, "boss@mail.example", "Quarterly report", "Numbers attached.");
        page.findViewById(AppResources.IdRes.compose_send).performClick();
        // Two or more received messages means the delivered mail plus the one just sent; index 1
        // is then the sent one.
        assertTrue("the mail did not go out", driver.idleUntil(() -> mail.server.getReceivedMessages().length >= 2));
        MimeMessage sent = mail.server.getReceivedMessages()[1];
        assertEquals("Quarterly report", sent.getSubject());
        // The regex strips any display name and angle brackets, so 'Name <addr>' becomes 'addr',
        // while a bare address stays as it is.
        assertEquals("boss@mail.example", sent.getRecipients(Message.RecipientType.TO)[0].toString().replaceAll(".*<|>.*", ""));
        // The whole raw message is the failure text, so a mismatch shows what actually went out.
        assertTrue(GreenMailUtil.getWholeMessage(sent), GreenMailUtil.getBody(sent).contains("Numbers attached."));
        // A successful send finishes the compose page.
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));

        MailComposeActivity draftPage = openCompose();
        write(draftPage, "lin@mail.example", "Plan for May", "First ideas");
        // Back, not Send, is what has to keep the draft; the wait needs both the page finishing
        // and the subject showing up in a server draft folder.
        draftPage.onBackPressed();
        assertTrue("the draft was not kept", driver.idleUntil(() -> draftPage.isFinishing()
                && draftSubjects().contains("Plan for May")));
        // Counts every received message that carries the draft's subject; the assertion allows
        // exactly one.
        long planMails = 0;
        for (MimeMessage m : mail.server.getReceivedMessages()) {
            planMails += "Plan for May".equals(m.getSubject()) ? 1 : 0;
        }
        assertEquals("the draft was also sent", 1, planMails);
        // Reply, forward and share run in this same test, so they use the signed-in mailbox and
        // its delivered Budget mail.
        replyAndForward();
        shareSeveralFiles();
    }

    /** Several files shared from another app at once (SEND_MULTIPLE with a mime type) all become attachments. */
    private void shareSeveralFiles() {
        // Two content URIs of one mime type; the page has to list both in pickedAttachments.
        java.util.ArrayList<Uri> files = new java.util.ArrayList<>();
        files.add(Uri.parse("content://com.example.files/report.pdf"));
        files.add(Uri.parse("content://com.example.files/notes.pdf"));
        // No compose route here: the share intent itself, with its action, type, account_name and
        // stream list, opens the page.
        MailComposeActivity page = driver.open(MailComposeActivity.class, new Intent(app, MailComposeActivity.class)
                .setAction(Intent.ACTION_SEND_MULTIPLE).setType("application/pdf").putExtra("account_name", MAILBOX)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
        assertTrue("the shared files were not attached", driver.idleUntil(() -> page.composeFragment.pickedAttachments.size() == 2));
    }

    /** A reply to a mail of the inbox goes to its sender under its subject, from the mailbox, with its quote; a forward offers the quote too. */
    private void replyAndForward() throws Exception {
        // The reply and forward intents name the answered mail by the server id the sync stored.
        String serverId = syncedMail();

        MailComposeActivity reply = driver.open(MailComposeActivity.class, new Intent(app, MailComposeActivity.class)
                .setAction("com.alibaba.alimei.intent.action.REPLY").putExtra("account_name", MAILBOX).putExtra("server_id", serverId));
        TextView quote = reply.findViewById(AppResources.IdRes.compose_quote);
        // One prefilled recipient in the to panel shows that the answered mail was loaded.
        assertTrue("the mail answered was not loaded", driver.idleUntil(() -> reply.composeFragment.toPanel != null
                && reply.composeFragment.toPanel.getAllRecipient().size() == 1));
        // The subject gets a 'Re: ' prefix, the title shows the reply label, and the sender shown
        // in hintFromView is the mailbox itself.
        assertEquals("Re: Budget", reply.composeFragment.subjectEdit.getText().toString());
        assertEquals(app.getString(AppResources.StringRes2.compose_reply_title),
                ((TextView) reply.findViewById(AppResources.IdRes.compose_title_text)).getText().toString());
        assertEquals(MAILBOX, reply.composeFragment.hintFromView.getText().toString());
        assertEquals(View.VISIBLE, quote.getVisibility());
        // Before any tap the quote shows its 'show' label; after the tap it must switch to the
        // 'hide' label once the body has come in.
        assertEquals(app.getString(AppResources.StringRes2.compose_quote_show), quote.getText().toString());
        // shown on a tap: the quoted mail's body is fetched from the IMAP server by the part id the sync stored
        quote.performClick();
        assertTrue("the quote was not loaded: " + quote.getText(), driver.idleUntil(() ->
                app.getString(AppResources.StringRes2.compose_quote_hide).contentEquals(quote.getText())));
        android.widget.EditText bodyView = reply.findViewById(AppResources.IdRes.body_text);
        bodyView.requestFocus();
        bodyView.setText("Checked, all fine.");
        // Counting before the send lets the wait spot this reply however many messages the earlier
        // steps left on the server.
        int before = mail.server.getReceivedMessages().length;
        reply.findViewById(AppResources.IdRes.compose_send).performClick();
        assertTrue("the reply did not go out", driver.idleUntil(() -> mail.server.getReceivedMessages().length > before));
        MimeMessage sent = null;
        // Keeps the last received message whose subject has Budget and whose sender is the
        // mailbox; the delivered original came from another address, so it never matches.
        for (MimeMessage m : mail.server.getReceivedMessages()) {
            sent = m.getSubject().contains("Budget") && m.getFrom()[0].toString().contains(MAILBOX) ? m : sent;
        }
        assertNotNull("the reply did not go out", sent);
        assertEquals("boss@mail.example", sent.getRecipients(Message.RecipientType.TO)[0].toString().replaceAll(".*<|>.*", ""));
        String body = GreenMailUtil.getWholeMessage(sent);
        assertTrue(body, body.contains("Checked, all fine."));
        // The answered mail's body text inside the reply shows that the quote went out with it.
        assertTrue("the reply does not carry the quoted mail: " + body, body.contains("Please check the figures."));

        MailComposeActivity forward = driver.open(MailComposeActivity.class, new Intent(app, MailComposeActivity.class)
                .setAction("com.alibaba.alimei.intent.action.FORWARD").putExtra("account_name", MAILBOX).putExtra("server_id", serverId));
        // The forward is only checked for its own title and a visible quote; it is never sent.
        assertEquals(app.getString(AppResources.StringRes2.compose_forward_title),
                ((TextView) forward.findViewById(AppResources.IdRes.compose_title_text)).getText().toString());
        assertEquals(View.VISIBLE, forward.findViewById(AppResources.IdRes.compose_quote).getVisibility());
    }

    /** The server id of the one mail of the inbox, once synced into the app. */
    private String syncedMail() {
        // First wait finds the inbox among the visible folders, the second waits for its sync to
        // store a mail locally; both conditions read references that the callbacks fill, since
        // answers may come after the query call.
        CommonFolderApiImpl folders = (CommonFolderApiImpl) AccountUtils.getFolderApi(MAILBOX);
        AtomicReference<FolderModel> inbox = new AtomicReference<>();
        assertTrue("the folders were not synced", driver.idleUntil(() -> {
            folders.queryVisibleFolders(false, callback(list -> {
                for (FolderModel f : list) {
                    if (f.isInboxFolder()) {
                        inbox.set(f);
                    }
                }
            }));
            return inbox.get() != null;
        }));
        CommonMailApiImpl mails = (CommonMailApiImpl) AccountUtils.getMailApi(MAILBOX);
        mails.startSyncMails(inbox.get().getId(), inbox.get().type, false);
        AtomicReference<String> serverId = new AtomicReference<>();
        assertTrue("the mail was not synced", driver.idleUntil(() -> {
            mails.queryAllLocalMails(inbox.get().getId(), callback((List<MailSnippetModel> list) -> {
                if (!list.isEmpty()) {
                    // Takes the first local mail's server id; only one mail was delivered to this
                    // mailbox.
                    serverId.set(list.get(0).serverId);
                }
            }));
            return serverId.get() != null;
        }));
        return serverId.get();
    }

    private interface Result<T> {
        void accept(T value);
    }

    /**
     * Passes on non-null results only and ignores errors, leaving the waited-for reference unset.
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

    /** Subjects of the mails in the mailbox's draft folders on the server. */
    private java.util.List<String> draftSubjects() {
        // Lists every folder of the user on the server and keeps those whose lower-cased name
        // contains 'draft', so 'Drafts' and similar names both count.
        java.util.List<String> subjects = new java.util.ArrayList<>();
        try {
            com.icegreen.greenmail.user.GreenMailUser user = mail.server.getManagers().getUserManager().getUser(MAILBOX);
            com.icegreen.greenmail.imap.ImapHostManager imap = mail.server.getManagers().getImapHostManager();
            for (com.icegreen.greenmail.store.MailFolder folder : imap.listMailboxes(user, "*")) {
                if (folder.getName().toLowerCase().contains("draft")) {
                    for (com.icegreen.greenmail.store.StoredMessage message : folder.getMessages()) {
                        subjects.add(message.getMimeMessage().getSubject());
                    }
                }
            }
        } catch (Exception e) {
            // A server store error fails the check as an AssertionError instead of passing for an
            // empty draft list.
            throw new AssertionError(e);
        }
        return subjects;
    }

    private MailComposeActivity openCompose() {
        // Opens the page the way the app routes to it: a VIEW intent for the compose URL, kept to
        // this package, naming the mailbox by account_name.
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse(AccountHelper.MAIL_COMPOSE_URL)).putExtra("account_name", MAILBOX);
        route.setPackage(app.getPackageName());
        MailComposeActivity page = driver.open(MailComposeActivity.class, route);
        // The to panel may not exist yet when the page opens, and write uses it at once, so this
        // waits for it.
        driver.idleUntil(() -> page.composeFragment.toPanel != null);
        return page;
    }

    private void write(MailComposeActivity page, String to, String subject, String body) {
        RecipientsAddressPanel toPanel = page.composeFragment.toPanel;
        // showEditor brings up the panel's address field; the loop keeps the last
        // AutoCompleteTextView child as that field.
        toPanel.showEditor();
        AutoCompleteTextView editor = null;
        for (int i = 0; i < toPanel.getChildCount(); i++) {
            if (toPanel.getChildAt(i) instanceof AutoCompleteTextView) {
                editor = (AutoCompleteTextView) toPanel.getChildAt(i);
            }
        }
        assertNotNull("no recipient field", editor);
        editor.setText(to);
        // IME_ACTION_NEXT turns the typed address into a recipient, which the final assertion
        // counts as exactly one.
        editor.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        page.composeFragment.subjectEdit.requestFocus();
        page.composeFragment.subjectEdit.setText(subject);
        android.widget.EditText bodyView = page.findViewById(AppResources.IdRes.body_text);
        bodyView.requestFocus();
        bodyView.setText(body);
        assertEquals(1, toPanel.getAllRecipient().size());
    }
}
