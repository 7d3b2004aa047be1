/*
 * Checks the video player after a mini-app starts. The test starts a mini-app through
 * navToCommonWebView with a start_tiny_app URL, waits until MriverApp can find the app, and checks
 * that PlayerViewFactoryHelper.sFactory has been set. It then acts as the container's video
 * component would. It creates a player into a FrameLayout, attaches an ErrorListener, gives the
 * player a VideoConfig and starts playback. The listener writes the error's message and type into
 * atomics that the test polls. The test expects a source error, a message, and the player in its
 * error state.
 */
package com.alibaba.lightapp.nebula.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alipay.mobile.beehive.video.PlayerViewFactoryHelper;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.mpaas.mriver.api.app.MriverApp;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The video engine is a host: once a mini-app has started, the app's player
 * factory is installed for the container's video component (ExoPlayer on by default in the
 * mini-app config); the component's player is MiniAppExoPlayerProxy, which hands a video to
 * ExoPlayer and reports the engine's answer (the stand-in cannot load media: a source error) to
 * the component as an error and an error state.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppVideoPlayerTest {

    /**
     * One id is used to publish the mini-app, to build the start URL and to look up the running
     * app.
     */
    private static final String APP_ID = "2021004083";

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Placed before any log-in runs.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The mini-app's <video> player is the app's ExoPlayer proxy; the engine's error reaches the component
    @Test
    public void videoComponentGetsTheExoPlayerProxy() {
        LwpServer.addUser("13800004083", "secret1", "Vera");
        LightAppServices.publishMiniApp(APP_ID, "Clips", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004083", "secret1");
        assertNotNull("not logged in", home);

        Bundle extras = new Bundle();
        // The app id rides in the URL's query; the web view entry point starts the mini-app from
        // it.
        extras.putString("url", "dtxuexi://appclient/action/start_tiny_app?appId=" + APP_ID);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        // The wait ends once the container can find an app for this id; only then is the player
        // factory checked.
        assertTrue("the mini-app was not started", driver.idleUntil(() -> MriverApp.findAppByAppId(APP_ID) != null));
        assertNotNull("no player factory for the video component", PlayerViewFactoryHelper.sFactory);

        // what the container's video component does (host): create its player, give it the video
        FrameLayout frame = new FrameLayout(home);
        // The factory is expected to add the player's view to the frame it is given, as the next
        // assertion checks.
        BasePlayerProxy player = PlayerViewFactoryHelper.sFactory.createPlayer(home, frame);
        assertTrue(player instanceof MiniAppExoPlayerProxy);
        assertEquals("the player view is not in the component's frame", 1, frame.getChildCount());

        // Integer.MIN_VALUE marks that no error has arrived yet, so the poll below ends at the
        // first onError with any real type.
        AtomicInteger errorType = new AtomicInteger(Integer.MIN_VALUE);
        AtomicReference<String> errorMsg = new AtomicReference<>();
        player.setPlayerListener(new ErrorListener(errorType, errorMsg));
        VideoConfig config = new VideoConfig();
        // The video URL goes in videoId.
        config.videoId = "https://127.0.0.1/clips/intro.mp4";
        player.setVideoConfigure(config);
        player.startPlay();

        assertTrue("the engine's error did not reach the component",
                driver.idleUntil(() -> errorType.get() != Integer.MIN_VALUE));
        // TYPE_SOURCE is ExoPlayer's error type for a failure of the media source; the listener's
        // what must equal it.
        assertEquals(ExoPlaybackException.TYPE_SOURCE, errorType.get());
        assertNotNull(errorMsg.get());
        assertEquals(BasePlayerProxy.STATE_ERROR, player.getState());
    }

    /**
     * Records only errors; every other callback does nothing.
     */
    private static final class ErrorListener implements BasePlayerProxy.PlayerListener {
        private final AtomicInteger type;
        private final AtomicReference<String> msg;

        ErrorListener(AtomicInteger type, AtomicReference<String> msg) {
            this.type = type;
            this.msg = msg;
        }

        /**
         * The message is set before the type. The test waits on the type, so once it sees the type
         * change, the message is already set. The atomic writes keep this order visible across
         * threads.
         */
        @Override
        public void onError(int what, String message, Bundle params, boolean fatal) {
            msg.set(message);
            type.set(what);
        }

        @Override public void onPrepared(Bundle params) { }
        @Override public void onInfo(int what, String extra, Bundle params) { }
        @Override public void onCompletion(Bundle params) { }
        @Override public void onBufferingStart() { }
        @Override public void onBufferingComplete(Bundle params) { }
        @Override public void onSeekComplete(Bundle params) { }
        @Override public void onPaused() { }
        @Override public void onStopped() { }
        @Override public void onRealVideoStart() { }
        @Override public void onProgressUpdate(long position, long buffered) { }
        @Override public void onVideoSizeChanged(int width, int height, Bundle params) { }
        @Override public void onVideoFileSizeChanged(long size) { }
    }
}
