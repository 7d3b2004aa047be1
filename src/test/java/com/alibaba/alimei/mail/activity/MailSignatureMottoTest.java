/*
 * Seeds two mottos on the mail service, signs an IMAP mailbox in and opens the signature editor
 * for it. Clicking the suggest button starts the motto list for a result. The test opens that
 * recorded intent itself, picks the second motto and confirms with the first menu item. It then
 * hands the motto list's result code and intent back to the editor through Robolectric's shadow.
 * The order matters: the result is read from the finished motto list before it is delivered, and
 * the editor's custom signature field must then hold the picked motto.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.mail.ImapMailboxes;
import standin.server.LwpServer;
import standin.server.MailServices;
import unnamed.AppResources;
import unnamed.R;

/**
 * The signature editor's "suggest" button opens the motto list, which lists the mottos the mail
 * service offers; the one the user picks and saves becomes the signature's own line.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSignatureMottoTest {

    private AppDriver driver;
    private Application app;
    /**
     * Created in setUp and stopped in tearDown ahead of the driver.
     */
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

    // A motto the mail service offers, picked in the motto list, fills the signature's own line
    @Test
    public void pickedMottoFillsTheSignature() {
        // The order of these calls sets the list positions; the second motto is expected at
        // adapter index 1.
        MailServices.addMotto("Measure twice, cut once.");
        MailServices.addMotto("Ship it with care.");
        mail.addMailbox("mo@mail.example", "imap-secret");
        LwpServer.addUser("13500000649", "secret1", "Mo");
        assertNotNull("not logged in", driver.logInToHome("13500000649", "secret1"));
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        Object account = mail.signIn(driver, app, "mo@mail.example", "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);

        CMailSignatureDetailConfigActivity editor = driver.open(CMailSignatureDetailConfigActivity.class,
                new Intent(app, CMailSignatureDetailConfigActivity.class).putExtra("account_name", "mo@mail.example"));
        android.view.View suggest = editor.findViewById(R.id.suggest_btn);
        // A width above zero shows the editor has been laid out, so the click lands on a measured
        // view.
        assertTrue("the editor was not laid out", driver.idleUntil(() -> suggest.getWidth() > 0));
        suggest.performClick();
        // Robolectric records the editor's startActivityForResult instead of launching anything;
        // null here means the button started nothing.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the motto list was not opened", asked);
        CMailSignMottoListActivity mottos = driver.open(CMailSignMottoListActivity.class, asked.intent);
        ListView list = (ListView) mottos.findViewById(AppResources.IdRes.sign_motto_list);
        // Waits for a count of 2, the right item at index 1 and two child views, because
        // performItemClick below needs getChildAt(1) to exist.
        assertTrue("the service's mottos are not listed", driver.idleUntil(() -> list.getAdapter().getCount() == 2
                && "Ship it with care.".equals(list.getAdapter().getItem(1)) && list.getChildCount() == 2));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Menu item 0 is the save step of this flow; it must finish the list with RESULT_OK, which
        // the next two lines check.
        shadowOf(mottos).clickMenuItem(0);
        assertTrue("the motto list stayed open", mottos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mottos).getResultCode());

        // Robolectric does not carry a result from one activity to another, so the motto list's
        // code and intent are passed to the editor by hand, together with the request intent
        // recorded earlier.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(mottos).getResultCode(), shadowOf(mottos).getResultIntent());
        EditText own = (EditText) editor.findViewById(R.id.et_signature_custom);
        assertEquals("Ship it with care.", own.getText().toString());
    }
}
