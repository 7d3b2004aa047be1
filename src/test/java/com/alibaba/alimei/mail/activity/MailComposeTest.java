package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.mail.widget.RecipientsAddressPanel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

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
import unnamed.AppResources;
import unnamed.RichTextSupport;

/**
 * The compose page (route /mail/compose.html) of a mailbox on the mail server: a mail written
 * there goes out through SMTP, and one left unsent is kept as a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class MailComposeTest {

    private static final String MAILBOX = "wen@mail.example";
    private static final String PASSWORD = "imap-secret";

    private AppDriver driver;
    private Application app;
    private ImapMailboxes mail;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        mail = new ImapMailboxes();
        mail.addMailbox(MAILBOX, PASSWORD);
        try {
            // the mailbox's draft folder, as mail servers keep one
            mail.server.getManagers().getImapHostManager().createMailbox(
                    mail.server.getManagers().getUserManager().getUser(MAILBOX), "Drafts");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        mail.stop();
        driver.stop();
    }

    // E6-33: a mail written on the compose page reaches the recipient's server (to, subject, body); one left unsent is kept as a draft
    @Test
    public void writtenMailIsSentAndUnsentOneKeptAsDraft() throws Exception {
        long uid = LwpServer.addUser("13500000633", "secret1", "Wen");
        assertNotNull("not logged in", driver.logInToHome("13500000633", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        assertTrue("the sign-in failed", mail.signIn(driver, app, MAILBOX, PASSWORD) instanceof UserAccountModel);
        // the user's plain-text compose setting (rich text off), as the server holds it
        ImServices.setCloudSetting(uid, "dt_feature_switch", "mail_rich_text", "1");
        assertTrue("the setting did not reach the app", driver.idleUntil(() -> !RichTextSupport.isEnabled()));

        MailComposeActivity page = openCompose();
        write(page, "boss@mail.example", "Quarterly report", "Numbers attached.");
        page.findViewById(AppResources.IdRes.compose_send).performClick();
        assertTrue("the mail did not go out", driver.idleUntil(() -> mail.server.getReceivedMessages().length >= 1));
        MimeMessage sent = mail.server.getReceivedMessages()[0];
        assertEquals("Quarterly report", sent.getSubject());
        assertEquals("boss@mail.example", sent.getRecipients(Message.RecipientType.TO)[0].toString().replaceAll(".*<|>.*", ""));
        assertTrue(GreenMailUtil.getWholeMessage(sent), GreenMailUtil.getBody(sent).contains("Numbers attached."));
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));

        MailComposeActivity draftPage = openCompose();
        write(draftPage, "lin@mail.example", "Plan for May", "First ideas");
        draftPage.onBackPressed();
        assertTrue("the draft was not kept", driver.idleUntil(() -> draftPage.isFinishing()
                && draftSubjects().contains("Plan for May")));
        long planMails = 0;
        for (MimeMessage m : mail.server.getReceivedMessages()) {
            planMails += "Plan for May".equals(m.getSubject()) ? 1 : 0;
        }
        assertEquals("the draft was also sent", 1, planMails);
    }

    /** Subjects of the mails in the mailbox's draft folders on the server. */
    private java.util.List<String> draftSubjects() {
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
            throw new AssertionError(e);
        }
        return subjects;
    }

    private MailComposeActivity openCompose() {
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse(AccountHelper.MAIL_COMPOSE_URL)).putExtra("account_name", MAILBOX);
        route.setPackage(app.getPackageName());
        MailComposeActivity page = driver.open(MailComposeActivity.class, route);
        driver.idleUntil(() -> page.composeFragment.toPanel != null);
        return page;
    }

    private void write(MailComposeActivity page, String to, String subject, String body) {
        RecipientsAddressPanel toPanel = page.composeFragment.toPanel;
        toPanel.showEditor();
        AutoCompleteTextView editor = null;
        for (int i = 0; i < toPanel.getChildCount(); i++) {
            if (toPanel.getChildAt(i) instanceof AutoCompleteTextView) {
                editor = (AutoCompleteTextView) toPanel.getChildAt(i);
            }
        }
        assertNotNull("no recipient field", editor);
        editor.setText(to);
        editor.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        page.composeFragment.subjectEdit.requestFocus();
        page.composeFragment.subjectEdit.setText(subject);
        android.widget.EditText bodyView = page.findViewById(AppResources.IdRes.body_text);
        bodyView.requestFocus();
        bodyView.setText(body);
        assertEquals(1, toPanel.getAllRecipient().size());
    }
}
