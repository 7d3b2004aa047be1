/*
 * Checks the recall-failure page together with the ticket session. The sender's mail goes to two
 * internal addresses and one external address, and one internal recipient reads it before the mail
 * is recalled on the service. After sign-in, the stored access token must map back to the sender's
 * address, while an unknown token maps to null. The page is opened with the account and the mail's
 * server id. It must list exactly two rows, the external and the read address, each with its error
 * code, and the unread recipient's inbox must be empty.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.mail.widget.CommonListView;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;
import standin.mail.OwnMailboxes;
import standin.server.MailRestServices;

/**
 * The user's own mailbox (the mail service's, signed in by ticket) recalled a mail; the recall
 * failures page lists the recipients the server could not take it back from.
 */
@RunWith(RobolectricTestRunner.class)
public class MailRevokeFailTest {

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

    // The ticket sign-in keeps the mailbox's session; recall failures
    @Test
    public void failedRecipientsAreListed() {
        long uid = LwpServer.addUser("13500000661", "secret1", "Wen");
        long other = LwpServer.addUser("13500000662", "secret2", "Lin");
        android.app.Activity home = driver.logInToHome("13500000661", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "wen@dingtalk.com", "Wen");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        // A second mailbox for the same user gives the recall one recipient who reads the mail and
        // one who does not.
        MailRestServices.addMailbox(other, "lin2@dingtalk.com", "Lin");
        String mailId = MailRestServices.send("wen@dingtalk.com",
                "lin@dingtalk.com", "lin2@dingtalk.com", "kim@elsewhere.example");
        // Reading before the recall makes this address fail with the already-read code.
        MailRestServices.read("lin2@dingtalk.com", mailId);
        MailRestServices.revoke(mailId);

        assertEquals("ok", OwnMailboxes.signIn(driver, home, "wen"));
        // The token is the one the sign-in stored; asking the service whose it is proves the
        // session belongs to the sender.
        String token = AlimeiFramework.getAuthStore().getAccessToken("wen@dingtalk.com");
        assertEquals("wen@dingtalk.com", MailRestServices.signedIn(token));
        // An unknown token must resolve to no one, so the check above is not a match on any input.
        assertNull(MailRestServices.signedIn("not-a-token"));

        Intent intent = new Intent(app, CMailRevokeFailActivity.class);
        intent.putExtra("account_name", "wen@dingtalk.com");
        intent.putExtra("mail_server_id", mailId);
        CMailRevokeFailActivity page = driver.open(CMailRevokeFailActivity.class, intent);
        // Exactly two rows: the unread internal recipient had the mail taken back, so it is not a
        // failure.
        assertTrue("the failures are not listed", driver.idleUntil(() -> rows(page).size() == 2));
        List<String> rows = rows(page);
        // Each row reads as address, one space, then code, the same way rows joins its two texts.
        assertTrue(rows.toString(), rows.contains("kim@elsewhere.example " + MailRestServices.ERROR_EXTERNAL_RECIPIENT));
        assertTrue(rows.toString(), rows.contains("lin2@dingtalk.com " + MailRestServices.ERROR_ALREADY_READ));
        // The recall removed the mail from the unread recipient's inbox, which leaves zero mails
        // there.
        assertEquals("the recall took it from the unread inbox", 0, MailRestServices.inbox("lin@dingtalk.com").size());
    }

    /** The rows the page shows: address and error code of each. */
    private static List<String> rows(CMailRevokeFailActivity page) {
        List<String> out = new ArrayList<>();
        CommonListView view = page.findViewById(unnamed.AppResources.IdRes.list);
        ListView list = view == null ? null : view.getListView();
        // A missing or hidden list yields an empty result, so the wait above keeps polling.
        if (list == null || !list.isShown()) {
            return out;
        }
        // Only attached children are read, so rows off screen are not counted; a child counts only
        // if it is a LinearLayout of exactly two TextViews, which skips any other kind of item.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View child = list.getChildAt(i);
            if (child instanceof android.widget.LinearLayout && ((android.widget.LinearLayout) child).getChildCount() == 2
                    && ((android.widget.LinearLayout) child).getChildAt(0) instanceof TextView
                    && ((android.widget.LinearLayout) child).getChildAt(1) instanceof TextView) {
                android.widget.LinearLayout row = (android.widget.LinearLayout) child;
                out.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
            }
        }
        return out;
    }
}
