/*
 * Logs in, navigates to the slim slide-video scheme URL and follows the chain of screens: each tap
 * starts the next activity, driver.waitForActivity captures its Intent and driver.open launches
 * it. The test checks that the slim screen finishes when the full screen opens, that the full
 * screen's video view holds an .mp4 path, and that the close button finishes the full screen.
 */
package com.alibaba.android.rimet.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.VideoSlideFullActivity;
import com.alibaba.android.rimet.biz.home.activity.VideoSlideSlimActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.IntentSchemeConsts;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.rimet.video.view.DdTextureVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The intro video guide's link opens the small video screen; its open-full button opens
 * the full-screen video, which plays the intro and closes with its close button.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGuideTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Link -> small video -> full video -> close
    @Test
    public void guideLinkOpensSmallThenFullVideo() {
        LwpServer.addUser("13600000041", "secret1", "Ida");
        HomeActivity home = driver.logInToHome("13600000041", "secret1");
        assertNotNull("not logged in", home);

        // The URL goes through the app's URL routing from the home screen, the same path a guide
        // link takes.
        UrlUtils.navigateFromUrl(home, Uri.parse(IntentSchemeConsts.ACTIVITY_SCHEME_SLIDE_VIDEO_SLIM), null);
        Intent slimIntent = driver.waitForActivity(VideoSlideSlimActivity.class);
        assertNotNull("the guide link did not open the small video", slimIntent);
        // The screen's views can be looked up only after the captured Intent has been opened
        // through the driver.
        VideoSlideSlimActivity slim = driver.open(VideoSlideSlimActivity.class, slimIntent);

        slim.findViewById(R.id.open_full).performClick();
        Intent fullIntent = driver.waitForActivity(VideoSlideFullActivity.class);
        assertNotNull("open-full did not open the full video", fullIntent);
        // isFinishing turns true once finish() has been called, so this shows that the slim screen
        // closes itself when it hands over to the full one.
        assertTrue("the small video stayed", slim.isFinishing());

        VideoSlideFullActivity full = driver.open(VideoSlideFullActivity.class, fullIntent);
        DdTextureVideoView video = (DdTextureVideoView) full.findViewById(R.id.video_view);
        // videoPath is read straight from the view; if it is null or not an .mp4, the message
        // shows the value that was actually there.
        assertTrue("no intro video: " + video.videoPath, video.videoPath != null && video.videoPath.endsWith(".mp4"));
        full.findViewById(R.id.close_button).performClick();
        assertTrue("close did not close the full video", full.isFinishing());
    }
}
