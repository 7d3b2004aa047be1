/*
 * Turns the mail calendar reminder setting on for the user on the server, waits until the app's
 * SettingManager reports "1", then opens the calendar settings screen and leaves it with back. The
 * local value must still be "1" right after leaving.
 */
package com.alibaba.dingtalk.cmailbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.calendar.activity.CalendarSettingActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

import unnamed.SettingManager;

/**
 * Leaving the calendar settings keeps the mail calendar reminders the user turned on.
 */
@RunWith(RobolectricTestRunner.class)
public class MailCalendarNoticeKeptTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A new driver per test; tearDown stops it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void remindersTurnedOnStayOn() {
        long me = LwpServer.addUser("13500001082", "secret1", "Mia");
        HomeActivity home = driver.logInToHome("13500001082", "secret1");
        assertNotNull("not logged in", home);
        String module = MailCalendarInterface.SETTING_MODULE;
        String key = MailCalendarInterface.SETTING_KEY_MAIL_CALENDAR_NOTICE;
        // The setting is changed on the server after login, so it reaches the app asynchronously;
        // the next wait covers that delay.
        ImServices.setCloudSetting(me, module, key, "1");
        assertTrue("the reminder switch did not reach the app",
                driver.idleUntil(() -> "1".equals(SettingManager.getInstance().getValue(module, key))));

        CalendarSettingActivity settings = driver.open(CalendarSettingActivity.class, new Intent(home, CalendarSettingActivity.class));
        // Leaving the screen is the step under test, and the value is read immediately afterwards
        // without idling.
        settings.onBackPressed();
        assertEquals("the reminders were turned off", "1", SettingManager.getInstance().getValue(module, key));
    }
}
