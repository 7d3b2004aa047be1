package com.alibaba.android.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

import unnamed.R;

/**
 * The user turns the calendar's morning brief off on the calendar settings page and leaves
 * it; the setting reaches the server as the user's cloud setting. The page is opened by class name
 * (its opener, the calendar tab's setting entry, is not in the build).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The morning brief switched off on the settings page is saved as a cloud setting
    @Test
    public void morningBriefSwitchedOffIsSaved() {
        long me = LwpServer.addUser("13500001701", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001701", "secret1");
        assertNotNull("not logged in", home);

        CalendarSettingActivity page = driver.open(CalendarSettingActivity.class, new Intent(home, CalendarSettingActivity.class));
        View row = page.findViewById(R.id.setting_morning_brief);
        assertEquals("no morning brief row", View.VISIBLE, row.getVisibility());
        ToggleButton toggle = row.findViewById(R.id.uidic_forms_item_toggle);
        assertTrue("the morning brief is not on by default", toggle.isChecked());
        assertTrue("the switch is not laid out", driver.idleUntil(() -> toggle.isShown() && toggle.isLaidOut() && !toggle.isLayoutRequested()));
        toggle.performClick();
        page.onBackPressed();

        assertTrue("the setting did not reach the server: "
                        + ImServices.cloudSetting(me, "calendar_function", "ding_morning_brief"),
                driver.idleUntil(() -> "0".equals(ImServices.cloudSetting(me, "calendar_function", "ding_morning_brief"))));
        assertTrue("the settings page stays open", page.isFinishing());
    }
}
