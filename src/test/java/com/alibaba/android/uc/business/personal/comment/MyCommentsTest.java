/*
 * Seeds the server with two items, one comment by another user and two by the test user, then logs
 * the test user in. The test opens the comment window by name and checks that only the user's
 * comments and their items' titles are listed. It then taps the delete button of one comment and
 * waits for it to leave the server and the list. The helpers search the page's view tree by text.
 */
package com.alibaba.android.uc.business.personal.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.navi.schema.STSchemaConstant;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.personal.comment.holder.STPersonalCenterCommentItemHolder;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.FeedsJobServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * "My comments" (a window nothing in this copy opens: opened by name in the feeds window screen)
 * lists the user's comments from the server with the items they were written on; deleting one
 * takes it off the server and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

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

    // My comments -> the user's served comments with their items; delete one -> gone on the server
    @Test
    public void listAndDeleteMyComments() {
        FeedsJobServices.publishItem("a7551", "春天的故事五五");
        FeedsJobServices.publishItem("a7552", "秋天的童话五五");
        long other = LwpServer.addUser("13500000750", "secret1", "Other");
        // A comment by another user on the same item checks that the list keeps to the logged-in
        // user and that deleting leaves this comment in place.
        FeedsJobServices.comment(other, "a7551", "别人的评论五五");
        long uid = LwpServer.addUser("13500000755", "secret1", "Writer");
        FeedsJobServices.comment(uid, "a7551", "写得真好五五");
        FeedsJobServices.comment(uid, "a7552", "很有意思五五");
        HomeActivity home = driver.logInToHome("13500000755", "secret1");
        assertNotNull("not logged in", home);

        // Window2Activity picks which window to build from the PARAMETER_WINDOW_NAME extra.
        Intent intent = new Intent(home, Window2Activity.class)
                .putExtra(STSchemaConstant.PARAMETER_WINDOW_NAME, "my_comment");
        Window2Activity page = driver.open(Window2Activity.class, intent);
        assertTrue("the user's comments did not show", driver.idleUntil(() -> shown(page, "很有意思五五")));
        // These checks do not poll: they assume the whole list was filled by the time the first
        // comment showed.
        assertTrue(shown(page, "写得真好五五"));
        assertTrue("the item of a comment did not show", shown(page, "春天的故事五五"));
        // The other user's comment must not be listed, even though it sits on an item that is
        // listed.
        assertFalse(shown(page, "别人的评论五五"));

        deleteButton(page, "写得真好五五").performClick();
        // The remaining list for the item must equal exactly the other user's comment, which
        // catches both a comment that is still there and the wrong one being removed.
        assertTrue("the comment is still on the server", driver.idleUntil(() ->
                FeedsJobServices.commentMessages("a7551").equals(Arrays.asList("别人的评论五五"))));
        assertTrue("the comment is still listed", driver.idleUntil(() -> !shown(page, "写得真好五五")));
        assertTrue(shown(page, "很有意思五五"));
        // The comment on the second item is still on the server, so the delete removed only the
        // tapped comment.
        assertEquals(Arrays.asList("很有意思五五"), FeedsJobServices.commentMessages("a7552"));
    }

    /** The delete button of the listed comment that shows the text. */
    private static View deleteButton(Activity page, String text) {
        // Starts from the first text match, and get(0) throws if nothing matched. The walk climbs
        // parents until it reaches the row directly under a RecyclerView, then takes that row's
        // view holder, cast to STPersonalCenterCommentItemHolder. The loop stops at the root,
        // whose parent is not a View, and then fails with an AssertionError.
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v = found.get(0); v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v.getParent();
                return ((STPersonalCenterCommentItemHolder) list.getChildViewHolder(v)).mDeleteView;
            }
        }
        throw new AssertionError("no listed comment " + text);
    }

    /**
     * Counts a match, contained case-insensitively, only if it and all its ancestors are visible.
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
