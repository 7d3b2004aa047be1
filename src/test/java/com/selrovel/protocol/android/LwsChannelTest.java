package com.selrovel.protocol.android;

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
 * E2-120: with the server named by an "lws://" URI, as the app's own addresses are, the long
 * connection runs over the LWS secure channel (hello under the server's RSA key, AES data packets):
 * the log-in and its registration go through it, and so does the server's kick-out push.
 */
@RunWith(RobolectricTestRunner.class)
public class LwsChannelTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        System.setProperty("lwp.server", "lws://" + System.getProperty("lwp.server", "127.0.0.1:40000"));
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void logInAndPushOverSecureChannel() {
        long uid = LwpServer.addUser("13900000001", "secret1", "Carol");
        assertNotNull("not logged in", driver.logInToHome("13900000001", "secret1"));
        assertTrue("the connection is not the secure channel", LwpServer.securelyConnected(uid));

        LwpServer.kickOut(uid, "signed in on another device");
        assertNotNull("the push did not arrive", driver.waitForActivity(SignUpWithPwdActivity.class));
        assertTrue(driver.idleUntil(() -> UserEngine.getInstance().getCurrentUid() == 0));
    }
}
