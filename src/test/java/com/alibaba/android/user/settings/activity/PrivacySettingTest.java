package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.views.UserSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The privacy settings (setting/private.html, the URL the app declares for them; the
 * settings page that links them is not in the repo): turning on "confirm before joining a team"
 * and "show authenticated organizations" stores both cloud settings of the user on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Privacy switches -> the user's cloud settings on the server
    @Test
    public void privacySwitchesReachTheServer() {
        long uid = LwpServer.addUser("13800000092", "secret1", "Petra");
        HomeActivity home = driver.logInToHome("13800000092", "secret1");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/setting/private.html");
        Intent opened = driver.waitForActivity(PrivateActivity.class);
        assertNotNull("the privacy settings did not open", opened);
        PrivateActivity page = driver.open(PrivateActivity.class, opened);

        UserSwitchView joinTeam = page.findViewById(R.id.sv_toggle_join_team_settings);
        UserSwitchView authOrg = page.findViewById(R.id.sv_toggle_see_auth);
        assertFalse(joinTeam.isChecked());
        assertFalse(authOrg.isChecked());
        joinTeam.performClick();
        authOrg.performClick();
        assertTrue("the join-team setting did not reach the server", driver.idleUntil(() ->
                "1".equals(ImServices.cloudSetting(uid, "dt_user", "join_team_setting"))));
        assertTrue("the auth-org setting did not reach the server", driver.idleUntil(() ->
                "1".equals(ImServices.cloudSetting(uid, "dt_org", "show_auth_org"))));
    }
}
