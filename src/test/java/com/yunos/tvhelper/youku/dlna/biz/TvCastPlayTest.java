package com.yunos.tvhelper.youku.dlna.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget;
import com.alibaba.android.uc.business.multiscreen.MultiscreenActivity;
import com.alibaba.android.uc.business.multiscreen.view.MultiscreenProgress;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.dlna.LoopbackRenderer;
import standin.dlna.ShadowMultiScreen;
import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Casting a video to a TV: the TV is a host, stood in by a DLNA renderer on loopback, and the
 * casting library's native side by a UPnP control point (ShadowMultiScreen). The cast window finds
 * the renderer, the user picks it, and the app's cast session hands it the video's URL to play;
 * the cast page's play button then pauses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMultiScreen.class)
public class TvCastPlayTest {

    private AppDriver driver;
    private LoopbackRenderer tv;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        tv = new LoopbackRenderer("客厅电视五八");
        ShadowMultiScreen.searchAt(tv.ssdpAddress());
    }

    @After
    public void tearDown() {
        tv.stop();
        driver.stop();
    }

    // Cast a video URL to a TV and control it (the TV search finds the TV)
    @Test
    public void pickedTvPlaysTheVideo() {
        FeedServices.publishChannels(2, new long[]{75801}, new String[]{"投屏五八"});
        FeedMoreServices.publishVideo("v7581", "投到电视的视频", "https://v.example.test/758/one.mp4", 30000);
        FeedMoreServices.sharePage("v7581", "https://www.main-site.example/v/v7581.html");
        LwpServer.addUser("13500000758", "secret1", "Caster");
        HomeActivity home = driver.logInToHome("13500000758", "secret1");
        assertNotNull("not logged in", home);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7581&cid=75801"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the video page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the video did not show", driver.idleUntil(() -> shown(page.getWindow().getDecorView(), "投到电视的视频")));
        ImmersiveBottomControlWidget controls = find(page.getWindow().getDecorView(), ImmersiveBottomControlWidget.class);
        assertNotNull("no video controls", controls);

        clickText(controls, page.getString(R.string.more));
        String cast = page.getString(com.alibaba.dingtalk.share.R.string.st_share_multiscreen);
        assertTrue("the share panel offers no cast", driver.idleUntil(() -> dialogShows(cast)));
        Dialog panel = ShadowDialog.getLatestDialog();
        // the panel's items ignore taps in its first moments
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickText(panel.getWindow().getDecorView(), cast);

        assertTrue("the TV was not found", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != panel
                && dialogShows("客厅电视五八")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客厅电视五八");

        Intent castPage = driver.waitForActivity(MultiscreenActivity.class);
        assertNotNull("the cast page did not open", castPage);
        MultiscreenActivity castScreen = driver.open(MultiscreenActivity.class, castPage);

        assertTrue("the TV does not play the video", driver.idleUntil(() -> "PLAYING".equals(tv.state())));
        // the projection adds the device's branding option (UrlDecorator)
        assertEquals("https://v.example.test/758/one.mp4?dlnaopt=2", tv.uri());

        // pause from the cast page, once the app's state polling has seen the TV play; the
        // page sets its title's width on every layout, which asks for another: a phone's display
        // paces those frames, Robolectric's run them back to back, so the test stops the frames
        ShadowChoreographer.setPaused(true);
        assertTrue("the app did not see the TV play", answered(
                () -> FullscreenMultiScreenService.getInstance().currentIsPlaying()));
        MultiscreenProgress progress = find(castScreen.getWindow().getDecorView(), MultiscreenProgress.class);
        assertNotNull("no cast controls", progress);
        // seek: the drag on the cast page's bar ends at its middle, half of the 30 s video
        SeekBar bar = ReflectionHelpers.getField(progress, "seekBar");
        bar.setProgress(500);
        ((SeekBar.OnSeekBarChangeListener) ReflectionHelpers.getField(progress, "seekListener")).onStopTrackingTouch(bar);
        assertTrue("the TV did not seek to 15 s", answered(() -> tv.seekTarget() == 15000));
        ((View) ReflectionHelpers.getField(progress, "playButton")).performClick();
        assertTrue("the TV did not pause", answered(() -> "PAUSED_PLAYBACK".equals(tv.state())));
    }

    /** Waits up to 20 s for the TV's answers, running what they post to the main thread. */
    private static boolean answered(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shown(dialog.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("nothing shows " + text, !found.isEmpty());
        for (View v = found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
