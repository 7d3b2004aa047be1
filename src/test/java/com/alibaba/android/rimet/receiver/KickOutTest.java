/*
 * Logs a user in, checks that UserEngine holds that uid, then has the server kick the user out.
 * Two results are checked: the sign-in page is started, and the current uid drops to 0. The reason
 * string is only what the server sends along with the kick-out.
 */
package com.alibaba.android.rimet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * When the server ends the session ("/push/kickout", the account signed in elsewhere), the
 * app drops the user and goes back to the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void kickOutReturnsToSignIn() {
        long uid = LwpServer.addUser("13900000000", "secret1", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13900000000", "secret1"));
        // Shows that the kick-out goes to the session that is actually signed in.
        assertEquals(uid, UserEngine.getInstance().getCurrentUid());

        LwpServer.kickOut(uid, "signed in on another device");
        assertNotNull("the sign-in page did not open", driver.waitForActivity(SignUpWithPwdActivity.class));
        // A current uid of 0 is what the test takes as no signed-in user.
        assertTrue("the user was kept", driver.idleUntil(() -> UserEngine.getInstance().getCurrentUid() == 0));
    }
}
