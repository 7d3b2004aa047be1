/*
 * Exercises the participant page of a mail list. After login and the sign-in of the user's own
 * mailbox, the mail service holds a list with two members. The page is opened with a view intent
 * on its route, carrying the account, the list address and a display name as extras. The test
 * polls the decor view's texts until both members and the name appear. It then clicks the second
 * member's row and checks that the contact card opened for it shows that member's address.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.alibaba.alimei.mail.widget.CommonListView;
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
import unnamed.AppResources;
import unnamed.R;

/**
 * The members of a mail list, opened on the participant page's route: the page asks the mail
 * service for the list's members and shows them; a member's row opens the contact card.
 */
@RunWith(RobolectricTestRunner.class)
public class MailParticipantsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A mail list's members (/mail/mailgroup/members), then one member's contact card
    @Test
    public void listMembersAreShownAndOpenTheirCard() {
        long uid = LwpServer.addUser("13500000641", "secret1", "Qin");
        Activity home = driver.logInToHome("13500000641", "secret1");
        assertNotNull("not logged in", home);
        // Seeds the service with the user's mailbox and a list whose members are the addresses
        // after the list's own.
        MailRestServices.addMailbox(uid, "qin@dingtalk.com", "Qin");
        MailRestServices.addMailList("team@dingtalk.com", "ada@dingtalk.com", "bo@elsewhere.example");
        // Any value other than "ok" shows up in the assertion failure as the reason the sign-in
        // did not complete.
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "qin"));

        // The intent names the page by its route; the three extras give the account, the list to
        // expand and the title to show.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/mail/maillist_participant.html"));
        intent.putExtra("account_name", "qin@dingtalk.com");
        intent.putExtra("mail_address_list", "team@dingtalk.com");
        intent.putExtra("mail_name", "Team");
        CMailListParticipantsActivity page = driver.open(CMailListParticipantsActivity.class, intent);
        // Polls the whole decor view's texts because the members arrive from the service after the
        // page opens.
        assertTrue("the members are not listed", driver.idleUntil(() -> {
            List<String> texts = OwnMailboxes.texts(page.getWindow().getDecorView());
            return texts.contains("ada@dingtalk.com") && texts.contains("bo@elsewhere.example") && texts.contains("Team");
        }));

        ListView list = ((CommonListView) page.findViewById(AppResources.IdRes.common_list_view)).getListView();
        // Adapter positions count headers first, so header count plus one is the second member
        // row; with one header, row is 2.
        int row = list.getHeaderViewsCount() + 1;
        // performItemClick needs a row view, so one is built fresh from the adapter; the position
        // doubles as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The card is a new activity; what waitForActivity yields is handed to open so the test
        // can query the card's views.
        CMailProfileActivity card = driver.open(CMailProfileActivity.class, driver.waitForActivity(CMailProfileActivity.class));
        assertEquals("bo@elsewhere.example", ((android.widget.TextView) card.findViewById(R.id.email)).getText().toString());
    }
}
