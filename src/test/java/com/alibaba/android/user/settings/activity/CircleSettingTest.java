package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The work-circle settings (nothing in the repo opens them, so the test opens them by class
 * name): "alerts off during working hours" and turning the circle entry off become the user's
 * "dt_function" cloud settings on the server, and the alert options hide with the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Alert choice and entry switch -> "dt_function" cloud settings on the server
    @Test
    public void circleChoicesReachTheServer() {
        long uid = LwpServer.addUser("13800000097", "secret1", "Cleo");
        HomeActivity home = driver.logInToHome("13800000097", "secret1");
        assertNotNull("not logged in", home);

        CircleSettingActivity page = driver.open(CircleSettingActivity.class, new Intent(home, CircleSettingActivity.class));
        ToggleButton entry = page.findViewById(R.id.btn_toggle_enable_circle);
        View alerts = page.findViewById(R.id.ll_circle_update_alerts);
        assertTrue("the entry is on until the user turns it off", entry.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_circle_update_alerts_enable).getVisibility());

        page.findViewById(R.id.rl_circle_update_alerts_disable_during_working_hours).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_circle_update_alerts_disable_during_working_hours).getVisibility());
        assertTrue("the alert choice did not reach the server", driver.idleUntil(() ->
                "3".equals(ImServices.cloudSetting(uid, "dt_function", "circle_update_alerts_setting"))));

        entry.performClick();
        assertFalse(entry.isChecked());
        assertEquals(View.GONE, alerts.getVisibility());
        assertTrue("the entry switch did not reach the server", driver.idleUntil(() ->
                "0".equals(ImServices.cloudSetting(uid, "dt_function", "circle_entry_enable"))));
    }
}
