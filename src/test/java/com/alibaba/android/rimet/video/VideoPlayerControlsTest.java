package com.alibaba.android.rimet.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.VideoSlideFullActivity;
import com.alibaba.android.rimet.biz.home.activity.VideoSlideSlimActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.IntentSchemeConsts;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.rimet.video.controller.DdFullMediaPlayerController;
import com.alibaba.android.rimet.video.view.DdTextureVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import standin.server.LwpServer;

/**
 * The full-screen intro video (guide link, then open-full) plays under the app's own
 * player controls: total and elapsed time and the progress bar follow playback, the pause and
 * play buttons stop and go on, and at the end the controls offer a replay that plays it again.
 * The platform media player (the host) is Robolectric's, told the video lasts 2:05.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControlsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // play, progress and time shown, pause/play, replay at the end
    @Test
    public void controlsDrivePlayback() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 300));
        LwpServer.addUser("13600000871", "secret1", "Vic");
        HomeActivity home = driver.logInToHome("13600000871", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse(IntentSchemeConsts.ACTIVITY_SCHEME_SLIDE_VIDEO_SLIM), null);
        Intent slimIntent = driver.waitForActivity(VideoSlideSlimActivity.class);
        assertNotNull("the guide link did not open the small video", slimIntent);
        driver.open(VideoSlideSlimActivity.class, slimIntent).findViewById(R.id.open_full).performClick();
        Intent fullIntent = driver.waitForActivity(VideoSlideFullActivity.class);
        assertNotNull("open-full did not open the full video", fullIntent);
        VideoSlideFullActivity full = driver.open(VideoSlideFullActivity.class, fullIntent);
        DdTextureVideoView video = (DdTextureVideoView) full.findViewById(R.id.video_view);

        View controls = full.findViewById(R.id.media_controller);
        View play = controls.findViewById(R.id.ib_media_controller_play);
        View pause = controls.findViewById(R.id.ib_media_controller_pause);
        SeekBar progress = (SeekBar) controls.findViewById(R.id.sb_media_controller_progress);
        assertTrue("the video did not play", driver.idleUntil(video::isPlaying));
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals("02:05", text(controls, R.id.tv_media_controller_time));

        // ten seconds on, a tap on the picture brings the controls back with the elapsed time
        idle(10000);
        assertFalse("the controls did not hide", ((DdFullMediaPlayerController) controls).isShowing());
        tap(controls.findViewById(R.id.media_controller_touch_root));
        assertTrue(((DdFullMediaPlayerController) controls).isShowing());
        assertEquals("00:10", text(controls, R.id.tv_media_controller_time_current));
        assertEquals(1000 * video.getCurrentPosition() / 125000, progress.getProgress());
        assertTrue(progress.getProgress() >= 80 && progress.getProgress() < 88);

        // pause stops the clock, play goes on from there
        pause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        int pausedAt = video.getCurrentPosition();
        idle(5000);
        assertEquals(pausedAt, video.getCurrentPosition());
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());

        // played to the end: the bar is reset and replay starts again from the beginning
        idle(125000 - video.getCurrentPosition());
        assertTrue("the video did not end", driver.idleUntil(() -> !video.isPlaying()));
        View replay = controls.findViewById(R.id.tv_replay);
        assertEquals(View.VISIBLE, replay.getVisibility());
        assertEquals(0, progress.getProgress());
        assertFalse(progress.isEnabled());
        replay.performClick();
        assertTrue("replay did not play", driver.idleUntil(video::isPlaying));
        assertTrue(progress.isEnabled());
        assertTrue(video.getCurrentPosition() < 2000);
        full.findViewById(R.id.close_button).performClick();
        assertTrue(full.isFinishing());
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }
}
