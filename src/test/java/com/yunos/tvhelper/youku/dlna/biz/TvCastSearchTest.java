/*
 * Drives the app end to end under Robolectric. It seeds a channel, a video and its share page on
 * the test services, logs a user in and marks the active network as connected Wi-Fi. It then opens
 * the video by URL and taps through its controls to the share panel's cast item. The result is
 * judged from the screen and the DLNA API: a new dialog replaces the panel and shows the searching
 * text, later the not-found text, and the engine's device list ends up empty. Three static helpers
 * walk view trees, and each wait goes through the driver's idleUntil, so every step waits for the
 * screen the one before it produced.
 */
package com.yunos.tvhelper.youku.dlna.biz;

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

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A video's cast entry (its share panel's "multiscreen" item) starts the TV casting SDK: the
 * panel's tap loads the casting bundles (lego_bundles_multiscreen.json), the DLNA engine starts on
 * Wi-Fi and searches; the native casting library is a host that finds no TV, so the cast window
 * shows the search running and then that no device was found.
 */
@RunWith(RobolectricTestRunner.class)
public class TvCastSearchTest {

    /**
     * Created fresh for each test and stopped after it; every activity launch and every wait on
     * the looper goes through it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Puts the test services' key into the security manager under the lwp_sign_online_key
        // entry; it is in place before logInToHome runs in the test.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Casting SDK start, TV search (no TV on the network), its connectivity plumbing (Wi-Fi)
    @Test
    public void castEntrySearchesForTvsOnWifi() {
        // Channel id 75601 matches the cid in the URL opened below, and video id v7561 matches its
        // itemId; the share page gives the share panel a link for that video.
        FeedServices.publishChannels(2, new long[]{75601}, new String[]{"投屏五六"});
        FeedMoreServices.publishVideo("v7561", "投屏的视频五六", "https://v.example.test/756/one.mp4", 30);
        FeedMoreServices.sharePage("v7561", "https://www.main-site.example/v/v7561.html");
        LwpServer.addUser("13500000756", "secret1", "Caster");
        HomeActivity home = driver.logInToHome("13500000756", "secret1");
        assertNotNull("not logged in", home);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set after login and before the page opens, so the network already reads as connected
        // Wi-Fi when the cast entry is tapped.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // Opens the video through the app's URL routing rather than by starting the activity
        // directly; the driver then hands back the intent that the routing launched.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7561&cid=75601"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the video page did not open", opened);
        // driver.open builds the activity from that intent, so its window's views can be searched.
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the video did not show", driver.idleUntil(() -> shown(page.getWindow().getDecorView(), "投屏的视频五六")));
        // Looks for the first shown control widget in the whole decor view; the More button is
        // searched for inside it only, so a matching text elsewhere on the page is not tapped.
        ImmersiveBottomControlWidget controls = find(page.getWindow().getDecorView(), ImmersiveBottomControlWidget.class);
        assertNotNull("no video controls", controls);

        clickText(controls, page.getString(R.string.more));
        // This label is read from a different R class than the app's other strings in this test.
        String cast = page.getString(com.alibaba.dingtalk.share.R.string.st_share_multiscreen);
        assertTrue("the share panel offers no cast", driver.idleUntil(() -> dialogShows(cast)));
        // Once the latest dialog shows the cast text, that dialog is the panel; it is kept so the
        // next wait can tell a newly opened dialog apart from it.
        Dialog panel = ShadowDialog.getLatestDialog();
        // the panel's items ignore taps in its first moments
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickText(panel.getWindow().getDecorView(), cast);

        // Requiring a dialog other than the panel means the searching text is read from the cast
        // window and not from the panel.
        assertTrue("the casting engine did not search", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != panel
                && dialogShows(page.getString(R.string.st_multi_screen_devices_searching))));
        // idleUntil keeps running the looper, which gives the search time to finish and the window
        // time to switch to its not-found text.
        assertTrue("the search did not end", driver.idleUntil(() -> dialogShows(page.getString(R.string.st_multi_screen_devices_not_found))));
        // Also checks the engine's own device list, so the test fails if a device was registered
        // even though the window shows none.
        assertTrue("a TV was found", DlnaApiBu.api().devs().devs().isEmpty());
    }

    /**
     * Only the most recent dialog is consulted. The result is false when no dialog was ever shown
     * or the latest one has been dismissed.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shown(dialog.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText can also match views whose text only contains the label; the first
        // match in tree order is the one used.
        assertTrue("nothing shows " + text, !found.isEmpty());
        // Walks from that match up through its parent views until one has a click listener,
        // because a label is often a plain text view inside a clickable row.
        for (View v = found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        // Reached when neither the match nor any of its ancestor views has a click listener.
        throw new AssertionError("nothing to tap at " + text);
    }

    /**
     * Depth-first, with children taken in index order. A matching view that is not shown is
     * skipped, but its children are still searched; null means no shown instance exists.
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
     * True if any view carrying the text is shown, meaning it and all its ancestors are visible; a
     * hidden match does not count.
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
