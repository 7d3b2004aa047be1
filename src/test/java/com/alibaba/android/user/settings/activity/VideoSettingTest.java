/*
 * Logs a fresh user in, opens the common settings by URL, waits for the play row to be laid out
 * and clicks it to reach the video settings. There it turns the auto-mute switch on and checks
 * that the switch and the player's mute manager singleton both go from off to on. setUp and
 * tearDown give each test its own AppDriver.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.user.R;
import com.alibaba.android.user.views.UserSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The common settings' "play" row opens the video settings (video_settings.html); turning
 * auto-mute on there is what the feeds' video player then reads as its mute switch.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Common settings -> "play" row -> video settings; auto-mute on reaches the player
    @Test
    public void autoMuteSwitchReachesThePlayer() {
        // The uid is not kept because the result is read from the local mute manager, not from the
        // server.
        LwpServer.addUser("13800000096", "secret1", "Vera");
        HomeActivity home = driver.logInToHome("13800000096", "secret1");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/common_settings.html");
        Intent common = driver.waitForActivity(CommonSettingActivity.class);
        assertNotNull("the common settings did not open", common);
        CommonSettingActivity settings = driver.open(CommonSettingActivity.class, common);
        // The click waits for a non-zero width, that is, for the row to be laid out.
        assertTrue("the page is not laid out", driver.idleUntil(() -> settings.findViewById(R.id.rl_setting_play).getWidth() > 0));
        settings.findViewById(R.id.rl_setting_play).performClick();
        Intent opened = driver.waitForActivity(VideoSettingActivity.class);
        assertNotNull("the video settings did not open", opened);
        VideoSettingActivity page = driver.open(VideoSettingActivity.class, opened);

        UserSwitchView autoMute = page.findViewById(R.id.sv_setting_auto_mute_play);
        // Both off states are asserted first, so the true values checked later can only come from
        // this click.
        assertFalse("auto-mute is off until the user turns it on", autoMute.isChecked());
        assertFalse(VideoMutePlayManagerImpl.getInstance().checkMuteSwitchStatus());
        autoMute.performClick();
        assertTrue(autoMute.isChecked());
        // The manager is read right after the click with no polling, so the check holds only if
        // the switch's change reaches it within the click itself.
        assertTrue("the player does not see auto-mute on",
                VideoMutePlayManagerImpl.getInstance().checkMuteSwitchStatus());
    }
}
