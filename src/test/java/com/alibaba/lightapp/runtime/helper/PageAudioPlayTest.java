package com.alibaba.lightapp.runtime.helper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.service.jsapi.action.JsApiAudioActionHandler;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.server.LwpServer;

/**
 * A page's audio goes through the app's web audio service (internal.feeds.setNativeAudioV2
 * hands the page's track to the native player; syncVoiceState tells the page what the player has).
 * The player's media engine is a host: the test checks what the app tells the page about it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAudioPlayTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // as on a device: unbinding a service does not call the connection's onServiceDisconnected
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The page's track is handed to the native player, which the page then reads back
    @Test
    public void pageAudioGoesToTheNativePlayer() throws Exception {
        LwpServer.addUser("13800004021", "secret1", "Aud");
        HomeActivity home = driver.logInToHome("13800004021", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://news.example.test/audio/4021.html");
        // the player engine reads a track's length from the media itself: a two-minute recording
        String track = RuntimeEnvironment.getApplication().getFilesDir() + "/voice/4021.mp3";
        ShadowMediaMetadataRetriever.addMetadata(track, MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");

        String play = page.call("internal.feeds.setNativeAudioV2", new JSONObject()
                .put("state", "play").put("ums_id", "ums4021")
                .put("url", track).put("duration", 120000)
                .put("audio_title", "晨读四〇二一"));
        assertTrue(play, play.contains("\"result\":true"));
        // the player takes the track on a worker thread
        driver.idleUntil(JsApiAudioActionHandler::isAudioPlaying);

        String state = page.call("internal.feeds.syncVoiceState", new JSONObject());
        // the player's current track is the page's, and the two-minute track is still playing
        assertTrue(state, state.contains("\"umsId\":\"ums4021\""));
        assertTrue(state, state.contains("\"playState\":1"));
    }
}
