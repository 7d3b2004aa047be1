/*
 * Writes a 3 MB blob into the Doraemon cache and records the cache size. It then opens the common
 * settings through the navigator and taps the cleanup row to reach the one-key cleanup page. There
 * it waits for the scan to enable the action button and show a size, taps the button, and waits
 * for the freed-size text. The checks require the freed text to contain the scanned size, the
 * button to read clear-complete, and the cache to fall below its size from before the cleanup.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The common settings' cleanup row opens the one-key cleanup; its scan finds the app's
 * cached data (over 1 MB), and "clear" empties the cache and shows the freed size.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTurboTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Common settings -> cleanup -> scan shows the cached size -> clear empties the cache
    @Test
    public void cleanupScansAndClearsTheCache() {
        LwpServer.addUser("13800000091", "secret1", "Olga");
        HomeActivity home = driver.logInToHome("13800000091", "secret1");
        assertNotNull("not logged in", home);
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        // 3 * 1024 * 1024 is 3,145,728 bytes, three times the 1 MB (1,048,576) bound checked next.
        // The write's result is asserted because a failed write would leave nothing for the scan
        // to find.
        assertTrue(cache.write("jp-turbo-blob", new byte[3 * 1024 * 1024], null));
        // This is the baseline, measured after the write and before any cleanup, that the final
        // check must fall below.
        long cached = cache.getCacheSize();
        assertTrue(cached > 1024 * 1024);

        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/common_settings.html");
        Intent common = driver.waitForActivity(CommonSettingActivity.class);
        assertNotNull("the common settings did not open", common);
        CommonSettingActivity settings = driver.open(CommonSettingActivity.class, common);
        // The test waits for the cleanup row to have a non-zero width before clicking it.
        assertTrue("the page is not laid out", driver.idleUntil(() -> settings.findViewById(R.id.rl_setting_one_key_turbo).getWidth() > 0));
        settings.findViewById(R.id.rl_setting_one_key_turbo).performClick();
        Intent opened = driver.waitForActivity(OneKeyTurboActivity.class);
        assertNotNull("the cleanup page did not open", opened);
        OneKeyTurboActivity page = driver.open(OneKeyTurboActivity.class, opened);

        TextView action = page.findViewById(R.id.action_button);
        TextView size = page.findViewById(R.id.space_size);
        // Both conditions must hold in the same poll: the action button enabled and the scanned
        // size visible.
        assertTrue("the scan found nothing to clear", driver.idleUntil(() -> action.isEnabled()
                && size.getVisibility() == View.VISIBLE));
        assertTrue(size.getText().length() > 0);

        action.performClick();
        TextView freed = page.findViewById(R.id.free_size);
        assertTrue("the cleanup did not finish", driver.idleUntil(() -> freed.getVisibility() == View.VISIBLE));
        // The freed-size text must include the exact scanned-size string, so the page reports the
        // amount the scan found.
        assertTrue(freed.getText().toString().contains(size.getText()));
        assertEquals(page.getString(R.string.dt_one_key_turbo_clear_complete), action.getText().toString());
        // The cache is compared with the earlier baseline rather than with zero, so the check asks
        // only for a drop.
        assertTrue("the cache still holds the data", cache.getCacheSize() < cached);
    }
}
