package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LoginMoreServices;
import standin.server.LwpServer;

/**
 * With the log-in API layer (AuthorizationAPIImpl, LWPOAuthProvider and the IM
 * session it opens): after a log-out, the password-free page (opened with the temporary token the server
 * handed out and the kick message, as NoPwdLoginUtil opens it) shows the last user; its log-in
 * button logs that user in with the token and the app goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class TempTokenLoginTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Log out, temp-token page -> log in -> home, as the same user
    @Test
    public void tempTokenLogsLastUserIn() {
        long me = LwpServer.addUser("13800000062", "secret62", "Tina");
        HomeActivity home = driver.logInToHome("13800000062", "secret62");
        assertNotNull("not logged in", home);
        DingtalkBase.getInstance().getBaseDDContext().logout(home);
        assertNotNull("the sign-in page did not open", driver.waitForActivity(SignUpWithPwdActivity.class));
        assertTrue(driver.idleUntil(() -> UserEngine.getInstance().getCurrentUid() == 0));
        assertTrue("the last user was not kept", driver.idleUntil(() -> !android.text.TextUtils.isEmpty(
                ContactInterface.getInterfaceImpl().getJsonContentByKey("key_last_login_user_info"))));

        String token = LoginMoreServices.issueTempToken(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoPwdLoginActivity.class);
        intent.putExtra("tempToken", token);
        intent.putExtra("kickMsg", "Logged in on another phone");
        NoPwdLoginActivity page = driver.open(NoPwdLoginActivity.class, intent);
        assertEquals("Logged in on another phone",
                ((TextView) page.findViewById(com.alibaba.android.user.R.id.no_pwd_login_desc)).getText().toString());
        assertTrue("the last user was not shown", driver.idleUntil(() -> page.loginButton.isEnabled()
                && "Tina".contentEquals(((TextView) page.findViewById(com.alibaba.android.user.R.id.username_tv)).getText())));

        page.loginButton.performClick();
        Intent homeIntent = driver.waitForActivity(HomeActivity.class);
        assertNotNull("home did not open", homeIntent);
        assertEquals(me, UserEngine.getInstance().getCurrentUid());
    }
}
