/*
 * Checks that a filter page link opens the filtered feed and that picking another filter value
 * reloads it. The test publishes a filter page with two values and one post per value index, logs
 * a user in, follows the link, and drives the opened STFilterFeedActivity. The default value's
 * post shows and the first selector request carries the article id with no rules. Clicking the
 * panel container, the second value and confirm then swaps the list to the other post, and the
 * last request names the picked rule. find and shown search the window's views by text; find
 * returns one exact visible match, shown only tells whether any match is visible.
 */
package com.alibaba.android.uc.business.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcVideoServices;

/**
 * A filter page link opens the filtered feed: the default filter's posts show; the user opens the
 * filter panel, picks another value and confirms, and the list shows that value's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterFeedTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver for each test; tearDown stops it so no state carries into the next test.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Done in setUp so the signing key is already in SecurityGuard's extra data when each test
        // logs in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Filter page link -> default filter's posts; pick another filter value -> its posts
    @Test
    public void pickFilterShowsFilteredPosts() {
        // Two values are published; the first one is the default the page opens with.
        UcVideoServices.publishFilterPage("719", "期末复习一九", "学科一九", new String[]{"全部一九", "数学一九"}, "资料一九");
        // Index 0 is the default value's post, so it is the one expected before any pick.
        UcVideoServices.publishFilteredPost("719", 0, "f7190", "语文资料一九");
        UcVideoServices.publishFilteredPost("719", 1, "f7191", "数学资料一九");
        LwpServer.addUser("13500000719", "secret1", "Filter");
        HomeActivity home = driver.logInToHome("13500000719", "secret1");
        assertNotNull("not logged in", home);

        // The extras argument is null because a bare filter link carries no card data.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/secondary_selector_page?filter_id=719"), null);
        // waitForActivity yields the intent the app started, or null if none came; driver.open
        // then builds the activity from that intent.
        Intent opened = driver.waitForActivity(STFilterFeedActivity.class);
        assertNotNull("the filter page did not open", opened);
        STFilterFeedActivity page = driver.open(STFilterFeedActivity.class, opened);
        assertTrue("the page title did not show", driver.idleUntil(() -> shown(page, "期末复习一九")));
        assertTrue("the default filter's posts did not show", driver.idleUntil(() -> shown(page, "语文资料一九")));
        // Checked right away, not waited for: the second value's post must be absent from the
        // default list.
        assertFalse(shown(page, "数学资料一九"));
        Map<String, String> first = UcVideoServices.selectorRequests().get(0);
        assertEquals("719", first.get("articleId"));
        // No selector_rules on the first request means the default filter is asked for without
        // explicit rules.
        assertNull(first.get("selector_rules"));

        // open the panel, pick the second value, confirm
        page.findViewById(R.id.ll_filter_right_container).performClick();
        assertTrue("the filter panel did not show", driver.idleUntil(() -> shown(page, "数学一九")));
        // find throws an AssertionError if no visible view has exactly this text.
        find(page, "数学一九").performClick();
        page.findViewById(R.id.feed_filter_panel_confirm).performClick();
        assertTrue("the filtered posts did not show", driver.idleUntil(() -> shown(page, "数学资料一九")));
        assertFalse(shown(page, "语文资料一九"));
        List<Map<String, String>> asked = UcVideoServices.selectorRequests();
        // The last request is the one sent after confirm; contains lets the rules string hold
        // other rules next to the picked one.
        assertTrue(asked.get(asked.size() - 1).get("selector_rules").contains("719-r1"));
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the
     * exact contentEquals check and isShown pick the one visible label rather than a longer text
     * containing it.
     */
    private static View find(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Unlike find, any visible view whose text contains the string counts, and a miss returns
     * false instead of throwing, so it can be polled by idleUntil.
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
