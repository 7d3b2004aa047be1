/*
 * Tags a mail through two pages. The tag editor, opened by a VIEW route with the account extra,
 * creates a new tag. The mail's tag page, opened by class with the account and server mail id,
 * lists that tag, selects it and saves it. Beforehand two users and mailboxes are set up, a mail
 * is sent between them, the mailbox signs in, and the mail home must list the mail. The test ends
 * when the service holds exactly that one tag on the mail and the page finishes. The row helper
 * finds a tag's position in the page's list by its display name.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.R;

/**
 * The tags page of one mail (by class: nothing in the tree opens it): a tag the tag editor made is
 * listed, tapped and saved, and the mail service then holds it on the mail.
 */
@RunWith(RobolectricTestRunner.class)
public class MailMarkTagTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        // The application object is kept for building the explicit intent of the tag page.
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Tag a mail (MarkMailTagActivity -> MailAdditionalApi.changeMailTags -> /mail/items/update)
    @Test
    public void chosenTagIsPutOnTheMailOnTheServer() {
        // The returned uid links the first mailbox to the user who logs in.
        long uid = LwpServer.addUser("13500000681", "secret1", "Tao");
        long other = LwpServer.addUser("13500000682", "secret2", "Wen");
        Activity home = driver.logInToHome("13500000681", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "tao@dingtalk.com", "Tao");
        MailRestServices.addMailbox(other, "wen@dingtalk.com", "Wen");
        String mailId = MailRestServices.sendMail("wen@dingtalk.com", "Invoice March", null, "tao@dingtalk.com");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "tao"));
        // pullMailHome returns whether the subject got listed, so a failure here points at the
        // sync, not at tagging.
        assertTrue("the mail was not synced", OwnMailboxes.pullMailHome(driver, home, "Invoice March"));

        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/mail/addOrEditTag.html"));
        CMailTagAddOrEditActivity editor = driver.open(CMailTagAddOrEditActivity.class,
                route.putExtra("account_name", "tao@dingtalk.com"));
        View create = editor.findViewById(R.id.btn_ok);
        // Waits until the create button is both shown and given a width by layout before the name
        // is typed and the button clicked.
        assertTrue("the editor is not laid out", driver.idleUntil(() -> create.isShown() && create.getWidth() > 0));
        ((EditText) editor.findViewById(R.id.tag_name)).setText("Finance");
        create.performClick();
        // The editor finishing is what the test takes as the tag being created.
        assertTrue("the editor did not close", driver.idleUntil(editor::isFinishing));

        // mail_server_id carries the id returned by sendMail, that is, the server's id of the
        // mail.
        MarkMailTagActivity page = driver.open(MarkMailTagActivity.class, new Intent(app, MarkMailTagActivity.class)
                .putExtra("account_name", "tao@dingtalk.com").putExtra("mail_server_id", mailId));
        ListView list = page.findViewById(R.id.list_view);
        // Polls because row returns -1 until the adapter holds the new tag.
        assertTrue("the new tag is not listed", driver.idleUntil(() -> row(list, MailTagModel.class, "Finance") >= 0));
        // The position is looked up again because the lambda's result is not kept.
        int tag = row(list, MailTagModel.class, "Finance");
        // A freshly built row view is passed, with the position used as both position and id.
        list.performItemClick(list.getAdapter().getView(tag, null, list), tag, tag);
        // Checks the exact label after one selection.
        assertEquals("1 tags selected", ((android.widget.TextView) page.findViewById(R.id.select_des_view)).getText().toString());
        page.findViewById(R.id.btn_ok).performClick();

        // Comparing with a one-element set means any extra tag on the mail also fails.
        assertTrue("the mail has no tag on the server",
                driver.idleUntil(() -> MailRestServices.mailTags("tao@dingtalk.com", mailId).equals(Set.of("Finance"))));
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
    }

    /** Position of the row of the tag with the name, or -1. */
    private static int row(ListView list, Class<?> type, String name) {
        // A null adapter ends the loop at once and gives -1. The adapter is re-read on every pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items of another type are skipped. Matching is on mDisplayName, and the first match
            // wins.
            if (type.isInstance(item) && name.equals(((MailTagModel) item).mDisplayName)) {
                return i;
            }
        }
        return -1;
    }
}
