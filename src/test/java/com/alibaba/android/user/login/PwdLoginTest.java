package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.LwpServer;

/**
 * With nobody logged in the splash screen hands over to the password sign-in
 * page; a wrong password keeps the page with the server's refusal, and a user the server holds
 * logs in there with phone and password and reaches the home screen (all of it from the
 * real LauncherApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class PwdLoginTest {

    private AppDriver driver;
    private long uid;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        uid = LwpServer.addUser("13800000000", "secret1", "Alice");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void splashSendsToSignInAndPasswordLogsIn() {
        SignUpWithPwdActivity page = driver.openSignIn();
        assertNotNull("the splash screen did not open the sign-in page", page);

        driver.logIn(page, "13800000000", "secret2");
        assertTrue("no answer to a wrong password", driver.idleUntil(() -> page.loginButton.isEnabled()));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no refusal shown", refusal != null && refusal.isShowing());
        refusal.dismiss();
        assertEquals(0, UserEngine.getInstance().getCurrentUid());

        driver.logIn(page, "13800000000", "secret1");
        assertNotNull("the home screen did not open after logging in", driver.waitForActivity(HomeActivity.class));
        assertEquals(uid, UserEngine.getInstance().getCurrentUid());
        assertTrue("the app did not register its connection", LwpServer.isOnline(uid));
    }
}
