/*
 * Checks that the one-key cleanup page counts the feeds module's cached videos and deletes them
 * when its action runs. The test writes a 3 MB file into whichever video cache directory the
 * preload manager actually counts. It then reaches the cleanup page through common settings, waits
 * for the scan to finish, and clicks the action button. Finally it waits until the file is gone
 * and the manager reports zero cached bytes. setUp registers free storage with the StatFs shadow
 * so the video cache can work.
 */
package com.alibaba.android.ucfeeds.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.activity.CommonSettingActivity;
import com.alibaba.android.user.settings.activity.OneKeyTurboActivity;
import com.calteno.open.video.videocache.PreloadManager;
import com.calteno.open.video.videocache.cache.VideoCacheStorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.server.LwpServer;

/**
 * The one-key cleanup counts the feeds module's cached video files in its scan and, on clear,
 * has the feeds module delete them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedVideoCacheCleanupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Each test gets its own driver, which tearDown stops.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the device has free storage (the video cache needs 100 MB free)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Cleanup -> the scan counts the feed video cache -> clear empties it
    @Test
    public void cleanupCountsAndClearsFeedVideoCache() throws IOException {
        // The user is created on the server first so the login can succeed.
        LwpServer.addUser("13500000705", "secret1", "Clean");
        HomeActivity home = driver.logInToHome("13500000705", "secret1");
        assertNotNull("not logged in", home);
        // a video the feed played earlier, cached in the module's video cache
        File video = null;
        // Tries the internal directory first and then the external one, keeping the first location
        // whose file the preload manager counts.
        for (boolean external : new boolean[]{false, true}) {
            File dir = VideoCacheStorageUtils.getIndividualCacheDirectory(RuntimeEnvironment.getApplication(), external);
            File candidate = new File(dir, "v705.mp4.download");
            try (FileOutputStream out = new FileOutputStream(candidate)) {
                // Writes 3 × 1024 × 1024 = 3,145,728 zero bytes.
                out.write(new byte[3 * 1024 * 1024]);
            }
            // The check uses >= rather than ==, so other cached files do not make a counted file
            // look uncounted.
            if (PreloadManager.getInstance().getAllFileCacheSize() >= 3 * 1024 * 1024) {
                video = candidate;
                break;
            }
            // A file the manager did not count is removed before the next location is tried, so
            // only one test file is left behind.
            candidate.delete();
        }
        // Null here means neither location was counted.
        assertNotNull("the feeds module does not see its video cache", video);

        // The settings page is opened by its link. waitForActivity returns the intent the app
        // started, and driver.open then creates that activity.
        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/common_settings.html");
        Intent common = driver.waitForActivity(CommonSettingActivity.class);
        assertNotNull("the common settings did not open", common);
        CommonSettingActivity settings = driver.open(CommonSettingActivity.class, common);
        settings.findViewById(R.id.rl_setting_one_key_turbo).performClick();
        Intent opened = driver.waitForActivity(OneKeyTurboActivity.class);
        assertNotNull("the cleanup page did not open", opened);
        OneKeyTurboActivity page = driver.open(OneKeyTurboActivity.class, opened);

        TextView action = page.findViewById(R.id.action_button);
        TextView size = page.findViewById(R.id.space_size);
        // The scan counts as finished once the action button is enabled and the size text is
        // visible.
        assertTrue("the scan did not count the video cache", driver.idleUntil(() -> action.isEnabled()
                && size.getVisibility() == View.VISIBLE));

        action.performClick();
        // The variable video was reassigned, so the lambda needs this effectively final copy.
        File cached = video;
        assertTrue("the video cache was not cleared", driver.idleUntil(() -> !cached.exists()));
        // Besides the file being gone, the manager's total must drop to zero.
        assertEquals(0, PreloadManager.getInstance().getAllFileCacheSize());
        assertFalse(cached.exists());
    }
}
