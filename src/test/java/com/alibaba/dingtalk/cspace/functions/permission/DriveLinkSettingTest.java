/*
 * Drives the link-setting page of folder-9 in space 7001 inside a Robolectric run of the app. A
 * logged-in user taps the browse row, and the test then checks three things: DriveLinkServices now
 * returns "2" for that folder, a local broadcast carried a CSpaceLinkShareAclResultObject with the
 * same acl, and the page is finishing. A fresh AppDriver is built before the test and stopped
 * after it.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.model.CSpaceLinkShareAclResultObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.DriveLinkServices;
import standin.server.LwpServer;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * The share-link setting page of a drive folder: the user opens the link for viewing; the server
 * holds the new setting and the permission page hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveLinkSettingTest {

    /**
     * Built anew in setUp and stopped in tearDown; every page open and idle wait in the test goes
     * through it.
     */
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

    // Setting a folder's link access reaches the server and is handed to the permission page
    @Test
    public void linkAccessIsSet() {
        // The user must exist on LwpServer before logInToHome, and the test treats a null home as
        // a failed login.
        LwpServer.addUser("13500000652", "secret1", "Qiu");
        assertNotNull("not logged in", driver.logInToHome("13500000652", "secret1"));
        AtomicReference<CSpaceLinkShareAclResultObject> heard = new AtomicReference<>();
        // The receiver is registered before the page opens, so a broadcast sent once the setting
        // is saved is already being listened for; it stores the link_share_data extra into heard,
        // which the later wait polls.
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.set((CSpaceLinkShareAclResultObject) intent.getSerializableExtra("link_share_data"));
            }
        }, new IntentFilter("com.alibaba.dingtalk.space.link_setting"));

        // The ids go in as strings, while DriveLinkServices is queried with the space as the long
        // 7001, so both must name the same folder.
        Intent intent = new Intent(app, LinkSettingActivity.class)
                .putExtra("space_id", "7001").putExtra("space_category_current_folderId", "folder-9");
        LinkSettingActivity page = driver.open(LinkSettingActivity.class, intent);
        View browse = page.findViewById(R.id.rl_limit_browse_edit);
        // The click is held back until the browse row has a non-zero height, so layout has run
        // before it is tapped.
        assertTrue("the rows are not laid out", driver.idleUntil(() -> browse.getHeight() > 0));
        assertEquals("the closed link is not shown as chosen", View.VISIBLE, page.findViewById(R.id.if_link_close_check).getVisibility());
        // Starting with no stored setting shows that the value checked below comes from this
        // click.
        assertNull(DriveLinkServices.linkAcl(7001L, "folder-9"));
        browse.performClick();

        // Each idleUntil lets the app run until its condition holds: first the server value, then
        // the broadcast.
        assertTrue("the server holds no link setting", driver.idleUntil(() -> "2".equals(DriveLinkServices.linkAcl(7001L, "folder-9"))));
        assertTrue("the permission page heard nothing", driver.idleUntil(() -> heard.get() != null));
        assertEquals("2", heard.get().acl);
        // isFinishing is read without a wait, so the page must already be closing by the time the
        // broadcast was heard.
        assertTrue("the page stayed open", page.isFinishing());
    }
}
