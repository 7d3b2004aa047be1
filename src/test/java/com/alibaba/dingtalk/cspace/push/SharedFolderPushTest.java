/*
 * Logs a user in, waits for the drive SDK to report that it has started, then has the server push
 * share and unshare changes for two folders. After each push the test polls the local data
 * source's list of new co-folder ids until it matches. Each wait goes through driver.idleUntil, so
 * the app can process the push first. The AppDriver built in setUp is stopped after each test.
 */
package com.alibaba.dingtalk.cspace.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.datasource.impl.DataSourceImpl;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveServices;
import standin.server.LwpServer;

/**
 * The drive part listens for the server's drive changes once it has started (its start-up task):
 * a folder shared with the user is marked new for the user, and taken off again when the owner
 * removes the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedFolderPushTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Drive change push (CSpaceSyncHandler on SYNC_A): shared folders marked new, then removed
    @Test
    public void sharedFolderChangesReachTheDrive() {
        long owner = LwpServer.addUser("13500000622", "secret1", "Qin");
        long me = LwpServer.addUser("13500000623", "secret1", "Hao");
        assertNotNull("not logged in", driver.logInToHome("13500000623", "secret1"));
        // Share pushes are sent only after this point, once the drive reports its SDK initialised,
        // because the drive listens only after it has started.
        assertTrue("the drive did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        // The return value counts the connections the push reached; zero would mean the logged-in
        // client held no connection.
        assertTrue("the push reached no connection", DriveServices.shareFolder(owner, 7001L, me) > 0);
        assertTrue("the shared folder was not marked new", driver.idleUntil(() -> newFolders().contains("7001")));
        DriveServices.shareFolder(owner, 7002L, me);
        // Exact list equality checks order too: 7001 first, then 7002, with no duplicate entry.
        assertTrue("the second shared folder was not marked new", driver.idleUntil(
                () -> newFolders().equals(Arrays.asList("7001", "7002"))));
        // A user-scoped preference that defaults to false; the test expects it turned on once
        // shared folders are marked new.
        assertTrue(driver.idleUntil(() -> PreferenceUtils.getUserBoolean("pref_cooperation_invite_new_show", false)));

        DriveServices.unshareFolder(owner, 7001L, me);
        assertTrue("the removed folder is still marked", driver.idleUntil(() -> !newFolders().contains("7001")));
        // Only 7001 was unshared, so 7002 must still be the single marked id.
        assertEquals(Arrays.asList("7002"), newFolders());
    }

    private static List<String> newFolders() {
        List<String> ids = DataSourceImpl.getInstance().getCoFolderNewInfo();
        // The data source can return null when nothing is marked, and the empty list keeps the
        // contains and equals checks in the lambdas from throwing.
        return ids == null ? java.util.Collections.emptyList() : ids;
    }
}
