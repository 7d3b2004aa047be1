package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkim.at.AtUtil;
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
 * The lab page (nothing in the tree opens it: opened by its class) lists the @me-messages
 * feature; its detail page (setting_lab_detail.html) turns it on for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLabTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Lab list -> @me feature -> detail -> switch on -> the user's @me list is open
    @Test
    public void labFeatureIsTurnedOn() {
        LwpServer.addUser("13800000098", "secret98", "Lab");
        HomeActivity home = driver.logInToHome("13800000098", "secret98");
        assertNotNull("not logged in", home);
        SettingLabActivity lab = driver.open(SettingLabActivity.class, new Intent(home, SettingLabActivity.class));
        ListView list = lab.findViewById(R.id.listview);
        // row 0 is the header
        list.performItemClick(null, 1, 1);
        Intent next = driver.waitForActivity(SettingLabDetailActivity.class);
        assertNotNull("the detail page did not open", next);
        SettingLabDetailActivity detail = driver.open(SettingLabDetailActivity.class, next);
        ToggleButton toggle = detail.findViewById(R.id.setting_enable).findViewById(R.id.cell_toggle);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertTrue(AtUtil.isAtMeOpen());
    }
}
