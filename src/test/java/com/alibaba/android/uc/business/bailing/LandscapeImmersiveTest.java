/*
 * Publishes a 1280x720 video in the tab-2 channel with the immersive style, both as a card and on
 * the second feed service. It logs in and opens the immersive page straight from a link, then
 * waits for the full-screen button. The test clicks the button, opens the landscape page and polls
 * until its player has completed an authorised URL for that video. It then checks that unbinding a
 * fresh landscape widget does not crash and that going back clears the hide-navigation flag.
 */
package com.alibaba.android.uc.business.bailing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLandscapePlayerWidget;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.CardServices;
import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.PlayerServices;
import standin.server.ShellServices;

/**
 * A wide video on the immersive page offers full screen while it plays; its button opens the
 * landscape immersive page, which plays the video.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeImmersiveTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Each test runs against a fresh driver, stopped in tearDown.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Immersive page, wide video playing -> full-screen button -> landscape immersive page with the video
    @Test
    public void wideVideoOpensTheLandscapePage() {
        // a 1280x720 video on the video site (the player stand-in plays a remote video through at once)
        String videoUrl = "https://v.example.test/723/wide.mp4";
        // Same channel layout as the tab test: only tab 2 names channel 72301.
        for (int tab = 0; tab < 4; tab++) {
            FeedServices.publishChannels(tab, new long[]{tab == 2 ? 72301 : 72300}, new String[]{"百聆二三"});
        }
        FeedServices.styleChannel(2, 72301, "40005");
        CardServices.publishVideo(72301, "v723", "横屏看的视频二三", videoUrl, 60);
        FeedMoreServices.publishVideo("v723", "横屏看的视频二三", videoUrl, 60);
        // The size is given only to the second feed service; the full-screen offer below depends
        // on the video being wide.
        FeedMoreServices.videoSize("v723", 1280, 720);
        LwpServer.addUser("13500000723", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000723", "secret1");
        assertNotNull("not logged in", home);
        // The link carries both the item and the channel id, so the immersive page opens directly
        // instead of through the home tab.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v723&cid=72301"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the immersive page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        // The message names the window that actually opened, so a failure shows what came up
        // instead.
        assertTrue("not the immersive page: " + page.getAbsWindow(), page.getAbsWindow() instanceof STImmersiveWindow);
        View root = page.getWindow().getDecorView();
        // Polled, because the button appears only once the video plays.
        assertTrue("the wide video offers no full screen", driver.idleUntil(() -> fullScreenButton(root) != null));

        // Looked up again, and the lookup returns the nearest clickable ancestor of the button
        // view, which is what gets the click.
        fullScreenButton(root).performClick();
        // Waits for the activity intent that the click starts.
        Intent landscape = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the landscape page did not open", landscape);
        Window2Activity wide = driver.open(Window2Activity.class, landscape);
        assertTrue("not the landscape page: " + wide.getAbsWindow(), wide.getAbsWindow() instanceof STLandscapeImmersiveWindow);
        // the landscape page's player plays the video through, from a play URL the server signed
        assertTrue("the landscape page did not play the video", driver.idleUntil(() -> {
            AbstractMediaPlayer player = find(wide.getWindow().getDecorView());
            return player != null && player.getStateManager().getState(PlayerStateData.PlayStatus.class)
                    == PlayerStateData.PlayStatus.Completed && PlayerServices.isAuthorised(player.getVideoUrl())
                    && player.getVideoUrl().startsWith(videoUrl);
        }));
        // a landscape player that never had a card bound is unbound without a crash
        new ImmersiveLandscapePlayerWidget(wide, false).unbind();
        // back returns to portrait with the navigation bar shown again
        View wideDecor = wide.getWindow().getDecorView();
        // The decor view was captured just before back, so the flag check reads the landscape
        // page's own window after it handles back.
        wide.onBackPressed();
        // The hide-navigation bit must be clear; any other UI flags are ignored.
        assertTrue("the navigation bar stays hidden", (wideDecor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);
    }

    /** The player's full-screen button, once shown. */
    private static View fullScreenButton(View root) {
        // For each view with the full-screen id, this walks from that view up through its parents
        // to the first one with a click listener. The walk runs only if the id view itself is
        // shown, so hidden buttons are skipped. Null if none qualifies.
        ArrayList<View> found = new ArrayList<>();
        collect(root, found);
        for (View v : found) {
            for (View p = v; v.isShown() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Adds every view in the tree that has the full-screen id, in depth-first order and whether
     * visible or not; the caller checks visibility.
     */
    private static void collect(View view, ArrayList<View> out) {
        if (view.getId() == R.id.tv_fullscreen) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search returning the first AbstractMediaPlayer in the tree, whether shown or
     * not, or null.
     */
    private static AbstractMediaPlayer find(View view) {
        if (view instanceof AbstractMediaPlayer) {
            return (AbstractMediaPlayer) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbstractMediaPlayer found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
