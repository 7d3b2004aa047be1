/*
 * Publishes a channel and a video on the test server, logs a viewer in, and opens the video
 * through an immersive play link whose itemId and cid match what was published. Once the title
 * shows, the test taps the more button in the visible bottom controls and waits for the share
 * dialog offering copy link. It then taps that item and checks that the clipboard holds the share
 * link the server gave. The helpers work on the live view tree: clickText taps by text, find
 * locates a widget by type, and shown tests whether a text is visible.
 */
package com.alibaba.android.uc.base.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

import java.time.Duration;
import java.util.ArrayList;

import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The "more" button of a video opens its share panel; "copy link" puts the video's share link,
 * which the server gave, on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The key is put in place in setUp, before the driver logs in or opens any page.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A video's share panel -> copy link -> the video's share link is on the clipboard
    @Test
    public void copyTheLinkOfAVideo() {
        FeedServices.publishChannels(2, new long[]{75701}, new String[]{"百聆五七"});
        // This video id is the itemId in the play link below, and it also appears in the expected
        // share link.
        FeedMoreServices.publishVideo("v7571", "分享的视频五七", "https://v.example.test/757/one.mp4", 30);
        LwpServer.addUser("13500000757", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000757", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7571&cid=75701"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the video page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the video did not show", driver.idleUntil(() -> shown(page.getWindow().getDecorView(), "分享的视频五七")));

        // The first visible controls widget in the tree is used, and the more button is found by
        // its text inside it.
        ImmersiveBottomControlWidget controls = find(page.getWindow().getDecorView(), ImmersiveBottomControlWidget.class);
        assertNotNull("no video controls", controls);
        clickText(controls, page.getString(R.string.more));
        assertTrue("the share panel did not open", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(com.alibaba.dingtalk.share.R.string.share_copy_link))));
        Dialog panel = ShadowDialog.getLatestDialog();
        // the panel's items ignore taps in its first moments
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap goes to the parent of the first view showing the copy link text, not to that
        // view itself.
        ArrayList<View> found = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(found, page.getString(com.alibaba.dingtalk.share.R.string.share_copy_link), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue("nothing was copied", driver.idleUntil(clipboard::hasPrimaryClip));
        // The expected link is built from the video id v7571.
        assertEquals("https://www.mainportal.example/v/v7571.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Takes the first view whose text contains the given text, ignoring case as findViewsWithText
     * does. It climbs from that view to the nearest ancestor, the view itself included, that has a
     * click listener and taps it. It fails if nothing matches or nothing on the way up is
     * clickable.
     */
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

    /**
     * Searches depth-first and returns the first view of the type that is shown. A hidden match is
     * passed over, but its children are still searched, and the result is null if no shown match
     * exists.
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
     * True if any view containing the text is shown, so hidden copies of the text elsewhere in the
     * tree are ignored.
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
