package com.alibaba.android.dingtalk.userbase.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.activity.CommonSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The care (elder) mode the Flutter care-mode page keeps as JSON in FlutterSharedPreferences
 * is read by the native side: while it is on, the common settings hide the font-size row (care
 * mode sets the font); a pending switch-back ("operatingStatus") turns it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class CareModeTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Care mode set by the Flutter page hides the font row of the common settings
    @Test
    public void careModeFromFlutterHidesFontSetting() {
        LwpServer.addUser("13800000058", "secret1", "Gran");
        HomeActivity home = driver.logInToHome("13800000058", "secret1");
        assertNotNull("not logged in", home);

        flutterCareMode("{\"isCareMode\":true,\"operatingStatus\":false}");
        assertEquals(View.GONE, openCommonSettings(home).findViewById(R.id.rl_setting_font).getVisibility());

        flutterCareMode("{\"isCareMode\":true,\"operatingStatus\":true}");
        assertEquals(View.VISIBLE, openCommonSettings(home).findViewById(R.id.rl_setting_font).getVisibility());
    }

    /** What the Flutter care-mode page stores (its shared_preferences plugin prefixes keys with "flutter."). */
    private void flutterCareMode(String json) {
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.STCareModeDataStorageKey", json).commit();
    }

    private CommonSettingActivity openCommonSettings(HomeActivity home) {
        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/common_settings.html");
        Intent opened = driver.waitForActivity(CommonSettingActivity.class);
        assertNotNull("the common settings did not open", opened);
        return driver.open(CommonSettingActivity.class, opened);
    }
}
