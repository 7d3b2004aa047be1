/*
 * Follows a red packet from a ding attachment to its pick. A two-share packet of 17.76 and a ding
 * holding a text file and the packet's clusterId are put on the test servers. The receiver then
 * logs in, and the ding's detail page is opened directly by intent with the ding id. The
 * attachment count opens the list, its second row opens the pick page, and the open button leads
 * to the packet's detail. That detail's intent carries the pick status, which is checked along
 * with the server's record of picks.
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
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.DingServices;
import standin.server.LwpServer;
import standin.server.RedPacketServices;

import unnamed.AppResources;

/**
 * A red packet attached to a ding is opened from the ding's attachment list (the detail
 * page is opened by class name, as in DingDetailTest); the app asks the server for its pick state
 * and shows the pick page with the sender, whose open button picks a share on the server and goes
 * on to the packet's detail with the amount got.
 */
@RunWith(RobolectricTestRunner.class)
public class PickRedPacketTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Open a red packet → pick page → open → the share is picked on the server
    @Test
    public void redPacketFromDingIsPicked() {
        long sender = LwpServer.addUser("13500000041", "secret1", "Ada");
        long me = LwpServer.addUser("13500000042", "secret2", "Cai");
        // Two shares of 17.76; the checks at the end expect this user's pick to be 8.88, half of
        // it.
        String cluster = RedPacketServices.addRedPacket(sender, 1, "17.76", 2, "Well done");
        // The test relies on the list following this array: the file entry is row 0 and the entry
        // holding the clusterId is row 1, the row clicked below.
        long ding = DingServices.addDingWithAttachments(sender, "Thanks for the release",
                "[{\"type\":3,\"fileName\":\"notes.txt\",\"size\":120,\"detailType\":\"txt\"},"
                        + "{\"type\":6,\"extension\":{\"clusterId\":\"" + cluster + "\"}}]", me);
        HomeActivity home = driver.logInToHome("13500000042", "secret2");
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
        // getView builds row 1's view only to pass as the clicked view; position and id are both
        // 1.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);

        Intent pickIntent = driver.waitForActivity(PickRedPacketsActivity.class);
        assertNotNull("the pick page did not open", pickIntent);
        PickRedPacketsActivity pick = driver.open(PickRedPacketsActivity.class, pickIntent);
        TextView senderName = pick.findViewById(unnamed.R.id.sender_name);
        // The sender's name is waited for because it fills in after the page opens; the tips below
        // must be the normal text.
        assertTrue("the sender is not shown", driver.idleUntil(() -> "Ada".contentEquals(senderName.getText())));
        assertEquals(pick.getString(unnamed.R.string.redpackets_tips_normal),
                ((TextView) pick.findViewById(unnamed.R.id.send_tips)).getText().toString());

        pick.findViewById(unnamed.R.id.btn_pick).performClick();
        Intent detailIntent = driver.waitForActivity(RedPacketsDetailActivity.class);
        assertNotNull("the packet's detail did not open", detailIntent);
        // The server must record exactly one pick, by this user, of 8.88.
        assertEquals(Collections.singletonMap(me, "8.88"), RedPacketServices.picks(cluster));
        // The detail page gets its pick status through the intent's pick_status extra, so it can
        // be checked without opening that page.
        RedPacketsClusterPickingStatus status =
                (RedPacketsClusterPickingStatus) detailIntent.getSerializableExtra("pick_status");
        assertEquals(1, status.pickStatus);
        assertEquals("8.88", status.curUserAmount);
    }
}
