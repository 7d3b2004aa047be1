/*
 * Checks that an unfollow removes the right row when another row was inserted at the top before
 * the reply. After following one user and opening the list by URL, the test reads the fragment and
 * its live row list through reflection. It then calls the fragment's delete and add methods back
 * to back without idling. The test waits for the server to drop the follow and the list to shrink,
 * then checks which user is left.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.user.contact.fragments.ConcernListFragment;
import com.alibaba.android.user.contact.service.ConcernService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.RelationServices;

/**
 * A user added at the top of the special-follow list while an unfollow is in flight does
 * not lose the row; the unfollowed user's row goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernListUnfollowTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Trace: the list is [Ann], and the delete is asked for Ann at index 0. The top insert makes
     * it [Bob, Ann] before the reply arrives. Removing by the stale index 0 would leave [Ann],
     * while removing by user leaves [Bob], which is the expected result.
     */
    @Test
    public void unfollowRemovesThatUserAfterAnAddAtTop() throws Exception {
        long me = LwpServer.addUser("13500000118", "secret1", "Qiu");
        long ann = LwpServer.addUser("13500000119", "secret1", "Ann");
        long bob = LwpServer.addUser("13500000120", "secret1", "Bob");
        HomeActivity home = driver.logInToHome("13500000118", "secret1");
        assertNotNull("not logged in", home);
        boolean[] followed = new boolean[1];
        ConcernService.getInstance().concern(ann, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean data) {
                followed[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
        assertTrue("the follow did not reach the server", driver.idleUntil(() -> followed[0] && RelationServices.follows(me, ann)));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/contact/concern_list.html"), null);
        Intent next = driver.waitForActivity(ConcernListActivity.class);
        assertNotNull("the concern list did not open", next);
        ConcernListActivity page = driver.open(ConcernListActivity.class, next);
        // Private fields are read by name, so renaming either field in the activity or fragment
        // breaks this test with NoSuchFieldException.
        ConcernListFragment fragment = (ConcernListFragment) field(page, "concernFragment");
        // The list object itself is kept, not a copy, so the polls below see the fragment's later
        // changes to it.
        List<UserProfileObject> rows = (List<UserProfileObject>) field(fragment, "dataList");
        assertTrue("the followed user is not listed", driver.idleUntil(() -> rows.size() == 1 && rows.get(0).uid == ann));

        // Ann (row 0) is unfollowed; before the reply, Bob is followed elsewhere and added on top
        fragment.deleteConcernedItem(ann, 0);
        UserProfileObject bobProfile = new UserProfileObject();
        bobProfile.uid = bob;
        bobProfile.nick = "Bob";
        // No idling between the delete and this add, so the insert lands while the unfollow reply
        // is still pending.
        fragment.addConcernedItemWithoutConcern(bobProfile);
        assertTrue("the server still holds the follow", driver.idleUntil(() -> !RelationServices.follows(me, ann)));
        // Size 1 alone would also hold if the wrong row were removed, hence the uid check that
        // follows.
        assertTrue("the list did not shrink", driver.idleUntil(() -> rows.size() == 1));
        assertEquals("the wrong row was removed", bob, rows.get(0).uid);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * is not found. setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
