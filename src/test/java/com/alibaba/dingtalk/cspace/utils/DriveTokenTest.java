/*
 * Logs a user in and waits for the drive SDK to start, then checks that the server has issued no
 * drive session yet. Following the drive link must then open SpaceTabActivity with the drive home
 * path. At that point exactly one session has been issued, and the SDK's auth store, keyed by the
 * drive client id, holds that session as its access token. The token refresh helper must then
 * report the token valid.
 */
package com.alibaba.dingtalk.cspace.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.restfulapi.auth.AuthInfo;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.activity.SpaceTabActivity;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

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
 * The cloud drive's SDK starts with the app (its start-up task); the drive link signs the drive
 * in with a session the server issues over the long connection, then opens the drive home.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTokenTest {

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

    // Drive SDK start-up and its session (CSpace getToken over LWP), kept by the SDK's auth store
    @Test
    public void driveLinkSignsTheDriveInAndOpensItsHome() {
        long uid = LwpServer.addUser("13500000625", "secret1", "Ye");
        HomeActivity home = driver.logInToHome("13500000625", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        // The session is expected to be issued only once the drive is opened, not at SDK start-up.
        assertTrue("no drive session before the user opens the drive", DriveServices.driveSessions(uid).isEmpty());

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        Intent drive = driver.waitForActivity(SpaceTabActivity.class);
        assertNotNull("the drive home was not opened", drive);
        // The drive home is chosen by the intent's data path, so the path is compared exactly.
        assertEquals("/space/main_new_version.html", drive.getData().getPath());

        List<String> sessions = DriveServices.driveSessions(uid);
        // Exactly one session: a second token request during opening would show up here as a count
        // of two.
        assertEquals(1, sessions.size());
        // The auth store is read under the id SpaceNavigator reports, the same key the SDK is
        // expected to store under.
        AuthInfo kept = AlimeiFramework.getAuthStore().load(SpaceNavigator.getClientId());
        assertNotNull("the drive SDK kept no session", kept);
        assertEquals(sessions.get(0), kept.getAccessToken());
        // Runs only after the stored token matches the issued session, so the validity check sees
        // that token.
        assertTrue(CSpaceTokenRefreshUtil.checkTokenValid());
    }
}
