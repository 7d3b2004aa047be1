package com.calteno.open.audio.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.start.HostServices;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.calteno.open.audio.R;
import com.calteno.open.audio.interfaces.IAudioService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.AguaServices;
import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Audio that plays goes on in the audio service, which posts its foreground notification with the
 * audio's title; the notification's play button pauses it (the player page shows it paused).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioNotificationTest {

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

    // Playing audio -> foreground notification with its title; its play button pauses
    @Test
    public void notificationShowsAndPausesTheAudio() {
        // an hour's audio the device has downloaded (the player engine's stand-in reads local media's length)
        String audioFile = RuntimeEnvironment.getApplication().getFilesDir() + "/audio/au745.mp3";
        ShadowMediaMetadataRetriever.addMetadata(audioFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "3600000");
        FeedMoreServices.publishAudio("au745", "夜读散文四五", audioFile, 3600);
        AguaServices.publish("audio_config", "is_new_audio_detail_page_enabled", false);
        LwpServer.addUser("13500000745", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000745", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/audio_detail?itemId=au745"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the audio page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        // playing in the audio service: prepared and started (state 3), so its play button pauses it
        assertTrue("the audio is not playing", driver.idleUntil(() -> {
            IAudioService audio = (IAudioService) HostServices.boundBinder(RuntimeEnvironment.getApplication(), AudioForegroundService.class);
            return audio != null && audio.getState() == 3 && shown(page, "❚❚");
        }));

        NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no notification names the audio", driver.idleUntil(() -> notification(manager, page) != null));
        View shownNotification = notification(manager, page);
        // a device has been up for more than the second in which the notification takes no tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shownNotification.findViewById(R.id.hot_area_play).performClick();
        assertTrue("the notification did not pause the audio", driver.idleUntil(() -> shown(page, "▶")));
    }

    /** The audio notification as the shade shows it, if it names the audio. */
    private static View notification(NotificationManager manager, Activity page) {
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if (posted.contentView == null) {
                continue;
            }
            // the shade inflates it in a context of its own (none of the app's view factories)
            Context shade = page.getApplicationContext().createConfigurationContext(page.getResources().getConfiguration());
            View view = posted.contentView.apply(shade, new FrameLayout(shade));
            ArrayList<View> found = new ArrayList<>();
            view.findViewsWithText(found, "夜读散文四五", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return view;
            }
        }
        return null;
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
