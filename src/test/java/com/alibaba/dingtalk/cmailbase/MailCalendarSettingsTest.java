package com.alibaba.dingtalk.cmailbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ToggleButton;

import com.alibaba.android.calendar.activity.CalendarSettingActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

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
 * The mail calendar contract as the calendar settings screen uses it. The implementation
 * the app binds (MailCalendarInterface, "$Classpath" meta-data) reads the user's mail calendar
 * switch from the cloud settings and, when the screen is left, saves the reminder switch to the
 * server. The screen is opened by class name: its openers (the calendar tabs) are not in the build
 * yet. MailInterface has no implementation in the build (MailInterfaceImpl is kept out).
 */
@RunWith(RobolectricTestRunner.class)
public class MailCalendarSettingsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Calendar settings show the server's mail calendar switch and save the reminder switch
    @Test
    public void calendarSettingsUseTheMailCalendarSwitches() {
        long me = LwpServer.addUser("13500001081", "secret1", "Max");
        HomeActivity home = driver.logInToHome("13500001081", "secret1");
        assertNotNull("not logged in", home);
        MailCalendarInterface mailCalendar = MailCalendarInterface.getInstance();
        assertEquals("com.alibaba.alimei.calendar.MailCalendarInterfaceImpl", mailCalendar.getClass().getName());

        ImServices.setCloudSetting(me, MailCalendarInterface.SETTING_MODULE, MailCalendarInterface.SETTING_KEY_MAIL_CALENDAR, "0");
        CloudSettingService cloud = IMEngine.getIMService(CloudSettingService.class);
        assertTrue("the server's switch did not reach the app", driver.idleUntil(() -> {
            CloudSetting setting = cloud.getSetting(MailCalendarInterface.SETTING_MODULE, MailCalendarInterface.SETTING_KEY_MAIL_CALENDAR);
            return setting != null && "0".equals(setting.getValue());
        }));
        assertTrue("the mail calendar is still on", driver.idleUntil(() -> !mailCalendar.isMailCalendarEnabled()));

        CalendarSettingActivity settings = driver.open(CalendarSettingActivity.class, new Intent(home, CalendarSettingActivity.class));
        ToggleButton mailToggle = settings.findViewById(R.id.setting_alimei).findViewById(R.id.uidic_forms_item_toggle);
        assertFalse("the mail calendar shows as on", mailToggle.isChecked());

        settings.onBackPressed();
        assertTrue("the reminder switch did not reach the server", driver.idleUntil(() -> "0".equals(
                ImServices.cloudSetting(me, MailCalendarInterface.SETTING_MODULE, MailCalendarInterface.SETTING_KEY_MAIL_CALENDAR_NOTICE))));
    }
}
