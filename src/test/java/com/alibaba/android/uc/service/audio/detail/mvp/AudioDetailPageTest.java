package com.alibaba.android.uc.service.audio.detail.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.start.HostServices;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.calteno.open.audio.service.AudioForegroundService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;

import standin.server.AguaServices;
import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An audio link opens the native audio player page for the item (the server turns the Flutter
 * page off): its title and length from the feed server, and the audio starts playing.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioDetailPageTest {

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

    // Audio link -> audio player page with the served item, playing
    @Test
    public void audioLinkOpensThePlayer() {
        // three minutes of audio the device has downloaded (the player engine's stand-in reads local media's length)
        String audioFile = RuntimeEnvironment.getApplication().getFilesDir() + "/audio/au742.mp3";
        ShadowMediaMetadataRetriever.addMetadata(audioFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        FeedMoreServices.publishAudio("au742", "晨读美文四二", audioFile, 180);
        // the server turns the Flutter audio page off: the native player page takes the link
        AguaServices.publish("audio_config", "is_new_audio_detail_page_enabled", false);
        LwpServer.addUser("13500000742", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000742", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("audio_config", "is_new_audio_detail_page_enabled", true)));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/audio_detail?itemId=au742"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the audio page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the audio's title did not show", driver.idleUntil(() -> shown(page, "晨读美文四二")));
        assertEquals("au742", FeedMoreServices.articleRequests().get(0));
        assertTrue("the audio's length did not show", driver.idleUntil(() -> shown(page, "/03:00")));
        assertTrue("the audio is not playing", driver.idleUntil(() -> shown(page, "❚❚")));

    }

    private static boolean shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
