/*
 * Follows a mail from the mail home into the reading page. One user sends the other a mail whose
 * body is set on the mail service only after sending. The reader signs in their own mailbox and
 * opens the mail by its subject from the home. The test polls until the subject view shows the
 * subject and checks the sender name. It then polls the detail fragment's web view until the HTML
 * last loaded into it, as recorded by Robolectric's shadow, contains the body text.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.AppResources;

/**
 * A mail tapped in the mail home opens on the reading page (route /mail/detail.html): its subject
 * and sender from the synced mail, its body fetched from the mail service.
 */
@RunWith(RobolectricTestRunner.class)
public class MailReadTest {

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

    // Read a mail
    @Test
    public void tappedMailShowsItsBody() {
        long uid = LwpServer.addUser("13500000321", "secret1", "Qi");
        long other = LwpServer.addUser("13500000322", "secret2", "Lin");
        HomeActivity home = driver.logInToHome("13500000321", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "qi@dingtalk.com", "Qi");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        String mailId = MailRestServices.sendMail("lin@dingtalk.com", "Budget draft", null, "qi@dingtalk.com");
        // Setting the body apart from the send leaves it only in the service's body store, so the
        // page has to fetch it.
        MailRestServices.setBody(mailId, "<p>Numbers for the third quarter</p>");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "qi"));
        // A null page here is reported by the assertion below as the mail not opening.
        MailDetailActivity page = OwnMailboxes.openMail(driver, home, "Budget draft");
        assertNotNull("the mail did not open", page);
        View root = page.getWindow().getDecorView();
        // The subject view is looked up on every poll, since it may be absent until the page has
        // bound the mail.
        assertTrue("the subject is not shown", driver.idleUntil(() -> {
            TextView subject = root.findViewById(AppResources.IdRes.subject);
            return subject != null && "Budget draft".contentEquals(subject.getText());
        }));
        TextView sender = root.findViewById(AppResources.IdRes.tv_sender);
        assertEquals("Lin", sender.getText().toString());
        // The web view is read from the fragment's field; the shadow keeps the data of the last
        // loadDataWithBaseURL call and holds null until one happens.
        WebView body = page.detailFragment.webView;
        assertTrue("the body was not shown", driver.idleUntil(() -> {
            String shown = shadowOf(body).getLastLoadDataWithBaseURL() == null ? null
                    : shadowOf(body).getLastLoadDataWithBaseURL().data;
            return shown != null && shown.contains("Numbers for the third quarter");
        }));
    }
}
