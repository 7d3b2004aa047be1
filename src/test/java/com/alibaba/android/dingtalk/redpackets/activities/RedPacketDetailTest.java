/*
 * Puts a three-share packet of 10.00 on the server and attaches it to a ding after a text file.
 * Another user and then the user who logs in have already picked it. The ding's detail page is
 * opened by intent with the ding id, and the attachment list's second row is clicked. Since the
 * user already has a share, the packet's detail page opens directly, and its header and claimer
 * rows are checked.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingAttachmentListActivity;
import com.alibaba.android.ding.activity.DingDetailActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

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
 * A red packet the user already opened, tapped again in a ding's attachment list (the
 * ding's detail page is opened by class name, as in DingDetailTest), goes straight to the packet's
 * detail: the amount the user got, the sender, and the list of everyone who took a share.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDetailTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // An opened red packet shows its detail: own amount, sender and claimers
    @Test
    public void openedRedPacketShowsDetailAndClaimers() {
        long sender = LwpServer.addUser("13500000091", "secret1", "Ada");
        long other = LwpServer.addUser("13500000092", "secret2", "Ben");
        long me = LwpServer.addUser("13500000093", "secret3", "Cai");
        String cluster = RedPacketServices.addRedPacket(sender, 1, "10.00", 3, "Well done");
        RedPacketServices.pick(other, cluster);
        // The second of three picks of 10.00 is expected to be 3.33, the amount the header must
        // then show.
        assertEquals("3.33", RedPacketServices.pick(me, cluster));
        long ding = DingServices.addDingWithAttachments(sender, "Thanks for the release",
                "[{\"type\":3,\"fileName\":\"notes.txt\",\"size\":120,\"detailType\":\"txt\"},"
                        + "{\"type\":6,\"extension\":{\"clusterId\":\"" + cluster + "\"}}]", other, me);
        HomeActivity home = driver.logInToHome("13500000093", "secret3");
        assertNotNull("not logged in", home);
        DingDetailActivity detail = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(ding)));
        // The click below needs the count row shown, so the test idles until it is visible.
        assertTrue("no attachment count shown", driver.idleUntil(() ->
                detail.findViewById(AppResources.id.rl_attachment_num).getVisibility() == View.VISIBLE));
        detail.findViewById(AppResources.id.rl_attachment_num).performClick();
        Intent opened = driver.waitForActivity(DingAttachmentListActivity.class);
        assertNotNull("the attachment list did not open", opened);
        DingAttachmentListActivity list = driver.open(DingAttachmentListActivity.class, opened);
        ListView rows = list.findViewById(AppResources.id.listview);
        assertTrue("the attachments are not listed", driver.idleUntil(() -> rows.getAdapter() != null));
        // Row 1 is the clusterId entry, the second in the attachment array.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);

        Intent detailIntent = driver.waitForActivity(RedPacketsDetailActivity.class);
        assertNotNull("the packet's detail did not open", detailIntent);
        RedPacketsDetailActivity page = driver.open(RedPacketsDetailActivity.class, detailIntent);
        ListView claimers = page.findViewById(unnamed.R.id.redpackets_list);
        // Two claimer rows are expected, the other user and this one; header and footer views are
        // taken off the adapter count.
        assertTrue("the claimers are not listed", driver.idleUntil(() -> claimers.getAdapter() != null
                && claimers.getAdapter().getCount() - claimers.getHeaderViewsCount() - claimers.getFooterViewsCount() == 2));
        // Position 0 of the adapter is taken as the list's header, which holds the user's amount
        // and the sender line.
        View header = claimers.getAdapter().getView(0, null, claimers);
        assertEquals("3.33", ((TextView) header.findViewById(unnamed.R.id.redpackets_money)).getText().toString());
        TextView senderLine = header.findViewById(unnamed.R.id.sender_name);
        // The sender line fills in asynchronously and holds more after the name, so it is matched
        // by the name followed by a space.
        assertTrue("the sender is not shown: " + senderLine.getText(),
                driver.idleUntil(() -> senderLine.getText().toString().startsWith("Ada ")));
    }
}
