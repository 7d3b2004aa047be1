package com.alibaba.android.uc.service.floating.audio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.start.HostServices;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.calteno.open.audio.interfaces.IAudioService;
import com.calteno.open.audio.service.AudioForegroundService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;

import standin.server.AguaServices;
import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Audio that plays on when the user leaves its player page goes on in the floating audio
 * ball with its title; a tap on the title goes back to the player page, the close button takes
 * the ball away.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFloatingBallTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the audio service, which the app binds in its own process
        HostServices.serveInProcess(RuntimeEnvironment.getApplication(), AudioForegroundService.class);
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Audio playing -> leave its page -> the ball with its title; tap: the player page; close: gone
    @Test
    public void leavingPlayingAudioShowsTheBall() {
        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        String audioFile = RuntimeEnvironment.getApplication().getFilesDir() + "/audio/au746.mp3";
        ShadowMediaMetadataRetriever.addMetadata(audioFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "3600000");
        FeedMoreServices.publishAudio("au746", "午后书声四六", audioFile, 3600);
        AguaServices.publish("audio_config", "is_new_audio_detail_page_enabled", false);
        LwpServer.addUser("13500000746", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000746", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/audio_detail?itemId=au746"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the audio page did not open", opened);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<Window2Activity> page = AppDriver.controller(Window2Activity.class, opened).setup();
        assertTrue("the audio is not playing", driver.idleUntil(() -> playing()));

        // the user leaves the player page (home key): the audio goes on in the ball
        page.pause().stop();
        AudioFloatingView[] ball = new AudioFloatingView[1];
        assertTrue("no ball with the audio's title", driver.idleUntil(() -> (ball[0] = ball()) != null
                && text(ball[0], "午后书声四六") != null));
        assertTrue(playing());

        // a tap on the title goes back to the audio's player page
        ((View) text(ball[0], "午后书声四六").getParent()).performClick();
        Intent back = driver.waitForActivity(XuexiSchemeTransferActivity.class);
        assertNotNull("the ball opened no player page", back);
        assertTrue(back.getDataString(), back.getDataString().contains("page/audio_detail"));

        // the close button takes the ball away
        ((ViewGroup) ball[0].getChildAt(0)).getChildAt(0).performClick();
        assertTrue("the ball stayed", driver.idleUntil(() -> ball() == null));
    }

    private static boolean playing() {
        IAudioService audio = (IAudioService) HostServices.boundBinder(RuntimeEnvironment.getApplication(), AudioForegroundService.class);
        return audio != null && audio.getState() == 3;
    }

    /** The floating audio ball in any window, shown, or null. */
    private static AudioFloatingView ball() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            AudioFloatingView found = find(v);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static AudioFloatingView find(View v) {
        if (v instanceof AudioFloatingView) {
            return (AudioFloatingView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AudioFloatingView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
