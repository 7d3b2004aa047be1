/*
 * Checks a series' episode flow end to end on the app's page window under Robolectric. The server
 * is seeded with channels, three videos and a series of them, then a user logs in and opens an
 * episode link. The test checks the first episode's title, opens the episode tips, waits for the
 * panel dialog to list the series and its numbers, then picks "2" and waits for the second title
 * to replace the first. The static helpers search view trees by text or type, and they read the
 * newest dialog as the panel.
 */
package com.alibaba.android.uc.business.bailing.panel;

import static org.junit.Assert.assertFalse;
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
import com.alibaba.android.uc.business.bailing.STImmersiveEpisodeWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveEpisodeTips;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.FeedsJobServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An episode link of a series opens the episode page with that episode; its episode tips open the
 * episode panel with the series' title and its episodes' numbers, as the server holds them;
 * picking another episode plays it on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesEpisodesTest {

    /**
     * Built fresh in setUp and stopped in tearDown, so each test gets its own driver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is stored before any login, so it is already in place when logInToHome
        // runs.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Episode link -> episode page; its tips open the series' episodes; picking one plays it
    @Test
    public void episodePanelListsTheSeriesAndPlaysThePickedEpisode() {
        // Each of the four tabs gets one channel, all with the same name: tab 2 gets 72401 and
        // tabs 0, 1 and 3 get 72400.
        for (int tab = 0; tab < 4; tab++) {
            FeedServices.publishChannels(tab, new long[]{tab == 2 ? 72401 : 72400}, new String[]{"百聆二四"});
        }
        // Only the tab-2 channel, the one the link's cid names, gets this style.
        FeedServices.styleChannel(2, 72401, "40005");
        String[] titles = {"系列讲座第一集", "系列讲座第二集", "系列讲座第三集"};
        for (int i = 0; i < 3; i++) {
            // The ids come from "v724" + i, so i = 0, 1 and 2 give v7240, v7241 and v7242: the ids
            // the series and the link use.
            FeedMoreServices.publishVideo("v724" + i, titles[i], "https://v.example.test/724/" + i + ".mp4", 30);
        }
        // The videos are listed in this order, so the panel's numbers 1 to 3 follow it and "2" is
        // v7241.
        FeedsJobServices.publishSeries("s724", "系列讲座", "v7240", "v7241", "v7242");
        LwpServer.addUser("13500000724", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000724", "secret1");
        assertNotNull("not logged in", home);
        // itemId picks the first episode and cid the channel styled at tab 2.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/episode_play?itemId=v7240&cid=72401"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("not the episode page: " + page.getAbsWindow(), page.getAbsWindow() instanceof STImmersiveEpisodeWindow);
        View root = page.getWindow().getDecorView();
        assertTrue("the first episode did not show", driver.idleUntil(() -> shown(root, titles[0])));
        // The second title must be absent now, or the final wait could pass without the pick
        // changing anything.
        assertFalse("the second episode shows before it is picked", shown(root, titles[1]));

        ImmersiveEpisodeTips tips = find(root, ImmersiveEpisodeTips.class);
        assertNotNull("no episode tips", tips);
        // The tips view is the first shown one in a depth-first walk of the page.
        tips.performClick();
        // the panel: the series' title over its episodes' numbers, 1 to 3
        assertTrue("the episode panel did not list the series", driver.idleUntil(() -> shownInSheet("系列讲座")
                && shownInSheet("3")));
        // "2" is the second episode's number; clickInSheet climbs from the text to a view that
        // takes clicks.
        clickInSheet("2");
        assertTrue("the picked episode did not play", driver.idleUntil(() -> shown(root, titles[1])
                && !shown(root, titles[0])));
    }

    /**
     * This gives the newest dialog's decor view, or null if no dialog was made or it is no longer
     * showing. That null makes shownInSheet return false, so idleUntil keeps waiting until the
     * panel is up.
     */
    private static View sheet() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    private static boolean shownInSheet(String text) {
        View sheet = sheet();
        return sheet != null && shown(sheet, text);
    }

    private static void clickInSheet(String text) {
        ArrayList<View> found = new ArrayList<>();
        sheet().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("nothing shows " + text, !found.isEmpty());
        // Only the first match is used; the loop below climbs from it to the row that takes the
        // click.
        View row = found.get(0);
        // The climb stops at the first ancestor with a click listener, or at the root when the
        // parent is no longer a View. In that case the root itself gets the click.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * A depth-first, pre-order search. A view of the right type counts only while it is shown, but
     * the children of a hidden match are still searched.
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
     * Any one shown match is enough, so hidden copies of the text do not fail the check, and no
     * match gives false.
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
