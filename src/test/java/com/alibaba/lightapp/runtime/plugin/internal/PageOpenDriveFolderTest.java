/*
 * Opens a page with PageCalls, sends internal.cspace.openFolder, and checks the intent for
 * SpaceListActivity that follows. The test first waits until SpaceInterface reports the drive SDK
 * as initialised. It then checks that the answer has no errorCode and that the intent extras carry
 * the space id, the folder path, the folder name and the admin flag.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.activity.SpaceListActivity;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page opens a folder of the user's cloud drive (internal.cspace.openFolder): the drive's
 * folder list opens on that space and folder, with admin rights only for the admin role.
 */
@RunWith(RobolectricTestRunner.class)
public class PageOpenDriveFolderTest {

    /**
     * Created fresh before each test and stopped after it.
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

    // The page's folder opens in the drive
    @Test
    public void pageOpensDriveFolder() throws Exception {
        LwpServer.addUser("13800004042", "secret1", "Dri");
        HomeActivity home = driver.logInToHome("13800004042", "secret1");
        assertNotNull("not logged in", home);
        // Waits for isSDKInit before the page's call, so the open is not tried before the drive
        // has started.
        assertTrue("the drive did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        PageCalls page = PageCalls.open(driver, home, "https://docs.example.test/share/4042.html");

        // role admin is the input the admin flag checked below depends on; spaceType goes as the
        // string 1.
        String answer = page.call("internal.cspace.openFolder", new JSONObject()
                .put("spaceId", "s4042").put("folderId", "d4042").put("folderName", "季度报表")
                .put("spaceType", "1").put("role", "admin"));
        // Only the absence of errorCode is checked, so any answer without that key passes.
        assertTrue(answer, !answer.contains("errorCode"));
        Intent open = driver.waitForActivity(SpaceListActivity.class);
        assertNotNull("the folder did not open", open);
        assertEquals("s4042", open.getStringExtra("space_id"));
        // The folder id comes out as space_path with a leading underscore: d4042 becomes _d4042.
        assertEquals("_d4042", open.getStringExtra("space_path"));
        assertEquals("季度报表", open.getStringExtra("conv_name"));
        // The default is false, so a missing extra fails the check.
        assertTrue(open.getBooleanExtra("is_space_admin", false));
    }
}
