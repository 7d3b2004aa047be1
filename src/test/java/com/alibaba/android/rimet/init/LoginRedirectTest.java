package com.alibaba.android.rimet.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.orgcreation.activities.CreateOrgActivityV4;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The navigator set up at start (NavigatorTask) opens a linked page for a user who is not
 * logged in (its Authenticator reports a login, so it never stops a link); the page, on showing,
 * finds nobody logged in and sends the user to the sign-in page (AppStateMonitorTask, through
 * MainModuleInterface.nav2PwdPage and AccountInterface.navToSignUpWithPwd). Logging in there
 * leads to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRedirectTest {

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
    public void linkedPageSendsLoggedOutUserToSignIn() {
        long uid = LwpServer.addUser("13300000000", "secret1", "Gus");
        SignUpWithPwdActivity first = driver.openSignIn();
        assertNotNull("the start did not reach the sign-in page", first);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(first).to("https://qr.dingtalk.com/create_org_v3.html");
        Intent linked = driver.waitForActivity(CreateOrgActivityV4.class);
        assertNotNull("the navigator did not open the linked page", linked);
        CreateOrgActivityV4 page = driver.open(CreateOrgActivityV4.class, linked);

        Intent signIn = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("the page did not send the user to the sign-in page", signIn);
        assertTrue("the page stayed open", page.isFinishing());

        driver.logIn(driver.open(SignUpWithPwdActivity.class, signIn), "13300000000", "secret1");
        assertNotNull("the home screen did not open after logging in", driver.waitForActivity(HomeActivity.class));
        assertEquals(uid, UserEngine.getInstance().getCurrentUid());
    }
}
