/*
 * Runs the app end to end under Robolectric. It seeds users, follow lists and one post on the
 * server classes, logs in through AppDriver, and opens the followed-authors video page from a link
 * whose intent names the tapped author. It then checks what the page shows and which requests it
 * sent. Both helpers search the activity's whole view tree by text: shown accepts any visible
 * match, and authorItem climbs from a match to the row held directly by a RecyclerView, so a click
 * lands on the list item.
 */
package com.alibaba.android.uc.business.subscribe;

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
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.CardServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcVideoServices;

/**
 * An author's card opens the followed-authors video page: its header lists the authors the user
 * follows (from the subscription server), with the tapped author's videos below.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowedAuthorsVideoTest {

    /**
     * Built fresh in setUp and stopped in tearDown; every log-in, launch wait, activity build and
     * idle wait goes through it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Stores the key from ShellServices in the security guard's extra data under
        // lwp_sign_online_key before any log-in, so the app signs its requests with the same key
        // the server classes provide.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // followed-authors page -> header of the user's followed authors and the chosen author's videos
    @Test
    public void pageShowsFollowedAuthorsAndVideos() {
        // A second user follows another author, so the page can be checked to list only the
        // logged-in user's follows and not every follow the server holds.
        long other = LwpServer.addUser("13500000721", "secret1", "Other");
        UcVideoServices.follow(other, "wm7209", 1, "别人关注二零");
        long uid = LwpServer.addUser("13500000720", "secret1", "Fan");
        // The type argument 1 matches the wm_type extra put on the card intent below.
        UcVideoServices.follow(uid, "wm7201", 1, "科学频道二零");
        UcVideoServices.follow(uid, "wm7202", 1, "历史频道二零");
        // The post is filed under channel 7200, the same value the link carries as cid, so the
        // tapped author's list has a card to show.
        CardServices.publishPost(7200, "v7201", "火山是怎样形成的二零", "无", "t0", "https://topic.test/t0");
        HomeActivity home = driver.logInToHome("13500000720", "secret1");
        assertNotNull("not logged in", home);

        // The card intent names the tapped author (wm7201, type 1) and is handed over with the
        // link.
        Intent card = new Intent().putExtra("wm_id", "wm7201").putExtra("wm_type", 1);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/subscribe_video_page?cid=7200"), card);
        // Returns the Intent the app tried to start for that activity, or null. Robolectric does
        // not start launched activities by itself, so open builds the activity from it.
        Intent opened = driver.waitForActivity(STSubscribeVideoListActivity.class);
        assertNotNull("the page did not open", opened);
        STSubscribeVideoListActivity page = driver.open(STSubscribeVideoListActivity.class, opened);
        // Once one followed author shows, the other is checked without waiting, and the other
        // user's follow must be absent.
        assertTrue("the followed authors did not show", driver.idleUntil(() -> shown(page, "历史频道二零")));
        assertTrue(shown(page, "科学频道二零"));
        assertFalse(shown(page, "别人关注二零"));
        assertEquals("2", UcVideoServices.mediaRequests().get(0).get("follow_state"));
        assertTrue("the author's videos did not show", driver.idleUntil(() -> shown(page, "火山是怎样形成的二零")));
        // The item request carries the link's cid as channelId.
        assertEquals("7200", CardServices.itemRequests().get(0).get("channelId"));

        // tapping another followed author loads that author's list
        int asked = CardServices.itemRequests().size();
        authorItem(page, "历史频道二零").performClick();
        // Only growth in the request count is checked, not which author or channel the new request
        // names.
        assertTrue("switching author loaded nothing", driver.idleUntil(() -> CardServices.itemRequests().size() > asked));
    }

    /**
     * Walks up from the first matching view to the ancestor whose parent is a RecyclerView, which
     * is the row that takes the click. If nothing matches, found.get(0) throws
     * IndexOutOfBoundsException. The AssertionError is reached only when no ancestor sits in a
     * RecyclerView.
     */
    private static View authorItem(Activity page, String name) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v = found.get(0); v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                return v;
            }
        }
        throw new AssertionError("no author item " + name);
    }

    /**
     * True if any view whose text contains the given string is shown, meaning it and all its
     * ancestors are visible. FIND_VIEWS_WITH_TEXT matches case-insensitive substrings.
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
