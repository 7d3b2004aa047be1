/*
 * Opens a video page from a scan link on Wi-Fi, taps More on its bottom controls, then taps the
 * cast item on the share panel that opens. It waits for a FullscreenMultiScreenWindow dialog, lets
 * the TV search run past its length and checks that the picker then shows the no-device text. Each
 * step polls ShadowDialog's latest dialog or the visible texts through the driver, so the dialogs
 * are found as they appear. clickText finds a label and taps its nearest clickable ancestor. find
 * and shown look only at views that are on screen.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen;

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
 * A video's share panel offers casting to a TV: it opens the TV picker, which searches the
 * network through the casting SDK (a host here: it finds no TV) and then says no TV was found.
 */
@RunWith(RobolectricTestRunner.class)
public class CastToTvTest {

    /**
     * A fresh driver per test, stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is set before login, as each run needs it.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The casting SDK is a host: video's share panel -> cast -> TV picker searches, finds none
    @Test
    public void castOpensTheTvPickerWhichFindsNoTv() {
        // casting looks for TVs on the Wi-Fi the device is on
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is the active one, since casting looks for TVs on it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Channel id 73101 is the cid used in the scan link below.
        FeedServices.publishChannels(2, new long[]{73101}, new String[]{"百聆三一"});
        // The title published here is the text the page must show before the controls are used.
        FeedMoreServices.publishVideo("v7311", "投到电视的视频三一", "https://v.example.test/731/one.mp4", 30);
        // shared from the app's own site: the share panel is the full one (other sites' links get the link-only panel)
        FeedMoreServices.sharePage("v7311", "https://www.main-site.example/v/v7311.html");
        LwpServer.addUser("13500000731", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000731", "secret1");
        assertNotNull("not logged in", home);

        // The scan link names both the item and the channel, matching the video and channel
        // published above.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7311&cid=73101"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the video page did not open", opened);
        // The driver creates the page activity from the awaited intent.
        Window2Activity page = driver.open(Window2Activity.class, opened);
        // Waits until the video's title is actually visible, not just present in the layout.
        assertTrue("the video did not show", driver.idleUntil(() -> shown(page.getWindow().getDecorView(), "投到电视的视频三一")));

        // The controls are found by type and must be shown; hidden instances are passed over.
        ImmersiveBottomControlWidget controls = find(page.getWindow().getDecorView(), ImmersiveBottomControlWidget.class);
        assertNotNull("no video controls", controls);
        // Taps the control labelled with the More string, found by its text rather than by an id.
        clickText(controls, page.getString(R.string.more));
        // The cast item's label comes from the share module's resources, since the share panel
        // shows that module's items.
        String cast = page.getString(com.alibaba.dingtalk.share.R.string.st_share_multiscreen);
        // Three checks in order: a dialog exists, it is showing, and it shows the cast label, so
        // the panel with the cast item is the one that opened.
        assertTrue("the share panel offers no casting", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cast)));
        // Kept because the next dialog to open replaces it as the latest.
        Dialog panel = ShadowDialog.getLatestDialog();
        // the panel's items ignore taps in its first moments
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taps the cast item in the panel's own window, since the panel is a dialog with its own
        // decor view.
        clickText(panel.getWindow().getDecorView(), cast);

        // The latest dialog must now be the TV picker type and must be showing.
        assertTrue("the TV picker did not open", driver.idleUntil(() ->
                ShadowDialog.getLatestDialog() instanceof FullscreenMultiScreenWindow && ShadowDialog.getLatestDialog().isShowing()));
        // Kept so the later check reads the picker's own window.
        Dialog picker = ShadowDialog.getLatestDialog();
        // the search runs for ten seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The no-device text comes from the feeds module's resources, where the picker's strings
        // are.
        String none = page.getString(R.string.st_multi_screen_devices_not_found);
        // Polled after idling, in case the picker updates its text in later looper steps.
        assertTrue("the picker did not end its search with no TV found",
                driver.idleUntil(() -> shown(picker.getWindow().getDecorView(), none)));
    }

    /**
     * Taps the nearest clickable view that holds a label. For example, a text label inside a
     * clickable row is passed up to the row, which gets performClick.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // At least one view must show the text; only the first match is used.
        assertTrue("nothing shows " + text, !found.isEmpty());
        // Walks from the match up through its parents, stopping at the first parent that is not a
        // View.
        for (View v = found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        // No view from the match up to the root had a click listener.
        throw new AssertionError("nothing to tap at " + text);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Only a shown instance matches; a hidden one still has its children searched.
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
     * True when any view whose text contains the string is shown; views that merely exist in the
     * tree do not count.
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
