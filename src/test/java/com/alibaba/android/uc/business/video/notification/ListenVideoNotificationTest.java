package com.alibaba.android.uc.business.video.notification;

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
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.calteno.open.audio.R;
import com.calteno.open.mediacore.state.PlayerStateData;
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

import standin.server.CardServices;
import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A video played on the listen page goes on in the listen service, whose notification names the
 * video; its play button pauses the video and a second tap plays it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenVideoNotificationTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the listen service, which the app binds in its own process
        HostServices.serveInProcess(RuntimeEnvironment.getApplication(), ListenVideoForegroundService.class);
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Listen page -> the video's notification; pause and play from it
    @Test
    public void notificationPausesAndPlaysTheVideo() {
        // an hour's video the device holds (the player engine's stand-in reads local media's length)
        String video = RuntimeEnvironment.getApplication().getFilesDir() + "/video/v7301.mp4";
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3600000");
        for (int tab = 0; tab < 4; tab++) {
            FeedServices.publishChannels(tab, new long[]{tab == 2 ? 73001 : 73000}, new String[]{"百聆三十"});
        }
        FeedServices.styleChannel(2, 73001, "40005");
        CardServices.publishVideo(73001, "v7301", "夜听讲座三十", video, 3600);
        FeedMoreServices.publishVideo("v7301", "夜听讲座三十", video, 3600);
        LwpServer.addUser("13500000730", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000730", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7301&cid=73001&go_listen=1"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        IMediaControlService media = Services.get(IMediaControlService.class);
        assertTrue("the video is not playing", driver.idleUntil(() -> media.getCurrentPlayState() == PlayerStateData.PlayStatus.Playing));

        NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no notification names the video", driver.idleUntil(() -> notification(manager, page) != null));
        // a device has been up for more than the second in which the notification takes no tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        notification(manager, page).findViewById(R.id.hot_area_play).performClick();
        assertTrue("the notification did not pause the video", driver.idleUntil(() -> media.getCurrentPlayState() == PlayerStateData.PlayStatus.Paused));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        notification(manager, page).findViewById(R.id.hot_area_play).performClick();
        assertTrue("the notification did not play the video on", driver.idleUntil(() -> media.getCurrentPlayState() == PlayerStateData.PlayStatus.Playing));
    }

    // Android 14 refuses a receiver for the app's own broadcasts that names no export flag
    @Test
    public void notificationReceiverIsRegisteredWhereAnExportFlagIsRequired() {
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            VideoNotificationReceiver receiver = VideoNotificationReceiver.register(RuntimeEnvironment.getApplication(), false);
            assertTrue("the notification's receiver was refused", shadowOf(RuntimeEnvironment.getApplication())
                    .getRegisteredReceivers().stream().anyMatch(w -> w.getBroadcastReceiver() == receiver));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** The video's notification as the shade shows it, if it names the video. */
    private static View notification(NotificationManager manager, Activity page) {
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if (posted.contentView == null) {
                continue;
            }
            // the shade inflates it in a context of its own (none of the app's view factories)
            Context shade = page.getApplicationContext().createConfigurationContext(page.getResources().getConfiguration());
            View view = posted.contentView.apply(shade, new FrameLayout(shade));
            ArrayList<View> found = new ArrayList<>();
            view.findViewsWithText(found, "夜听讲座三十", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return view;
            }
        }
        return null;
    }
}
