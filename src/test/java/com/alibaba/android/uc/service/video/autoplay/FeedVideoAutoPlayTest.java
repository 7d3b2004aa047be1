/*
 * Sets up Wi-Fi, a local video file with a known length and a channel holding one video card
 * marked auto_playable, then logs in and opens the news tab without touching the card. It polls
 * the home window for a shown AbstractMediaPlayer whose play status is Playing. It then checks
 * through ChannelVideoManager that the playing source is v727, that the video view is muted and
 * that the play was triggered automatically. find skips hidden players, so only a card player that
 * is on screen counts.
 */
package com.alibaba.android.uc.service.video.autoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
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
 * On Wi-Fi, a video card in the news feed that the server lets play by itself starts playing as
 * soon as it shows, with the sound off (on a phone-sized screen, where the card's player shows
 * whole below the home screen's bars).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FeedVideoAutoPlayTest {

    /**
     * Created on the Robolectric application before each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is set in the security SDK before login, so every request made during
        // the run can use it.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // News tab on Wi-Fi -> the autoplayable video card plays by itself, muted
    @Test
    public void videoCardPlaysByItselfMuted() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one before login; the card should autoplay
        // on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a minute of video the device has (the player stand-in reads local media's length)
        String videoFile = RuntimeEnvironment.getApplication().getFilesDir() + "/video/v727.mp4";
        // The duration metadata is 60000 ms, the same minute as the 60 given to publishVideo
        // below.
        ShadowMediaMetadataRetriever.addMetadata(videoFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // Channel id 72701 is the one the video card is published under next, so that card appears
        // in this channel's feed.
        FeedServices.publishChannels(0, new long[]{72701}, new String[]{"视频二七"});
        CardServices.publishVideo(72701, "v727", "自己播放的视频二七", videoFile, 60);
        // Marks the card as allowed to play by itself; nothing else in the test starts playback.
        CardServices.putField(72701, "v727", "auto_playable", true);
        LwpServer.addUser("13500000727", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000727", "secret1");
        assertNotNull("not logged in", home);

        // The tab is switched by a click on its button, as a user would.
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        // Runs the fragment transaction the tab click queued right away, so the feed fragment
        // exists before the driver idles.
        home.getSupportFragmentManager().executePendingTransactions();
        // nobody taps the card
        assertTrue("the card's video did not start by itself", driver.idleUntil(() -> {
            // Searches the whole home window each poll, because the player is only added once the
            // card shows.
            AbstractMediaPlayer player = find(home.getWindow().getDecorView(), AbstractMediaPlayer.class);
            return player != null && player.getStateManager().getState(PlayerStateData.PlayStatus.class)
                    == PlayerStateData.PlayStatus.Playing;
        }));
        // The video the manager plays must be the published card's video, not another source.
        assertEquals("v727", ChannelVideoManager.getInstance().getVideoProvider().getVideoSource().getVideoId());
        IVideoProvider provider = ChannelVideoManager.getInstance().getVideoProvider();
        // isMute must be true; the message is what a failure reports.
        assertTrue("it plays with the sound on", provider.getVideoView().isMute());
        // Auto marks playback that was not started by a tap, which matches a test where the card
        // is never touched.
        assertEquals(PlayerExtendStateData.PlayTriggerStatus.Auto,
                provider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.PlayTriggerStatus.class));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A match that is not shown is skipped, but its children are still searched.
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
