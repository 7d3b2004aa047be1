/*
 * Runs the report flow end to end. The test seeds a channel, a video shared from the main site
 * with reports allowed, and a viewer, then logs in and opens the immersive page by URL. It taps
 * the controls' more button to get the share panel. Tapping the panel's report item must file one
 * report holding the video id and the viewer's id, and must start the web view at a report URL
 * built from the filed report's key. Each step waits through driver.idleUntil on a helper that
 * scans the view tree.
 */
package com.alibaba.android.uc.business.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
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
import java.util.Map;

import standin.server.FeedMoreServices;
import standin.server.FeedsJobServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The "more" button of a video shared from the app's own site, and open to reports, offers a
 * report in its share panel; reporting files the report with the server and opens its report
 * page, which the server named, in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportVideoTest {

    /**
     * Created per test and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Stores the server's signing key before the test logs in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A video's share panel -> report -> the report is filed on the server and its page opens
    @Test
    public void reportAVideo() {
        // Only tab 2 gets a channel here; the URL's cid names it.
        FeedServices.publishChannels(2, new long[]{71301}, new String[]{"百聆一三"});
        FeedMoreServices.publishVideo("v7131", "举报的视频一三", "https://v.example.test/713/one.mp4", 30);
        // shared from the app's own site (other sites get the link-only panel), open to reports
        FeedMoreServices.sharePage("v7131", "https://www.main-site.example/v/v7131.html");
        FeedMoreServices.allowReports("v7131");
        // The viewer's id is kept to compare with the reporter field of the filed report.
        long viewer = LwpServer.addUser("13500000713", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000713", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7131&cid=71301"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the video page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the video did not show", driver.idleUntil(() -> shown(page.getWindow().getDecorView(), "举报的视频一三")));

        ImmersiveBottomControlWidget controls = find(page.getWindow().getDecorView(), ImmersiveBottomControlWidget.class);
        assertNotNull("no video controls", controls);
        // clickText climbs from the label to its nearest ancestor with a click listener, because
        // the label itself may not carry one.
        clickText(controls, page.getString(R.string.more));
        // The report label comes from the share library's resources, not from the feeds module's
        // R.
        String report = page.getString(com.alibaba.dingtalk.share.R.string.st_share_complaint);
        // The wait keeps going until the latest dialog is showing and shows the report label. An
        // earlier dialog without that label does not end it.
        assertTrue("the share panel offers no report", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), report)));
        // Held in a local so a later dialog cannot change which panel is tapped.
        Dialog panel = ShadowDialog.getLatestDialog();
        // the panel's items ignore taps in its first moments
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The parent of the first match is tapped, not the label. There is no shown check here;
        // the wait above already saw the label shown.
        ArrayList<View> found = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(found, report, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();

        // Waits for any entry in the server's report map. Only one report is filed, so the first
        // entry is taken as that report.
        assertTrue("no report was filed", driver.idleUntil(() -> !FeedsJobServices.reports().isEmpty()));
        // The entry's key is the token the report page URL must carry, and its value holds the
        // filed fields.
        Map.Entry<String, Map<String, Object>> filed = FeedsJobServices.reports().entrySet().iterator().next();
        assertEquals("v7131", filed.getValue().get("itemId"));
        // Read as Number and widened with longValue, so the check holds whichever numeric box the
        // server stored.
        assertEquals(viewer, ((Number) filed.getValue().get("reporter")).longValue());
        Intent reportPage = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the report page did not open", reportPage);
        // For example, a filed key k gives the URL ending in ?token=k.
        assertEquals("https://report.mainportal.example/report?token=" + filed.getKey(), reportPage.getStringExtra("url"));
        // Opening the activity from the intent checks that it can start, not only that it was
        // requested.
        assertNotNull(driver.open(CommonWebViewActivity.class, reportPage));
    }

    /**
     * Walks up from the first view whose text contains the string and taps the nearest one, itself
     * included, that has a click listener. Fails when nothing matches or when nothing on the path
     * listens.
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
     * Depth-first search for the first shown view of the type. Hidden matches are passed over, but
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
     * True when any view whose text contains the string is shown.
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
