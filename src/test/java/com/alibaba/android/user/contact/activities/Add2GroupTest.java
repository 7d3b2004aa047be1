/*
 * Checks that the group picker adds a chosen person to one of the logged-in user's groups on the
 * server. The test registers three users and a one-group setup on the server, logs in through
 * AppDriver, and opens the picker by URL through the navigator with the person's id as an extra.
 * It then waits for the list to fill, taps its only row, confirms the dialog, and polls the server
 * until the person shows up as a member.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * "add to group" (add_2_group.html, the URL the app declares for it; the profile page that
 * links it is not in the repo) lists the user's groups; picking one and confirming makes the person
 * a member of that group on the server (through IMI.addGroupMember).
 */
@RunWith(RobolectricTestRunner.class)
public class Add2GroupTest {

    /**
     * Built fresh in setUp and stopped in tearDown, so each test starts from a new driver.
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

    // My groups listed -> pick one, sure -> the person is a member on the server
    @Test
    public void personIsAddedToThePickedGroup() {
        long me = LwpServer.addUser("13800001121", "secret1", "Alice");
        long carol = LwpServer.addUser("13800001122", "secret2", "Carol");
        long bob = LwpServer.addUser("13800001123", "secret3", "Bob");
        String cid;
        try (GroupServices.Client alice = new GroupServices.Client("13800001121", "secret1")) {
            // The group starts with its creator and the second user only, so the person to be
            // added is outside it and can only become a member through the picker.
            cid = alice.createGroup("Choir", carol);
        }
        HomeActivity home = driver.logInToHome("13800001121", "secret1");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/add_2_group.html",
                intent -> intent.putExtra("user_id", bob));
        Intent opened = driver.waitForActivity(Add2GroupActivity.class);
        assertNotNull("the group picker did not open", opened);
        Add2GroupActivity page = driver.open(Add2GroupActivity.class, opened);
        ListView groups = page.findViewById(R.id.group_list);
        // Both counts must reach 1: the adapter holding data is not enough, because the next steps
        // use getChildAt(0), which needs a laid-out row.
        assertTrue("my group is not listed", driver.idleUntil(() -> groups.getAdapter() != null
                && groups.getAdapter().getCount() == 1 && groups.getChildCount() == 1));
        assertEquals("Choir", ((TextView) groups.getChildAt(0).findViewById(R.id.group_title)).getText().toString());

        // Passes the row view, position 0 and the adapter's own id, the same arguments a real tap
        // on the first row would produce.
        groups.performItemClick(groups.getChildAt(0), 0, groups.getAdapter().getItemId(0));
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue("no confirmation", sure != null && sure.isShowing());
        // android.R.id.button1 is the platform id of a dialog's positive button, so this is the
        // confirm tap.
        sure.findViewById(android.R.id.button1).performClick();
        // The add completes asynchronously, so the server's member list is polled rather than read
        // once.
        assertTrue("the person did not join the group", driver.idleUntil(() ->
                GroupServices.members(me, cid).contains(bob)));
    }
}
