package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountSecServices;
import standin.server.LwpServer;

/**
 * The account service (AccountInterfaceImpl.getEmergencyStatus): the account security page
 * asks the account service whether an emergency contact is still to be added; the service asks
 * the server (EmergencyContactI/hasContact), and for a user who has one the page hides its
 * "to be added" tip and red dot.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyStatusTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Account service's emergency-contact status reaches the account security page
    @Test
    public void userWithAnEmergencyContactSeesNoTip() {
        long uid = LwpServer.addUser("13800000352", "secret52", "Ada");
        AccountSecServices.setFindPasswordWays(uid, false, false, true);
        HomeActivity home = driver.logInToHome("13800000352", "secret52");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to(SchemeConsts.ACTIVITY_SCHEME_ACCOUNT_SAFE_SETTINGS);
        Intent opened = driver.waitForActivity(AccountSafeActivity.class);
        assertNotNull("the account security page did not open", opened);
        AccountSafeActivity page = driver.open(AccountSafeActivity.class, opened);

        View tip = page.findViewById(R.id.tv_emergency_tobe_added);
        View dot = page.findViewById(R.id.iv_emergency_red_dot);
        assertTrue("the server's emergency contact did not reach the page",
                driver.idleUntil(() -> tip.getVisibility() == View.INVISIBLE && dot.getVisibility() == View.INVISIBLE));
    }
}
