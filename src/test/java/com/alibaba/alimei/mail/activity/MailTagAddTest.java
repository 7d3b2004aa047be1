/*
 * Signs the user's own mailbox in, then opens the tag editor with a view intent that carries a
 * route URI and the account name. It types a tag name and presses OK. It then waits until the mail
 * REST service holds the tag, and afterwards checks that the page finishes, that the success toast
 * was shown and that the value stored for the tag begins with "#".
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

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.R;

/**
 * The own mailbox's tag editor, opened on its route: the typed tag is created on the mail
 * service through its REST call, and the page closes with the success toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTagAddTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The own mail service's API creates a tag (TagApiImpl -> /mail/tag/add)
    @Test
    public void typedTagIsCreatedOnTheServer() {
        long uid = LwpServer.addUser("13500000671", "secret1", "Yun");
        Activity home = driver.logInToHome("13500000671", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "yun@dingtalk.com", "Yun");
        // The tag editor acts on this mailbox, so sign-in has to report "ok" first.
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "yun"));

        // The page gets a view intent with a route URI; the account_name extra below names the
        // mailbox the tag belongs to.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/mail/addOrEditTag.html"));
        intent.putExtra("account_name", "yun@dingtalk.com");
        CMailTagAddOrEditActivity page = driver.open(CMailTagAddOrEditActivity.class, intent);
        EditText name = page.findViewById(R.id.tag_name);
        View ok = page.findViewById(R.id.btn_ok);
        // Waiting until the button is shown and measured keeps the click from happening before the
        // layout pass.
        assertTrue("the editor is not laid out", driver.idleUntil(() -> ok.isShown() && ok.getWidth() > 0));
        name.setText("Invoices");
        ok.performClick();

        // The server is checked first; the page closing and the toast are checked only once the
        // tag exists.
        assertTrue("the server holds no tag", driver.idleUntil(() -> MailRestServices.tags("yun@dingtalk.com").containsKey("Invoices")));
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        assertEquals(page.getString(R.string.dt_cmail_create_success), ShadowToast.getTextOfLatestToast());
        // tags() maps tag names to a value; the test only requires that value to begin with "#".
        assertTrue(MailRestServices.tags("yun@dingtalk.com").get("Invoices").startsWith("#"));
    }
}
