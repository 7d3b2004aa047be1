/*
 * Checks that a friend request seeded on the server shows up, with its remark text, on the
 * recommended-friends page. Each test gets a fresh AppDriver in setUp and stops it in tearDown.
 * The test adds two users and a request from one to the other, logs in as the recipient and opens
 * the page straight from its class. It then reads the matching row through remarkOf.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactServices;
import standin.server.LwpServer;

/**
 * The recommended-friends page (by class: nothing in the tree opens it) is the new-friends page in
 * recommend mode: the server's request to the user is listed there with its remark.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRecommendTest {

    /**
     * Created again before every test and stopped after it, so no open page or login carries over
     * from one test to the next.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void recommendPageListsTheServersRequests() {
        long me = LwpServer.addUser("13500000142", "secret1", "Kay");
        long bob = LwpServer.addUser("13500000143", "secret1", "Bob");
        ContactServices.sendFriendRequest(bob, me, "met at the fair");
        HomeActivity home = driver.logInToHome("13500000142", "secret1");
        assertNotNull("not logged in", home);

        FriendRecommendActivity page = driver.open(FriendRecommendActivity.class, new Intent(home, FriendRecommendActivity.class));
        ListView list = page.findViewById(R.id.list_view);
        // The list can still be empty right after the page opens, so the row is looked for inside
        // idleUntil, and its remark is read only once that wait has succeeded.
        assertTrue("the request is not listed", driver.idleUntil(() -> remarkOf(list, "Bob") != null));
        assertEquals("met at the fair", remarkOf(list, "Bob"));
    }

    /**
     * Scans only the rows the ListView currently has as child views, not the whole adapter, so a
     * request scrolled off screen gives null. Rows without a tv_name view are skipped. The first
     * row whose name matches exactly gives its tv_remark text.
     */
    private static String remarkOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nameView = row.findViewById(R.id.tv_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return ((TextView) row.findViewById(R.id.tv_remark)).getText().toString();
            }
        }
        return null;
    }
}
