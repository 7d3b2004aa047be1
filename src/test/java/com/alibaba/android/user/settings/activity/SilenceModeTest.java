package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
 * The do-not-disturb page (silence_mode_setting.html, the URL the app declares for it; the
 * settings page that links it is not in the repo) turns silence mode on: the user's cloud setting
 * on the server says so and the page shows the time span rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SilenceModeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Switch on -> server cloud setting "1", time span shown
    @Test
    public void switchingSilenceModeOnReachesServer() {
        long uid = LwpServer.addUser("13800000094", "secret1", "Gus");
        HomeActivity home = driver.logInToHome("13800000094", "secret1");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/silence_mode_setting.html");
        Intent opened = driver.waitForActivity(SilenceModeSettingActivity.class);
        assertNotNull("the silence mode page did not open", opened);
        SilenceModeSettingActivity page = driver.open(SilenceModeSettingActivity.class, opened);
        UserSwitchView silence = page.findViewById(R.id.sv_silence_mode);
        assertEquals(View.GONE, page.findViewById(R.id.rl_silence_mode_time_start).getVisibility());

        silence.performClick();
        assertTrue("the setting did not reach the server", driver.idleUntil(() ->
                "1".equals(ImServices.cloudSetting(uid, "user_settings", "silence_mode"))));
        assertTrue("the page does not show silence mode on", driver.idleUntil(() -> silence.isChecked()
                && page.findViewById(R.id.rl_silence_mode_time_start).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.rl_silence_mode_time_start).getWidth() > 0));
    }
}
