/*
 * Checks the full round trip of a news card video: it plays in its card, moves to full screen, and
 * returns to the card on back. After the usual setup (Wi-Fi, one auto-playable card, log-in, news
 * tab, playback), the test clicks the player's full-screen button. It waits for three things
 * together: a shown full-screen window, playback inside it, and the provider's DisplayStatus at
 * FullScreen. A back press then has to clear the window, set DisplayStatus to MiniScreen and leave
 * playback running in the home window. The display helper reads that status from the state manager
 * of the provider captured before full screen.
 */
package com.alibaba.android.uc.service.video.proxy;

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
 * A video playing in its news card goes full screen from the player's full-screen button: the
 * full-screen window takes the playing video over the home screen; back returns it to the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FeedVideoFullScreenTest {

    /**
     * One driver per test, made in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is stored under lwp_sign_online_key before the test logs in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    /**
     * Runs after every test, including a failed one, so the driver is always stopped.
     */
    @After
    public void tearDown() {
        driver.stop();
    }

    // Video playing in its card -> full-screen button -> full-screen window plays it; back -> in the card again
    @Test
    public void cardVideoGoesFullScreenAndBack() {
        // the card's video starts by itself on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each test file uses its own video path and ids. This one is v728 with channel 72801.
        String videoFile = RuntimeEnvironment.getApplication().getFilesDir() + "/video/v728.mp4";
        // Metadata reads for this path report 60000 ms, one minute.
        ShadowMediaMetadataRetriever.addMetadata(videoFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // The channel id 72801 is shared by the channel, the v728 card and the card's
        // auto_playable field.
        FeedServices.publishChannels(0, new long[]{72801}, new String[]{"视频二八"});
        CardServices.publishVideo(72801, "v728", "全屏看的视频二八", videoFile, 60);
        CardServices.putField(72801, "v728", "auto_playable", true);
        LwpServer.addUser("13500000728", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000728", "secret1");
        assertNotNull("not logged in", home);
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        // Runs the queued tab transaction so the news fragment is attached before the wait starts.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the card's video did not play", driver.idleUntil(() -> playing(home.getWindow().getDecorView())));
        // Captured while the video is in its card. The same provider is then used to read
        // DisplayStatus in both full screen and card mode.
        IVideoProvider provider = ChannelVideoManager.getInstance().getVideoProvider();

        View fullScreen = home.getWindow().getDecorView().findViewById(PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN);
        // This test asserts the button exists before clicking, rather than failing on a null view.
        assertNotNull("the player has no full-screen button", fullScreen);
        fullScreen.performClick();
        assertTrue("the video did not go full screen", driver.idleUntil(() -> {
            VideoFullScreenWindow window = find(home.getWindow().getDecorView(), VideoFullScreenWindow.class);
            // All three must hold in one evaluation: the window is shown, its own player is
            // Playing, and DisplayStatus is FullScreen.
            return window != null && playing(window) && display(provider) == PlayerExtendStateData.DisplayStatus.FullScreen;
        }));

        // Back is sent straight to the activity. The full-screen window has to handle it, or the
        // home screen would get it instead.
        home.onBackPressed();
        // Playback must resume under the home window, so leaving full screen must not stop the
        // video.
        assertTrue("back did not return the video to its card", driver.idleUntil(() ->
                find(home.getWindow().getDecorView(), VideoFullScreenWindow.class) == null
                        && display(provider) == PlayerExtendStateData.DisplayStatus.MiniScreen
                        && playing(home.getWindow().getDecorView())));
    }

    /**
     * Returns the state object as Object. The callers compare it with == against DisplayStatus
     * constants, which works for enum constants compared by identity.
     */
    private static Object display(IVideoProvider provider) {
        return provider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
    }

    /**
     * False when no shown player is found under root; otherwise true only when its PlayStatus is
     * Playing.
     */
    private static boolean playing(View root) {
        AbstractMediaPlayer player = find(root, AbstractMediaPlayer.class);
        return player != null && player.getStateManager().getState(PlayerStateData.PlayStatus.class)
                == PlayerStateData.PlayStatus.Playing;
    }

    /**
     * Pre-order depth-first search returning the first shown view of the given type, or null.
     * Matches that are not shown are skipped.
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
