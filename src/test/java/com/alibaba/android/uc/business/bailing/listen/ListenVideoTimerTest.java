/*
 * Publishes a video in the tab-2 immersive channel on both feed services and logs in. It opens the
 * link with the listen parameter and confirms the listen window shows the video's title. The test
 * then opens the timer sheet, picks the ten-minute choice and watches the countdown start. It
 * advances the main looper by ten minutes and waits for the timer text to clear. Small helpers
 * find the latest shown dialog, click the first clickable row for a text, and search for shown
 * views by type or text.
 */
package com.alibaba.android.uc.business.bailing.listen;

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
import com.alibaba.android.uc.business.bailing.STImmersiveListenVideoWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveDynamicUpdateView;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.server.CardServices;
import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A video's listen link opens the listen page (audio-only play of the video; the player engine is
 * a host) with the video's title; its sleep timer set to ten minutes counts down on the timer
 * button and ends after ten minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenVideoTimerTest {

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

    // Listen page from the listen link, its sleep timer: ten minutes counted down, then ended
    @Test
    public void listenPageSleepTimerCountsDownAndEnds() {
        for (int tab = 0; tab < 4; tab++) {
            // Only tab 2 names channel 75001, the channel that holds the video.
            FeedServices.publishChannels(tab, new long[]{tab == 2 ? 75001 : 75000}, new String[]{"百聆五十"});
        }
        FeedServices.styleChannel(2, 75001, "40005");
        CardServices.publishVideo(75001, "v7501", "讲座视频五十", "https://v.example.test/750/one.mp4", 30);
        FeedMoreServices.publishVideo("v7501", "讲座视频五十", "https://v.example.test/750/one.mp4", 30);
        LwpServer.addUser("13500000750", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000750", "secret1");
        assertNotNull("not logged in", home);
        // Same item and channel as an immersive link, plus go_listen=1; the window type check
        // below confirms that the listen page opened.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7501&cid=75001&go_listen=1"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("not the listen page: " + page.getAbsWindow(), page.getAbsWindow() instanceof STImmersiveListenVideoWindow);
        View root = page.getWindow().getDecorView();
        assertTrue("the listen page did not show the video", driver.idleUntil(() -> shown(root, "讲座视频五十")));

        // The first shown timer view in the page; the choice sheet is opened by clicking its
        // parent.
        ImmersiveDynamicUpdateView timer = find(root, ImmersiveDynamicUpdateView.class);
        assertNotNull("no timer button", timer);
        ((View) timer.getParent()).performClick();
        // The label is formatted from the same string resource with 10, so the match does not
        // depend on hard-coded text.
        String tenMinutes = page.getString(R.string.immersive_custom_time_end, 10);
        assertTrue("the timer choices did not open", driver.idleUntil(() -> shownInSheet(tenMinutes)));
        // Called only after shownInSheet passed, so sheet() is not null here.
        clickInSheet(tenMinutes);
        // A countdown from ten minutes reads 09: within its first minute, so this prefix shows it
        // has started.
        assertTrue("the countdown did not start", driver.idleUntil(() -> timer.getCurTipText().startsWith("09:")));
        // Moves the main looper's clock ten minutes ahead, so the scheduled ticks and the end run
        // without real waiting.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(10));
        // The ended timer shows empty tip text.
        assertTrue("the countdown did not end", driver.idleUntil(() -> timer.getCurTipText().isEmpty()));
    }

    /**
     * The latest dialog Robolectric recorded, or null when there is none or it is not showing.
     */
    private static View sheet() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    private static boolean shownInSheet(String text) {
        View sheet = sheet();
        return sheet != null && shown(sheet, text);
    }

    /**
     * Takes the first view in the sheet whose text contains the string and climbs its parents
     * until one has a click listener or the top is reached, then clicks it. Fails the test if
     * nothing matches; a null sheet would throw here.
     */
    private static void clickInSheet(String text) {
        ArrayList<View> found = new ArrayList<>();
        sheet().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("nothing shows " + text, !found.isEmpty());
        View row = found.get(0);
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Depth-first search for the first shown view of the type; hidden matches are passed over, but
     * their children are still searched.
     */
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

    /**
     * Works on any root view, so it serves both the page and the dialog's decor view.
     */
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
