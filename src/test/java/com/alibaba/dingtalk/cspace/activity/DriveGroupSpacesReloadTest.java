/*
 * Checks that SpaceGroupActivity, after one of its groups is tapped, still lists each group only
 * once. One group comes from a real conversation made by a second user. That way the conversation
 * has a drive space with a file in it that the tap can open. The other group exists only in the
 * organisation's group list. findList returns the first ListView in a depth-first search of the
 * window.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.DriveGroupServices;
import standin.server.DriveHomeServices;
import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * The org's group spaces page, reloaded after a group was opened, still lists each group once.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveGroupSpacesReloadTest {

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

    // Opening a group reloads the page's list; it must not list every group twice
    @Test
    public void groupsListedOnceAfterOpeningOne() {
        long me = LwpServer.addUser("13500000616", "secret1", "Yu");
        LwpServer.addUser("13500000617", "secret2", "Fei");
        long org = ContactJoinServices.addOrg("Dale Office");
        ContactJoinServices.join(org, me);
        assertNotNull("not logged in", driver.logInToHome("13500000616", "secret1"));
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        String cid;
        // A second user's client creates the group with the logged-in user as a member, and the
        // server returns its conversation id. try-with-resources closes the client once the id is
        // known.
        try (GroupServices.Client fei = new GroupServices.Client("13500000617", "secret2")) {
            cid = fei.createGroup("Design review", me);
        }
        // The real conversation id is registered as an organisation group, so tapping this row
        // leads to an existing conversation space.
        DriveGroupServices.addOrgGroup(org, cid, "Design review", 2, 2048);
        DriveGroupServices.addOrgGroup(org, "6070003", "Release crew", 8, 0);
        DriveHomeServices.addFile(DriveHomeServices.conversationSpace(cid), DriveHomeServices.ROOT, "Budget.xlsx", 2048);

        SpaceGroupActivity page = driver.open(SpaceGroupActivity.class, new Intent(app, SpaceGroupActivity.class)
                .putExtra("space_org_id", org).putExtra("conv_name", "Dale Office"));
        ListView groups = findList(page.getWindow().getDecorView());
        // The test waits for exactly two rows. getCount also counts any header or footer views, so
        // this holds only while the list has none.
        assertTrue("the group chats were not listed", driver.idleUntil(() -> groups.getCount() == 2));

        // The test clicks position 0 with no view, which is the first group row.
        groups.performItemClick(null, 0, 0);
        assertNotNull("the group's files were not opened", driver.waitForActivity(SpaceListActivity.class));
        // The result is ignored on purpose. The wait gives a reload time to add duplicate rows,
        // and the assertion below makes the actual check. If the list stays correct, this wait
        // just ends without the count rising.
        driver.idleUntil(() -> groups.getCount() > 2);
        assertEquals("the groups are listed more than once", 2, groups.getCount());
    }

    /**
     * Returns the first ListView found depth first, or null if the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
