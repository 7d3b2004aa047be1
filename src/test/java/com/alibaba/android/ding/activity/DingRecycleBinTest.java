/*
 * Runs a logged-in app session under Robolectric against in-process server fixtures. Two users are
 * registered, and Cai sends Ada two dings. The second is marked DELETED before Ada logs in, so all
 * server state exists before the app fetches anything. The test fires the route navigation, opens
 * the captured intent and waits for the bin to hold only the deleted ding. It then confirms the
 * clear dialog and checks both the server statuses and the emptied list.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.content.Intent;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.DingMoreServices;
import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * The recycle bin of dings, opened as DingInterface.nav2MeetingFocusRecyclePage opens it
 * (its route URL, with the bin's filter): it lists the dings the user deleted (from the server),
 * and clearing the bin clears them for good on the server while the other dings stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DingRecycleBinTest {

    /**
     * Recreated in setUp and stopped in tearDown, so each test gets its own app session.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs under @After even when an assertion failed, so a failed test still stops its
        // session.
        driver.stop();
    }

    // The bin shows the deleted ding; clearing it clears it on the server
    @Test
    public void clearingTheBinClearsDeletedDings() {
        long ada = LwpServer.addUser("13500001581", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001582", "secret2", "Cai");
        long kept = DingServices.addDing(cai, "Team lunch on Friday", ada);
        long deleted = DingServices.addDing(cai, "Old parking notice", ada);
        // Only the second ding is moved to DELETED; the first stays NORMAL, so the end of the test
        // can show that clearing affects just what the bin holds.
        DingMoreServices.setStatus(ada, deleted, DingMoreServices.DELETED);
        HomeActivity home = driver.logInToHome("13500001581", "secret1");
        assertNotNull("not logged in", home);

        // The activity is not launched directly here; waitForActivity captures the intent this
        // call starts, and driver.open then builds the activity from that intent.
        DingInterface.getInstance().nav2MeetingFocusRecyclePage(home, 4);
        Intent intent = driver.waitForActivity(DingMeetingFocusRecycleListActivity.class);
        assertNotNull("the bin did not open", intent);
        DingMeetingFocusRecycleListActivity bin = driver.open(DingMeetingFocusRecycleListActivity.class, intent);
        // Both the count and the id are checked, because a count of 1 alone would also pass if the
        // bin listed the kept ding instead.
        assertTrue("the deleted ding is not in the bin", driver.idleUntil(() -> bin.adapter.getCount() == 1
                && bin.adapter.getItem(0).getDingId() == deleted));

        // The click is held back until the view is shown, laid out and has no pending layout, so
        // it lands on a view in its final state.
        assertTrue("the clear button is not laid out", driver.idleUntil(() -> bin.clearView.isShown() && bin.clearView.isLaidOut() && !bin.clearView.isLayoutRequested()));
        bin.clearView.performClick();
        // The clear tap must raise a dialog first; only its positive button is pressed, and the
        // server change is then awaited.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation asked", confirm);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polled rather than read once, since the clear reaches the server asynchronously; the
        // kept ding's NORMAL status is read only after this wait has passed.
        assertTrue("the bin was not cleared on the server",
                driver.idleUntil(() -> DingMoreServices.status(ada, deleted) == DingMoreServices.CLEARED));
        assertEquals(DingMoreServices.NORMAL, DingMoreServices.status(ada, kept));
        // A positive height proves the empty view was really laid out, not just made visible with
        // zero size.
        assertTrue("the bin still lists the ding or shows no empty view", driver.idleUntil(() -> bin.adapter.getCount() == 0
                && bin.emptyView.isShown() && bin.emptyView.getHeight() > 0));
    }
}
