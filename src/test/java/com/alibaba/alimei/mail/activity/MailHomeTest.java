/*
 * Runs an end-to-end check of the mail home. A GreenMail-backed IMAP server gets a mailbox holding
 * one mail, and the app logs a user in to the home screen. It waits for the mail SDK, signs the
 * mailbox in, follows the mail list route, fakes a pull-down gesture on the list, and polls until
 * the mail's subject is among the texts on screen. setUp builds a fresh driver and mail server for
 * each test, and tearDown stops both.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.ImapMailboxes;
import standin.server.LwpServer;
import unnamed.AppResources;

/**
 * The mail home, opened by its route and pulled down to fetch new mail, shows the inbox of the
 * signed-in mailbox as the mail server holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MailHomeTest {

    private AppDriver driver;
    private Application app;
    private ImapMailboxes mail;

    @Before
    public void setUp() {
        // The application object is kept because the mailbox sign-in below needs it as well as the
        // driver.
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        mail = new ImapMailboxes();
    }

    @After
    public void tearDown() {
        mail.stop();
        driver.stop();
    }

    // The mail home, pulled down, fetches and lists the inbox mails of the signed-in mailbox
    @Test
    public void mailHomeListsTheInbox() {
        // The mailbox and its one mail exist on the server before the app logs in or signs the
        // mailbox in.
        mail.addMailbox("yan@mail.example", "imap-secret");
        mail.deliver("yan@mail.example", "hr@mail.example", "Holiday plan", "See the calendar");
        LwpServer.addUser("13500000631", "secret1", "Yan");
        HomeActivity home = driver.logInToHome("13500000631", "secret1");
        assertNotNull("not logged in", home);
        // Signing the mailbox in waits until the mail SDK reports mail as enabled; a false result
        // from idleUntil fails the test here, not later.
        assertTrue("the mail SDK did not start", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));
        // signIn returns a plain Object; anything other than a UserAccountModel is printed in the
        // failure message, so the reason for a failed sign-in shows up in the report.
        Object account = mail.signIn(driver, app, "yan@mail.example", "imap-secret");
        assertTrue("the mailbox did not sign in: " + account, account instanceof UserAccountModel);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.portal.example/page/maillist");
        // waitForActivity yields the Intent that the navigator started, and open builds the list
        // page from that same Intent.
        MultiMailListActivity page = driver.open(MultiMailListActivity.class, driver.waitForActivity(MultiMailListActivity.class));
        View root = page.getWindow().getDecorView();
        // the user pulls the list down to fetch new mail
        assertTrue("the list did not show", driver.idleUntil(() -> page.findViewById(AppResources.IdRes.swipe_layout_mail_list) != null));
        // The swipe layout is looked up again because the lambda above only reports that it
        // exists.
        View list = page.findViewById(AppResources.IdRes.swipe_layout_mail_list);
        // All three events share t as their down time, and their event times step by 100 ms: a
        // press at y=0, a move to y=900 and a release there, all at x=10, which makes a 900-pixel
        // downward drag.
        long t = SystemClock.uptimeMillis();
        // The events go straight to the layout's onTouchEvent, so no parent dispatch or
        // interception is involved.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 900, 0));
        assertTrue("the inbox was not listed: " + texts(root), driver.idleUntil(() -> texts(root).contains("Holiday plan")));
    }

    /** The texts the screen shows, lists with all their rows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and its whole subtree is skipped with
        // it.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out, so blank labels don't pad the list.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // A ListView's rows come from its adapter, with a fresh view built for each position (no
        // view to reuse is passed). This includes rows that are off screen or not yet attached.
        // The list's own attached children are not walked.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            // Other groups are walked child by child, so texts come out in depth-first,
            // parent-before-child order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
