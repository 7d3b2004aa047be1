/*
 * Checks that a long press in full screen, pressed and released while the player is in the Seeking
 * state, leaves the speed the user had chosen. The test uses the same setup as the card tests:
 * Wi-Fi, one auto-playable video card, log-in and the news tab. It then enables play rate on the
 * provider's media source, goes full screen and waits until the full-screen window itself plays.
 * Next it sets the speed to 1.5, forces Seeking through the state manager, and sends the press and
 * the release straight to the window. The speed is then read back from the provider's video view.
 */
package com.alibaba.android.uc.service.video.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * In full screen, a long press refused while seeking and then released keeps the speed the
 * user had chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FeedVideoFullScreenLongPressTest {

    /**
     * Made fresh per test in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is registered under lwp_sign_online_key before any log-in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A long press refused while seeking, then released, keeps the speed the user had chosen
    @Test
    public void refusedLongPressKeepsChosenSpeed() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported so the auto_playable card starts playing by
        // itself.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String videoFile = RuntimeEnvironment.getApplication().getFilesDir() + "/video/v729.mp4";
        // Metadata reads on this path give 60000 ms, one minute.
        ShadowMediaMetadataRetriever.addMetadata(videoFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // Channel 72901 links the channel, the v729 video card and its auto_playable field.
        FeedServices.publishChannels(0, new long[]{72901}, new String[]{"视频二九"});
        CardServices.publishVideo(72901, "v729", "长按倍速的视频二九", videoFile, 60);
        CardServices.putField(72901, "v729", "auto_playable", true);
        LwpServer.addUser("13500000729", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000729", "secret1");
        assertNotNull("not logged in", home);
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        // Attaches the news fragment now, instead of leaving the transaction queued.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the card's video did not play", driver.idleUntil(() -> playing(home.getWindow().getDecorView())));
        // The provider is taken while the video plays in its card. Its video view and video
        // environment are used for the rest of the test.
        IVideoProvider provider = ChannelVideoManager.getInstance().getVideoProvider();
        // Play rate is enabled on the player setting of the provider's current media source before
        // full screen is entered and before any speed is set.
        provider.getVideoEnv().getMediaSource_2().getPlayerSetting().setPlayRateEnable(true);

        home.getWindow().getDecorView().findViewById(PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN).performClick();
        // Requires both the window and a playing player found inside it, so the check is on the
        // full-screen player rather than the card's.
        assertTrue("the video did not go full screen", driver.idleUntil(() -> {
            VideoFullScreenWindow window = find(home.getWindow().getDecorView(), VideoFullScreenWindow.class);
            return window != null && playing(window);
        }));
        // Looked up again because the window found inside the lambda is not visible here. The wait
        // above guarantees it is non-null.
        VideoFullScreenWindow window = find(home.getWindow().getDecorView(), VideoFullScreenWindow.class);
        // 1.5 is the chosen speed that the assertion checks for after the press.
        provider.getVideoView().setSpeed(1.5f);
        // The extend status is switched to Seeking directly, with no seek gesture, so the long
        // press arrives while seeking.
        provider.getVideoEnv().getStateManager().switchState(PlayerStateData.PlayExtendStatus.class,
                PlayerStateData.PlayExtendStatus.Seeking);

        // Press first, then release. The release must not restore some other speed over the chosen
        // one.
        window.notifyPlayerLongClick(true);
        window.notifyPlayerLongClick(false);
        // The speed must still be 1.5 within 0.001. A long-press speed or a reset to normal speed
        // fails here.
        assertEquals(1.5f, provider.getVideoView().getSpeed(), 0.001f);
        // the full-screen player lays out its controls again after the press
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * False when no shown player is under root; otherwise true only for PlayStatus.Playing.
     */
    private static boolean playing(View root) {
        AbstractMediaPlayer player = find(root, AbstractMediaPlayer.class);
        return player != null && player.getStateManager().getState(PlayerStateData.PlayStatus.class)
                == PlayerStateData.PlayStatus.Playing;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first shown view
     * of the type. Views that are not shown are passed over, though their children are still
     * visited.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
