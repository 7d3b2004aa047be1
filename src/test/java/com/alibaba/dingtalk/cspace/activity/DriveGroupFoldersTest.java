/*
 * Seeds an organisation with two group chats on the server. The test then logs in and waits for
 * the drive SDK. Next it opens SpaceFolderActivity directly with the organisation's id and name as
 * extras. It passes once both chat names appear anywhere in the window. texts collects the visible
 * text of the whole view tree. For lists it builds every adapter row, so rows off screen count
 * too.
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
import standin.server.LwpServer;

/**
 * The group-chat folders page of an organisation (opened by its class: nothing in the first commit
 * opens it) lists the organisation's group chats as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveGroupFoldersTest {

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

    // An organisation's group chats are listed as its group folders
    @Test
    public void orgGroupChatsAreListed() {
        long me = LwpServer.addUser("13500000603", "secret1", "Ru");
        long org = ContactJoinServices.addOrg("Hill Office");
        ContactJoinServices.join(org, me);
        // Only the chat ids and names are read back by this test. The numeric arguments just seed
        // the server record.
        DriveGroupServices.addOrgGroup(org, "6070001", "Design review", 5, 2048);
        DriveGroupServices.addOrgGroup(org, "6070002", "Release crew", 8, 0);
        assertNotNull("not logged in", driver.logInToHome("13500000603", "secret1"));
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        // The extras "space_org_id" and "space_org_name" are the page's only input in this test.
        SpaceFolderActivity page = driver.open(SpaceFolderActivity.class, new Intent(app, SpaceFolderActivity.class)
                .putExtra("space_org_id", org).putExtra("space_org_name", "Hill Office"));
        // The decor view is the root of the whole window, so the search covers toolbar and list
        // alike.
        View root = page.getWindow().getDecorView();
        // Java evaluates the message before idleUntil runs. On failure it therefore shows the
        // texts as they were before the wait.
        assertTrue("the group chats were not listed: " + texts(root),
                driver.idleUntil(() -> texts(root).contains("Design review") && texts(root).contains("Release crew")));
    }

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
            // Unlike the header-skipping variant, this loop builds every adapter position,
            // including any header or footer rows.
            for (int i = 0; i < list.getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Other containers are searched child by child, in layout order.
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
