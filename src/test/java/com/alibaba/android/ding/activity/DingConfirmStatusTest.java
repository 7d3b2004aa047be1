/*
 * Drives the reminder flow against the in-process server. Three users and a ding from Ada to Cai
 * and Dov are seeded and Dov confirms, so Cai is the one receiver still open; Ada then logs in and
 * opens the ding's detail page. Each step waits through driver.idleUntil for the next view before
 * clicking it. The click on the receiver view only starts an intent: waitForActivity hands it back
 * and driver.open starts the confirmation page from it, so that page gets the extras the detail
 * page built. The page's remind button and its send confirmation are clicked in turn, and the test
 * ends by reading what the server recorded.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.DingMoreServices;
import standin.server.DingServices;
import standin.server.LwpServer;
import unnamed.AppResources;

/**
 * The sender of a ding taps its receivers on the ding's detail page; the confirmation page
 * (its route) lists the receivers who have not confirmed it (from the server), and the sender
 * reminds them all again; the server records the reminder for that receiver only.
 */
@RunWith(RobolectricTestRunner.class)
public class DingConfirmStatusTest {

    /**
     * A new AppDriver is made for each test in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Unconfirmed receivers listed and reminded again
    @Test
    public void unconfirmedReceiversAreRemindedAgain() {
        long ada = LwpServer.addUser("13500001501", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001502", "secret2", "Cai");
        long dov = LwpServer.addUser("13500001503", "secret3", "Dov");
        // With Dov confirming next, Cai is the only unconfirmed receiver, which is why the list
        // later expects one row and the reminder expects just Cai.
        long ding = DingServices.addDing(ada, "Fill in the survey", cai, dov);
        DingServices.confirm(ding, dov);
        // Logs in as Ada, the sender, since only the sender's detail page is expected to offer the
        // receiver view.
        HomeActivity home = driver.logInToHome("13500001501", "secret1");
        assertNotNull("not logged in", home);

        DingDetailActivity detail = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(ding)));
        ListView comments = detail.findViewById(AppResources.id.ding_comment_list);
        // A one-element array lets the lambda pass the found view out, because locals a lambda
        // captures must be effectively final.
        View[] receivers = new View[1];
        assertTrue("the ding did not load", driver.idleUntil(() -> {
            // Position 0 of the adapter is the header once a header is added, so it is built
            // through getView; while the adapter or header is still missing the header stays null
            // and the wait goes on.
            View header = comments.getAdapter() == null || comments.getHeaderViewsCount() == 0 ? null
                    : comments.getAdapter().getView(0, null, comments);
            receivers[0] = header == null ? null : header.findViewById(AppResources.id.view_receiver);
            // The view must be visible and already have a click listener, or performClick would do
            // nothing.
            return receivers[0] != null && receivers[0].getVisibility() == View.VISIBLE && receivers[0].hasOnClickListeners();
        }));
        receivers[0].performClick();

        Intent opened = driver.waitForActivity(DingConfirmDetailActivity.class);
        assertNotNull("the confirmation page did not open", opened);
        DingConfirmDetailActivity page = driver.open(DingConfirmDetailActivity.class, opened);
        ListView list = page.findViewById(AppResources.id.list_view);
        // A count of one means Dov, who confirmed, is left out and only Cai is listed.
        assertTrue("the unconfirmed receiver is not listed", driver.idleUntil(() ->
                list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1));

        // the remind bar shows under the list; its buttons are used once shown and laid out
        View urge = page.findViewById(AppResources.id.btn_urge);
        assertTrue("the remind button is not shown", driver.idleUntil(() -> urge.isShown() && urge.isLaidOut()
                && !urge.isLayoutRequested()));
        urge.performClick();
        // reminding starts with every unconfirmed receiver chosen
        View confirm = page.findViewById(AppResources.id.tv_confirm_to_send);
        assertTrue("the chosen receivers cannot be reminded", driver.idleUntil(() -> confirm.isShown() && confirm.isEnabled()
                && confirm.isLaidOut() && !confirm.isLayoutRequested()));
        confirm.performClick();
        // The wait needs only a non-empty list; the exact check that follows then fails if Dov or
        // Ada were reminded as well.
        assertTrue("the reminder did not reach the server", driver.idleUntil(() -> !DingMoreServices.remindedAgain(ding).isEmpty()));
        assertEquals(Collections.singletonList(cai), DingMoreServices.remindedAgain(ding));
    }
}
