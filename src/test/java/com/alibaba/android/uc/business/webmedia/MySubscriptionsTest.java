/*
 * Seeds a user who follows two authors, logs in, opens the my-subscriptions link and waits for
 * both names on the page. It then unfollows the first author through the button in its row. Each
 * check waits through driver.idleUntil, which keeps the app running until its condition holds, so
 * seeding, the config switch, login and navigation have to happen in this order. After the
 * server-side and button checks, a task posted to ThreadManager stars the remaining author and
 * reads the local store back. followButton, find and shown locate views in the page's view tree by
 * their text or class.
 */
package com.alibaba.android.uc.business.webmedia;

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
import com.alibaba.android.uc.bizwidget.wemedia.WeMediaFollowButton;
import com.alibaba.android.uc.service.dataservice.wemedia.local.STMyWeMediaDao;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcVideoServices;

/**
 * "My subscriptions" lists the authors the user follows; unfollowing one from its button takes it
 * off the user's list on the server and the button turns back to "follow".
 */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsTest {

    /**
     * Made anew in setUp and stopped in tearDown, once per test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Stores the signing key from ShellServices under lwp_sign_online_key before the test logs
        // in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // my-subscriptions link -> the followed authors; unfollow one -> the server drops it
    @Test
    public void unfollowAnAuthorFromMySubscriptions() throws Exception {
        // the server keeps the older subscriptions page (not the new search one)
        AguaServices.publish("stfeed_search_config", "enable_new_page", false);
        // The returned uid is the key that follow and followedIds use for this user's
        // subscriptions on the server side.
        long uid = LwpServer.addUser("13500000756", "secret1", "Fan");
        UcVideoServices.follow(uid, "wm7561", 1, "天文频道五六");
        UcVideoServices.follow(uid, "wm7562", 1, "地理频道五六");
        HomeActivity home = driver.logInToHome("13500000756", "secret1");
        assertNotNull("not logged in", home);
        // With TRUE as the default, an unset value keeps the wait going, so it ends only once the
        // published false has reached the app's config.
        driver.idleUntil(() -> !com.alibaba.android.agua.export.AguaEntry.getInstance()
                .getDictValue("stfeed_search_config", "enable_new_page", Boolean.TRUE));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/my_subscription"), null);
        // waitForActivity hands back the intent the app started, and open then starts
        // Window2Activity with that intent so the test holds the page.
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the subscriptions page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the followed authors did not show", driver.idleUntil(() -> shown(page, "天文频道五六")));
        // Checked without waiting, once the first name has shown.
        assertTrue(shown(page, "地理频道五六"));

        // The button found is the one nearest to the name, so it is in that author's row.
        followButton(page, "天文频道五六").performClick();
        // The list must equal exactly one entry, wm7562; an empty list or a leftover wm7561 keeps
        // the wait going.
        assertTrue("the server still has the author", driver.idleUntil(() ->
                UcVideoServices.followedIds(uid).equals(Collections.singletonList("wm7562"))));
        assertTrue("the button did not turn back to follow", driver.idleUntil(() ->
                shown(page, page.getString(com.alibaba.android.ucfeeds.R.string.st_feeds_wemedia_subscribe_btn_follow))));
        // Checked again after the label has changed, so the server's list still holds only wm7562
        // once the button has settled.
        assertEquals(Arrays.asList("wm7562"), UcVideoServices.followedIds(uid));

        // taking the star off an author still followed keeps it in the local store
        WeMediaAuthor kept = new WeMediaAuthor();
        // wmId and wmType match the author the user still follows on the server.
        kept.wmId = "wm7562";
        kept.wmType = 1;
        kept.isFollowed = true;
        FutureTask<List<String>> ids = new FutureTask<>(() -> {
            // on the store's own thread, after the app's writes
            STMyWeMediaDao dao = new STMyWeMediaDao();
            // found is returned as soon as queryAll returns, so ids are collected only if its
            // callback runs within that call.
            dao.updateStar(Collections.singletonList(kept), stored -> { });
            List<String> found = new ArrayList<>();
            dao.queryAll(stored -> stored.weMediaAuthors.forEach(a -> found.add(a.wmId)));
            return found;
        });
        ThreadManager.post(1, ids);
        // idleUntil keeps the app running until the task is done. get then returns without
        // blocking, or throws ExecutionException if the task failed, which the test's throws
        // clause passes on.
        assertTrue(driver.idleUntil(ids::isDone));
        // The list's text is the failure message, so a failure shows the ids the store held.
        assertTrue(ids.get().toString(), ids.get().contains("wm7562"));
    }

    /** The follow button on the row that shows the author's name. */
    private static View followButton(Activity page, String name) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Climbs from the first view with the name and searches each ancestor's subtree for a
        // WeMediaFollowButton, so the first hit lies in the smallest container that holds the
        // name. For example, with the name's TextView and the button in one row, the TextView
        // yields null and the row yields its button. The loop stops at the view whose parent is
        // not a View, and an empty match list throws IndexOutOfBoundsException from get(0).
        for (View v = found.get(0); v.getParent() instanceof View; v = (View) v.getParent()) {
            View button = find(v, WeMediaFollowButton.class);
            if (button != null) {
                return button;
            }
        }
        throw new AssertionError("no follow button by " + name);
    }

    /**
     * Depth-first in child order: returns v itself if it matches, otherwise the first match among
     * its descendants, or null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True if any view whose text contains the given text, ignoring case, is shown, meaning it is
     * attached and it and every ancestor are visible.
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
