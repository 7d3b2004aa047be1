/*
 * Runs the favourites flow end to end. The server holds one favourite of another user, two of the
 * logged-in user, and a config switch set to false. After login the test opens the personal center
 * from the tab bar, taps its favourites row and checks that only the user's two titles show. It
 * then waits until the local favourite store holds f7532, enters edit mode, selects that row and
 * taps the delete button carrying the count. Finally it checks both the screen and the server's
 * list.
 */
package com.alibaba.android.uc.business.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.MineHomeActivity;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.AguaServices;
import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The Mine tab's favourites row opens the favourites window: the user's saved articles from the
 * server show, newest first; in edit mode the user selects one and deletes it, and the server
 * drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesWindowTest {

    /**
     * Created per test and stopped in tearDown.
     */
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

    // Mine tab -> favourites window lists the saved articles; edit, select one, delete it
    @Test
    public void favouritesListAndDelete() {
        // Another user's favourite, so the test can check that the window lists only the logged-in
        // user's items.
        long other = LwpServer.addUser("13500000754", "secret1", "Other");
        FeedMoreServices.addFavorite(other, "f7539", "别人收藏的五三", "https://news.test/f7539");
        long uid = LwpServer.addUser("13500000753", "secret1", "Saver");
        // The logged-in user's two favourites: f7532 is deleted later and f7531 is the one left.
        FeedMoreServices.addFavorite(uid, "f7531", "山里的学校五三", "https://news.test/f7531");
        FeedMoreServices.addFavorite(uid, "f7532", "海边的灯塔五三", "https://news.test/f7532");
        // Published before login so the client can pick up the value while starting.
        AguaServices.publish("app_operation_center", "is_new_user_center", false);
        HomeActivity home = driver.logInToHome("13500000753", "secret1");
        assertNotNull("not logged in", home);
        // The switch is read with a default of true, so the wait passes only once the served false
        // has reached the client, not merely when the value is missing.
        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("app_operation_center", "is_new_user_center", true)));

        // "我的" opens the personal center; its favourites row opens the favourites window
        clickable(home, "我的").performClick();
        Intent next = driver.waitForActivity(MineHomeActivity.class);
        assertNotNull("the personal center did not open", next);
        MineHomeActivity mine = driver.open(MineHomeActivity.class, next);
        // The row is found by its resource id instead of by text.
        mine.findViewById(unnamed.R.id.user_favorite_layout).performClick();
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the favourites window did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the saved articles did not show", driver.idleUntil(() -> shown(page, "海边的灯塔五三")));
        assertTrue(shown(page, "山里的学校五三"));
        assertFalse(shown(page, "别人收藏的五三"));

        // once loaded, the window copies each listed article's favourite state into the local
        // store in the background; the delete then updates that store, whose answer drops the row
        boolean[] synced = {false};
        // isArticleFavourite answers through a callback, possibly later. synced is or-ed, so one
        // true answer from any poll keeps the wait satisfied.
        assertTrue("the favourite state was not stored", driver.idleUntil(() -> {
            Services.get(IArticleService.class).getArticleFavService().isArticleFavourite("f7532",
                    favourite -> synced[0] |= Boolean.TRUE.equals(favourite));
            return synced[0];
        }));

        // edit mode: tap the lighthouse article to select it, then delete
        clickable(page, page.getString(com.alibaba.android.ucfeeds.R.string.dt_common_edit)).performClick();
        clickable(page, "海边的灯塔五三").performClick();
        // The label carries the selected count. With one row selected it is the delete text
        // followed by " (1)", so seeing it shows the tap selected the row.
        String delete = page.getString(com.alibaba.android.ucfeeds.R.string.dt_common_delete) + " (1)";
        assertTrue("the article was not selected", driver.idleUntil(() -> shown(page, delete)));
        clickable(page, delete).performClick();
        // Waits for the row to leave the screen; the server's list for the user must then hold
        // only f7531.
        assertTrue("the article was not deleted", driver.idleUntil(() -> !shown(page, "海边的灯塔五三")));
        assertEquals(Arrays.asList("f7531"), FeedMoreServices.favoriteIds(uid));
        // The other saved article stays listed after the delete.
        assertTrue(shown(page, "山里的学校五三"));
    }

    /**
     * Climbs from each shown text match to its nearest ancestor, itself included, with a click
     * listener. Fails when no shown match has one.
     */
    private static View clickable(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; v.isShown() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p;
                }
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /**
     * True when any view in the page whose text contains the string is shown.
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
