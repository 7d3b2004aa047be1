/*
 * Sets up a three-share packet of 10.00 already picked by two users, one of them the user who logs
 * in. The test walks from the ding's detail through its attachment list to the packet's detail
 * page. Once two claimer rows show, a fourth user picks on the server. A touch-driven pull on the
 * page's swipe layout must then grow the list to three rows, with the newest share's amount in the
 * last row and the spinner stopped. Each count subtracts the list's header and footer views so
 * only claimer rows are counted.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.ding.activity.DingAttachmentListActivity;
import com.alibaba.android.ding.activity.DingDetailActivity;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DingServices;
import standin.server.LwpServer;
import standin.server.RedPacketServices;

import unnamed.AppResources;

/**
 * On an opened red packet's detail page (reached as in RedPacketDetailTest, from a ding's
 * attachment list), pulling the claimer list down asks the server for the packet's detail again
 * and lists the shares taken since the page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDetailRefreshTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Pulling the detail down fetches the packet from the server: a later claimer is listed
    @Test
    public void pullingDetailDownListsNewClaimers() {
        long sender = LwpServer.addUser("13500000191", "secret1", "Ada");
        long other = LwpServer.addUser("13500000192", "secret2", "Ben");
        long me = LwpServer.addUser("13500000193", "secret3", "Cai");
        long late = LwpServer.addUser("13500000194", "secret4", "Dan");
        String cluster = RedPacketServices.addRedPacket(sender, 1, "10.00", 3, "Well done");
        RedPacketServices.pick(other, cluster);
        // 10.00 over three shares: the second pick is checked to be 3.33, so the page starts from
        // a known state.
        assertEquals("3.33", RedPacketServices.pick(me, cluster));
        long ding = DingServices.addDingWithAttachments(sender, "Thanks for the release",
                "[{\"type\":3,\"fileName\":\"notes.txt\",\"size\":120,\"detailType\":\"txt\"},"
                        + "{\"type\":6,\"extension\":{\"clusterId\":\"" + cluster + "\"}}]", other, me);
        HomeActivity home = driver.logInToHome("13500000193", "secret3");
        assertNotNull("not logged in", home);
        DingDetailActivity detail = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(ding)));
        assertTrue("no attachment count shown", driver.idleUntil(() ->
                detail.findViewById(AppResources.id.rl_attachment_num).getVisibility() == View.VISIBLE));
        detail.findViewById(AppResources.id.rl_attachment_num).performClick();
        Intent opened = driver.waitForActivity(DingAttachmentListActivity.class);
        assertNotNull("the attachment list did not open", opened);
        DingAttachmentListActivity list = driver.open(DingAttachmentListActivity.class, opened);
        ListView rows = list.findViewById(AppResources.id.listview);
        assertTrue("the attachments are not listed", driver.idleUntil(() -> rows.getAdapter() != null));
        // Row 1 is the second attachment in the array above, the one holding the clusterId.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);

        Intent detailIntent = driver.waitForActivity(RedPacketsDetailActivity.class);
        assertNotNull("the packet's detail did not open", detailIntent);
        RedPacketsDetailActivity page = driver.open(RedPacketsDetailActivity.class, detailIntent);
        ListView claimers = page.findViewById(unnamed.R.id.redpackets_list);
        // At first only the two picks made before login must be listed.
        assertTrue("the claimers are not listed", driver.idleUntil(() -> claimers.getAdapter() != null
                && claimers.getAdapter().getCount() - claimers.getHeaderViewsCount() - claimers.getFooterViewsCount() == 2));

        // This pick happens after the page loaded, so only a new request to the server can bring
        // it into the list. Its amount is kept to look for in the row.
        String got = RedPacketServices.pick(late, cluster);
        // the page's own pull-to-refresh layout, around the list or beside it (the claimer rows'
        // footer holds one of that id too)
        SwipeRefreshLayout swipe = claimers.getParent() instanceof SwipeRefreshLayout
                ? (SwipeRefreshLayout) claimers.getParent() : null;
        // The loop searches the list's direct siblings for the swipe_layout id and, if it finds
        // one, replaces the parent taken above. Views inside the rows' footer are not searched,
        // since only direct children are looked at.
        ViewGroup pageRoot = (ViewGroup) claimers.getParent();
        for (int i = 0; i < pageRoot.getChildCount(); i++) {
            if (pageRoot.getChildAt(i).getId() == unnamed.R.id.swipe_layout) {
                swipe = (SwipeRefreshLayout) pageRoot.getChildAt(i);
            }
        }
        assertNotNull("no pull-to-refresh", swipe);
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t. The finger drags down from y 10 to y 1500 within
        // 100 ms, then lifts, which ends the gesture.
        swipe.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1500, 0));
        swipe.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1500, 0));
        assertTrue("the new claimer is not listed", driver.idleUntil(() ->
                claimers.getAdapter().getCount() - claimers.getHeaderViewsCount() - claimers.getFooterViewsCount() == 3));
        // Index header count plus 2 is the third claimer row, which the test expects the late pick
        // to fill.
        View last = claimers.getAdapter().getView(claimers.getHeaderViewsCount() + 2, null, claimers);
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText collects the row's views whose text contains the late share's amount;
        // an empty list means it is not shown.
        last.findViewsWithText(shown, got, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the new claimer's share is not shown", shown.isEmpty());
        // The refresh must also end, not just deliver the new row.
        assertFalse("the refresh spinner stays", swipe.isRefreshing());
    }
}
