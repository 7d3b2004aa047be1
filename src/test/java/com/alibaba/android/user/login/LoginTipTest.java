package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The tip shown after a log-in (nothing in the tree opens it: LoginTipHelper never asks for
 * it; opened by its class with the tip the log-in answer carries) fills the user's mobile into the
 * text; "log in" goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTipTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Tip with %@ -> the user's mobile in the text -> log in -> home
    @Test
    public void tipShowsMobileAndGoesHome() {
        LwpServer.addUser("13800000066", "secret66", "Tess");
        HomeActivity home = driver.logInToHome("13800000066", "secret66");
        assertNotNull("not logged in", home);
        Intent intent = new Intent(home, LoginTipActivity.class)
                .putExtra("xuexi_logintip_title", "Welcome back")
                .putExtra("xuexi_logintip_content", "Your account %@ is ready");
        LoginTipActivity tip = driver.open(LoginTipActivity.class, intent);
        assertEquals("Welcome back", ((TextView) tip.findViewById(R.id.tip_title)).getText().toString());
        assertEquals("Your account 13800000066 is ready", ((TextView) tip.findViewById(R.id.tip_content)).getText().toString());

        tip.findViewById(R.id.login_btn).performClick();
        assertNotNull("home was not opened", driver.waitForActivity(HomeActivity.class));
    }
}
