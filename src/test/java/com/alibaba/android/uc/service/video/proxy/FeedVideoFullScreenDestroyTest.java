/*
 * Checks that destroying the video provider while its video plays full screen also removes the
 * full-screen window. The test reports a connected Wi-Fi network, publishes one auto-playable
 * video card, logs in, opens the news tab and waits for playback. It then presses the player's
 * full-screen button and calls destroy on the provider taken before full screen. Each wait hands
 * driver.idleUntil a condition built from find and playing, which walk the decor view's tree again
 * on every evaluation, so no view reference goes stale between checks.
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
 * A video playing full screen from its news card is destroyed: the full-screen window closes with
 * it instead of staying over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FeedVideoFullScreenDestroyTest {

    /**
     * Made in setUp and stopped in tearDown, so each test gets its own driver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The security manager gets the signing key under lwp_sign_online_key before the test logs
        // in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        // Stops the driver even when an assertion failed, so the next test does not inherit its
        // state.
        driver.stop();
    }

    @Test
    public void destroyWhileFullScreenClosesTheWindow() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network. The card is auto_playable, and the first
        // wait expects playback to start without any tap.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String videoFile = RuntimeEnvironment.getApplication().getFilesDir() + "/video/v729.mp4";
        // Any metadata read on this path now returns a 60000 ms duration, which is one minute.
        ShadowMediaMetadataRetriever.addMetadata(videoFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // The channel id 72901 ties the three calls together: the channel, the video card v729 in
        // it, and the card's auto_playable field.
        FeedServices.publishChannels(0, new long[]{72901}, new String[]{"视频二九"});
        CardServices.publishVideo(72901, "v729", "全屏关掉的视频二九", videoFile, 60);
        CardServices.putField(72901, "v729", "auto_playable", true);
        LwpServer.addUser("13500000729", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000729", "secret1");
        assertNotNull("not logged in", home);
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        // Runs the tab switch's fragment transaction at once, so the news fragment is attached
        // before the wait.
        home.getSupportFragmentManager().executePendingTransactions();
        // Succeeds once a shown AbstractMediaPlayer anywhere in the home window reports
        // PlayStatus.Playing.
        assertTrue("the card's video did not play", driver.idleUntil(() -> playing(home.getWindow().getDecorView())));
        // Keeps the provider that plays the card's video, so destroy acts on that same object
        // after the view moves to full screen.
        IVideoProvider provider = ChannelVideoManager.getInstance().getVideoProvider();
        home.getWindow().getDecorView().findViewById(PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN).performClick();
        assertTrue("the video did not go full screen", driver.idleUntil(() ->
                find(home.getWindow().getDecorView(), VideoFullScreenWindow.class) != null));

        // Destroy is called on the provider directly, with no back press or UI gesture. Only the
        // provider's own teardown can remove the window.
        provider.destroy();
        // Passes only when find returns null, meaning no shown VideoFullScreenWindow is left under
        // the home window.
        assertTrue("the full-screen window stayed after destroy", driver.idleUntil(() ->
                find(home.getWindow().getDecorView(), VideoFullScreenWindow.class) == null));
    }

    /**
     * Returns false when no shown player exists under root; otherwise it compares the first player
     * found with PlayStatus.Playing.
     */
    private static boolean playing(View root) {
        AbstractMediaPlayer player = find(root, AbstractMediaPlayer.class);
        return player != null && player.getStateManager().getState(PlayerStateData.PlayStatus.class)
                == PlayerStateData.PlayStatus.Playing;
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first match that
     * isShown. The view and all its ancestors must be visible and attached, so hidden players or
     * windows are skipped.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // A hidden view of the wanted type still has its children searched; they only match if
        // they are shown themselves.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no shown view of the type exists in this subtree.
        return null;
    }
}
