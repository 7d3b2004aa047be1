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
 * The common-settings link (the one the "百灵" tab's refresh-sound guide opens with its
 * "设置" button) opens the common settings through the app's navigator; turning search-word
 * highlighting off there stores the user's cloud setting on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The sound guide's link -> common settings; the highlighting switch reaches the server
    @Test
    public void settingsLinkOpensCommonSettingsAndSwitchReachesServer() {
        long uid = LwpServer.addUser("13800000088", "secret1", "Carol");
        HomeActivity home = driver.logInToHome("13800000088", "secret1");
        assertNotNull("not logged in", home);

        // the link the "百灵" tab's refresh-sound guide opens with its "设置" button
        DoraemonTools.getNavigator(home).to("dingtalk://qr.dingtalk.com/common_settings.html");
        Intent opened = driver.waitForActivity(CommonSettingActivity.class);
        assertNotNull("the common settings did not open", opened);
        CommonSettingActivity page = driver.open(CommonSettingActivity.class, opened);

        UserSwitchView highlighting = page.findViewById(R.id.sv_setting_search_highlighting);
        assertTrue("highlighting is on until the user turns it off", highlighting.isChecked());
        highlighting.performClick();
        assertFalse(highlighting.isChecked());
        assertTrue("the setting did not reach the server", driver.idleUntil(() ->
                "0".equals(ImServices.cloudSetting(uid, "user_settings", "enable_search_word_highlighting"))));
    }
}
