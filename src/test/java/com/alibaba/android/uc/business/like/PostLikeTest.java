/*
 * Checks that liking a circle post and taking the like back updates both the shown count and the
 * server. The test publishes a circle with one post liked by two other users, logs in a third
 * user, opens the circle home and reads the post's like count from its bottom bar. It clicks the
 * count's parent to like, waits for the server to hold the like, then idles the main looper past
 * the tap window and clicks again to unlike. likeCount finds the count by walking up from the
 * post's title.
 */
package com.alibaba.android.uc.business.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.business.circle.home.STFeedsSchoolCircleActivity;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcMediaServices;

/**
 * A post in a circle shows how many people like it; the user likes it (the count goes up and the
 * server holds the like) and takes the like back (count and server go back).
 */
@RunWith(RobolectricTestRunner.class)
public class PostLikeTest {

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

    // Like a post and take it back; the count shown and the server follow
    @Test
    public void likeAndUnlikePost() {
        // One post in the circle, so the title text identifies it in likeCount.
        UcMediaServices.publishCircle(752, "实验中学五二", "我们的校园", new String[]{"动态五二"});
        UcMediaServices.publishCirclePost(752, 1, "c7521", "今天升旗五二");
        long other = LwpServer.addUser("13500000751", "secret1", "Other");
        // Two likes from other users before login make the first shown count "2".
        UcMediaServices.addLike("c7521", other);
        UcMediaServices.addLike("c7521", LwpServer.addUser("13500000753", "secret1", "Third"));
        // The liker's id is what the server's like set is checked for.
        long uid = LwpServer.addUser("13500000752", "secret1", "Liker");
        HomeActivity home = driver.logInToHome("13500000752", "secret1");
        assertNotNull("not logged in", home);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/circles_home?circle_id=752"), null);
        Intent opened = driver.waitForActivity(STFeedsSchoolCircleActivity.class);
        assertNotNull("the circle home did not open", opened);
        STFeedsSchoolCircleActivity page = driver.open(STFeedsSchoolCircleActivity.class, opened);
        // likeCount is null until the post and its visible count are laid out.
        assertTrue("the post did not show", driver.idleUntil(() -> likeCount(page) != null));
        assertEquals("2", likeCount(page).getText().toString());

        ((View) likeCount(page).getParent()).performClick();
        // The click goes to the count's parent, the bar item that takes taps; the server must then
        // hold this user's id and the count must read 3.
        assertTrue("the server got no like", driver.idleUntil(() -> UcMediaServices.likes("c7521").contains(uid)));
        assertEquals("3", likeCount(page).getText().toString());

        // a moment later (taps within 300 ms count as one) the user takes the like back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) likeCount(page).getParent()).performClick();
        // The second click, after the one-second idle, is taken as a separate tap that removes the
        // like.
        assertTrue("the like was not taken back", driver.idleUntil(() -> !UcMediaServices.likes("c7521").contains(uid)));
        assertEquals("2", likeCount(page).getText().toString());
        // Size 2 shows that only this user's like was removed and the other two stayed.
        assertEquals(2, UcMediaServices.likes("c7521").size());
    }

    /** The like count of the shown post's bottom bar, or null before it shows. */
    private static TextView likeCount(Activity page) {
        // Matches are views whose text contains the post's title.
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, "今天升旗五二", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // From each visible match, each ancestor's parent is searched for like_count, so the
            // nearest enclosing bar's count is found first; a match that is not shown is skipped.
            for (View p = v; v.isShown() && p.getParent() instanceof ViewGroup; p = (View) p.getParent()) {
                View count = ((ViewGroup) p.getParent()).findViewById(R.id.like_count);
                if (count != null) {
                    // The first count found decides the result: a hidden count gives null instead
                    // of a search further up, so the caller keeps waiting.
                    return count.isShown() ? (TextView) count : null;
                }
            }
        }
        return null;
    }
}
