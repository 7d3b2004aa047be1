/*
 * Opens the organisation's group conversations page (SpaceGroupActivity) by its class. The test
 * waits until both group names appear. Tapping the first row should then open that group's file
 * list, where the file seeded into its conversation space must appear. A second user's client
 * makes one group a real conversation; the other group exists only in the organisation's group
 * list. findList locates the list to tap, and texts reads every row's text, on screen or off.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.List;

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
 * The org's group conversations as spaces (SpaceGroupActivity, opened by its class: nothing in the
 * first commit opens it) are listed by name as the server holds them; a tapped group opens its files.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveGroupSpacesTest {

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

    // The group conversations page lists an organisation's group chats as spaces; a tap opens the group's files
    @Test
    public void orgGroupSpacesAreListed() {
        long me = LwpServer.addUser("13500000613", "secret1", "Ru");
        LwpServer.addUser("13500000614", "secret2", "Bo");
        long org = ContactJoinServices.addOrg("Hill Office");
        ContactJoinServices.join(org, me);
        assertNotNull("not logged in", driver.logInToHome("13500000613", "secret1"));
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        String cid;
        // The group is created by the second user with the logged-in user as a member. The
        // returned conversation id links the listed group to its drive space. The client is closed
        // when the block ends.
        try (GroupServices.Client bo = new GroupServices.Client("13500000614", "secret2")) {
            cid = bo.createGroup("Design review", me);
        }
        DriveGroupServices.addOrgGroup(org, cid, "Design review", 2, 2048);
        DriveGroupServices.addOrgGroup(org, "6070002", "Release crew", 8, 0);
        // The file goes into the space of the conversation just created, not into the
        // organisation's space.
        DriveHomeServices.addFile(DriveHomeServices.conversationSpace(cid), DriveHomeServices.ROOT, "Budget.xlsx", 2048);

        // The extras "space_org_id" and "conv_name" carry the organisation's id and the title
        // text.
        SpaceGroupActivity page = driver.open(SpaceGroupActivity.class, new Intent(app, SpaceGroupActivity.class)
                .putExtra("space_org_id", org).putExtra("conv_name", "Hill Office"));
        View root = page.getWindow().getDecorView();
        // The failure message is built before the wait, so it shows the texts from before loading.
        assertTrue("the group chats were not listed: " + texts(root),
                driver.idleUntil(() -> texts(root).contains("Design review") && texts(root).contains("Release crew")));

        // The first ListView in the window is taken as the group list.
        ListView groups = findList(root);
        // Position 0 is the first group row. No header rows are assumed here.
        groups.performItemClick(null, 0, 0);
        // A null Intent means the tap started no SpaceListActivity.
        Intent next = driver.waitForActivity(SpaceListActivity.class);
        assertNotNull("the group's files were not opened", next);
        SpaceListActivity files = driver.open(SpaceListActivity.class, next);
        View list = files.getWindow().getDecorView();
        // The file list loads after it opens, so the test waits for "Budget.xlsx" to appear.
        assertTrue("the group's file was not listed: " + texts(list), driver.idleUntil(() -> texts(list).contains("Budget.xlsx")));
    }

    /**
     * Searches depth first and returns the first ListView, or null when there is none.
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

    /**
     * Invisible and gone views add nothing, and neither do their children.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Every adapter position is built, including any header or footer rows.
            for (int i = 0; i < list.getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
