/*
 * Logs a user in and opens the drive home, then checks two things: the server holds exactly one
 * drive session for the user, and AlimeiFramework's auth store has an entry under SpaceNavigator's
 * client id. It then logs out through the base context. After that it waits for the sign-in page
 * and for the stored auth under that client id to be gone, and finally expects
 * CSpaceTokenRefreshUtil to report no valid token.
 */
package com.alibaba.dingtalk.cspace.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.activity.SpaceTabActivity;
import com.alibaba.dingtalk.cspace.utils.CSpaceTokenRefreshUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveServices;
import standin.server.LwpServer;

/**
 * When the user logs out, the app's logout task drops the drive's session: the drive SDK no
 * longer holds the session the server issued.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveLogoutTest {

    /**
     * Only the driver is kept as a field; the application is needed just to build it.
     */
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

    // Logout clears the drive's token (clearSpaceToken from the logout task)
    @Test
    public void logoutDropsTheDriveSession() {
        long uid = LwpServer.addUser("13500000624", "secret1", "Lo");
        HomeActivity home = driver.logInToHome("13500000624", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/yunpan"), null);
        Intent drive = driver.waitForActivity(SpaceTabActivity.class);
        assertNotNull("the drive home was not opened", drive);
        // The count is read right after the drive home's Intent appears, with no extra wait, and
        // must be exactly 1.
        assertEquals(1, DriveServices.driveSessions(uid).size());
        // The client id is read before logout, so the same key is looked up in the auth store
        // afterwards.
        String clientId = SpaceNavigator.getClientId();
        assertNotNull("the drive SDK kept no session", AlimeiFramework.getAuthStore().load(clientId));

        // Logout is given the home activity, and the sign-in page is expected to open as a result.
        DingtalkBase.getInstance().getBaseDDContext().logout(home);

        assertNotNull("the sign-in page did not open", driver.waitForActivity(SignUpWithPwdActivity.class));
        assertTrue("the drive session was kept after logout",
                driver.idleUntil(() -> AlimeiFramework.getAuthStore().load(clientId) == null));
        // Read once, without a wait, after the auth store has dropped the entry.
        assertFalse(CSpaceTokenRefreshUtil.checkTokenValid());
    }
}
