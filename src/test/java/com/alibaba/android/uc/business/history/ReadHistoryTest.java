/*
 * Checks that the history link lists only the logged-in user's read items, newest first. The test
 * stores history for two users with timestamps relative to now, logs in as one, follows the
 * history link, and drives the opened Window2Activity. After the items show, it compares their
 * screen positions and checks that the first history request asked from last_id "0". It also
 * checks that grouping an empty page gives an empty list. top and shown search the window's views
 * by text.
 */
package com.alibaba.android.uc.business.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.base.util.UserHistoryDataConfigure;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcVideoServices;

/**
 * The history link opens the user's browsing history: the items the server holds for this user
 * show, newest first, and another user's do not.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // History link -> the user's read history from the server
    @Test
    public void historyLinkListsReadItems() {
        // Times relative to now: h7542 (30 s ago) is newer than h7541 (60 s ago), and the other
        // user's item (1 s ago) is the newest of all, so it would be on top if it leaked in.
        long now = System.currentTimeMillis();
        // addUser returns the user's id, which keys the history entries.
        long other = LwpServer.addUser("13500000755", "secret1", "Other");
        UcVideoServices.addHistory(other, "h7549", "别人读过五四", "https://news.test/h7549", now - 1000);
        long uid = LwpServer.addUser("13500000754", "secret1", "Reader");
        UcVideoServices.addHistory(uid, "h7541", "春天的故事五四", "https://news.test/h7541", now - 60_000);
        UcVideoServices.addHistory(uid, "h7542", "秋天的童话五四", "https://news.test/h7542", now - 30_000);
        HomeActivity home = driver.logInToHome("13500000754", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/my_history"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the history page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        // Waits for one item only; once it shows, the other checks run at once on the same layout.
        assertTrue("the read items did not show", driver.idleUntil(() -> shown(page, "秋天的童话五四")));
        assertTrue(shown(page, "春天的故事五四"));
        assertFalse(shown(page, "别人读过五四"));
        // top gives each label's screen y; a smaller y is higher, so the 30 s item must be above
        // the 60 s item.
        assertTrue("not newest first", top(page, "秋天的童话五四") < top(page, "春天的故事五四"));
        // The first request of the list is the first page, asked from last_id "0".
        assertEquals("0", UcVideoServices.historyRequests().get(0).get("last_id"));

        // a page with no items groups into no items
        UserHistoryData none = new UserHistoryData();
        // An empty list, not null, is the input; the grouped result must also have an empty list.
        none.historyItems = new ArrayList<>();
        assertTrue(UserHistoryDataConfigure.groupHistoryData(none).historyItems.isEmpty());
    }

    /**
     * Uses the first match only and throws if there is none, so it is called only after shown has
     * seen the text.
     */
    private static int top(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        found.get(0).getLocationOnScreen(at);
        return at[1];
    }

    /**
     * True if any view containing the text is visible; false lets idleUntil keep polling.
     */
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
