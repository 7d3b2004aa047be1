package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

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
 * The language page (nothing in the tree opens it: opened by its class) lists the app's
 * languages and "automatic"; picking one stores it as the app's locale and reopens home.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Pick Japanese -> pref_locale ja_JP -> home reopened
    @Test
    public void pickingLanguageStoresLocaleAndReopensHome() {
        LwpServer.addUser("13800000089", "secret89", "Lena");
        HomeActivity home = driver.logInToHome("13800000089", "secret89");
        assertNotNull("not logged in", home);
        LocaleSettingActivity page = driver.open(LocaleSettingActivity.class, new Intent(home, LocaleSettingActivity.class));
        ListView list = page.findViewById(R.id.locale_list);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("ja_JP", list.getAdapter().getItem(3));

        list.performItemClick(null, 3, 3);
        assertEquals("ja_JP", PreferenceManager.getDefaultSharedPreferences(page).getString("pref_locale", ""));
        assertNotNull("home was not reopened", driver.waitForActivity(HomeActivity.class));
    }
}
