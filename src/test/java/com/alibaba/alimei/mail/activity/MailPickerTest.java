/*
 * Checks the picker that sends mails into a chat. Two users get mailboxes, and the second sends
 * the first three mails: two with the same thread argument and one with null. After the mail home
 * lists them, a local broadcast receiver is registered for the send action. The picker is then
 * opened on the first mail's id, and its list must show exactly the two related subjects. The test
 * clicks the first mail's row and taps the right action. It then checks that one broadcast arrives
 * carrying just that mail and that the picker finishes.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.LocalBroadcastHelper;

/**
 * The mail picker of a chat lists the mails of the picked mail's conversation (as the own mail
 * service synced them); the chosen ones go out to the chat as the "send" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class MailPickerTest {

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

    // Related mails of a thread, picked and sent
    @Test
    public void threadMailsArePickedAndSent() {
        long uid = LwpServer.addUser("13500000691", "secret1", "Su");
        long other = LwpServer.addUser("13500000692", "secret2", "Lin");
        HomeActivity home = driver.logInToHome("13500000691", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "su@dingtalk.com", "Su");
        MailRestServices.addMailbox(other, "lin@dingtalk.com", "Lin");
        // The first mail's server id is kept: it tells the picker which conversation to list and
        // is the id expected in the broadcast.
        String first = MailRestServices.sendMail("lin@dingtalk.com", "Budget draft", "budget", "su@dingtalk.com");
        MailRestServices.sendMail("lin@dingtalk.com", "Re: Budget draft", "budget", "su@dingtalk.com");
        // Sent without a thread value; it reaches the inbox but must not appear among the picker's
        // rows.
        MailRestServices.sendMail("lin@dingtalk.com", "Lunch", null, "su@dingtalk.com");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "su"));
        // Returns once the mail home lists the last subject, so all three mails are synced before
        // the picker opens.
        assertTrue("the inbox was not listed", OwnMailboxes.pullMailHome(driver, home, "Lunch"));

        // Collects every intent received on the send action; the receiver stays registered for the
        // rest of the test.
        List<Intent> sent = new ArrayList<>();
        // Registered before the picker opens, since a local broadcast only reaches receivers
        // registered when it is sent.
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.workapp.msg.send"));
        Intent intent = new Intent(app, CMailPickerActivity.class);
        intent.putExtra("account_name", "su@dingtalk.com");
        intent.putExtra("mail_related", first);
        CMailPickerActivity page = driver.open(CMailPickerActivity.class, intent);
        ListView list = page.findViewById(android.R.id.list);
        // Waits for exactly two subjects, so a third, unrelated mail in the list makes the wait
        // fail instead of passing.
        assertTrue("the thread is not listed", driver.idleUntil(() -> subjects(list).size() == 2));
        assertTrue(subjects(list).toString(), subjects(list).contains("Budget draft") && subjects(list).contains("Re: Budget draft"));

        // Rows are matched by type and subject, not by position, because time dividers share the
        // list; each matching row is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MailSnippetModel
                    && "Budget draft".equals(((MailSnippetModel) list.getItemAtPosition(i)).subject)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Taps the view with the right_operate id, which the test expects to send the picked mails
        // and close the page.
        page.findViewById(unnamed.AppResources.id.right_operate).performClick();
        assertTrue("nothing was sent", driver.idleUntil(() -> !sent.isEmpty()));
        // The picked mails come as a parcelable list under msg_entity_list; one entry with the
        // first mail's id shows that only the clicked row was sent.
        List<MailDetailModel> mails = sent.get(0).getParcelableArrayListExtra("msg_entity_list");
        assertEquals(1, mails.size());
        assertEquals(first, mails.get(0).serverId);
        assertTrue("the picker did not close", page.isFinishing());
    }

    /**
     * Returns the subjects of mail rows in adapter order, skipping time-divider items; an unshown
     * list yields an empty result, so the wait keeps polling until the list is visible.
     */
    private static List<String> subjects(ListView list) {
        List<String> out = new ArrayList<>();
        if (!list.isShown()) {
            return out;
        }
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MailSnippetModel && !((MailSnippetModel) item).isTimeDivider) {
                out.add(((MailSnippetModel) item).subject);
            }
        }
        return out;
    }
}
