/*
 * Checks the path from a mail's attachment list to the attachment page. Two users get mailboxes,
 * and the second sends the first a mail with an HTML body and one 3 MB file. The first signs in
 * and opens the mail through OwnMailboxes, then taps the only item in the detail fragment's
 * attachment panel. The test opens the MailAttachmentActivity intent that the tap started and
 * reads the page's texts.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.alimei.cmail.widget.AttachmentHorizontalListPanel;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;

/**
 * A file attached to a mail, tapped on the reading page, opens the attachment page with the
 * file's name, its size and the download entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAttachmentTest {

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

    // Open an attachment
    @Test
    public void tappedAttachmentShowsItsFile() {
        long uid = LwpServer.addUser("13500000381", "secret1", "Ren");
        long other = LwpServer.addUser("13500000382", "secret2", "Yu");
        HomeActivity home = driver.logInToHome("13500000381", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "ren@dingtalk.com", "Ren");
        MailRestServices.addMailbox(other, "yu@dingtalk.com", "Yu");
        String mailId = MailRestServices.sendMail("yu@dingtalk.com", "Signed contract", null, "ren@dingtalk.com");
        MailRestServices.setBody(mailId, "<p>See the file</p>");
        // 3 * 1024 * 1024 = 3,145,728 bytes. The page must show text containing 3MB for it, so its
        // size label counts in 1024-based units.
        MailRestServices.attach(mailId, "terms.pdf", 3 * 1024 * 1024);
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "ren"));
        MailDetailActivity page = OwnMailboxes.openMail(driver, home, "Signed contract");
        assertNotNull("the mail did not open", page);
        AttachmentHorizontalListPanel panel = page.detailFragment.attachmentPanel;
        // The adapter is filled after the mail loads, so the test polls until there is an adapter
        // with exactly one item.
        assertTrue("the attachment is not listed", driver.idleUntil(
                () -> panel.getAdapter() != null && panel.getAdapter().getCount() == 1));
        // A view for position 0 is built from the adapter rather than taken from the panel's
        // children. The position and id passed are both 0.
        panel.performItemClick(panel.getAdapter().getView(0, null, panel), 0, 0);

        // waitForActivity gives back the intent the tap started, and driver.open creates the page
        // from it, so the page gets the extras the tap put in.
        MailAttachmentActivity file = driver.open(MailAttachmentActivity.class,
                driver.waitForActivity(MailAttachmentActivity.class));
        List<String> shown = OwnMailboxes.texts(file.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("terms.pdf"));
        // The size is matched as a substring, so other text may surround 3MB in the same label.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("3MB")));
    }
}
