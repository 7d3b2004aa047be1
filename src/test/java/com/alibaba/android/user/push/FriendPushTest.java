/*
 * Checks that a friend change pushed by the server reaches the open new-friends page. It seeds a
 * friend request from the user to Bob, logs the user in, and reaches the new-friends page through
 * the contacts tab and the bottom row of the contacts list. There it sees the request as sent
 * only. When Bob accepts on the server, the push has to switch the row to accepted and hide the
 * accept button. The test also checks that the app acknowledged the push on the friend topic with
 * a single 200.
 */
package com.alibaba.android.user.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.activities.FriendRequestActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.ContactServices;
import standin.server.LwpServer;

/**
 * The user's pushes reach the handlers the contact module registers at start: when the
 * other user accepts the user's friend request on his own device, the server pushes the friend
 * change on biz/friend and the open new-friends page turns the request into an accepted one.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPushTest {

    /**
     * Created per test in setUp and stopped in tearDown.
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

    // Push on /s/biz/friend -> FriendHandler -> the sent request shows as accepted
    @Test
    public void friendPushMarksRequestAccepted() {
        long me = LwpServer.addUser("13500000116", "secret1", "Lan");
        long bob = LwpServer.addUser("13500000117", "secret1", "Bob");
        // The request is sent before log-in so it is already on the server when the page loads its
        // list.
        ContactServices.sendFriendRequest(me, bob, "met at the meeting");
        HomeActivity home = driver.logInToHome("13500000116", "secret1");
        assertNotNull("not logged in", home);

        FriendRequestActivity page = openNewFriends(home);
        ListView requests = page.findViewById(R.id.list_view);
        assertTrue("the sent request is not listed", driver.idleUntil(() -> rowOf(requests, "Bob") != null));
        // The "received" label stays hidden before the push; this is the state the push must
        // change.
        assertEquals(View.GONE, rowOf(requests, "Bob").findViewById(R.id.tv_received_request).getVisibility());

        // acceptFriendRequest returns a count that must be above zero, which the message reads as
        // connections that got the push.
        assertTrue("no connection got the push", ContactJoinServices.acceptFriendRequest(bob, me) > 0);
        // Rows are looked up again on each poll, since the list may rebind its child views when
        // the push updates it.
        assertTrue("the request is not shown as accepted", driver.idleUntil(() -> rowOf(requests, "Bob") != null
                && rowOf(requests, "Bob").findViewById(R.id.tv_received_request).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, rowOf(requests, "Bob").findViewById(R.id.btn_receive_request).getVisibility());
        // Exactly one acknowledgement, with value 200, must be recorded for the friend topic.
        assertEquals(Collections.singletonList(200), LwpServer.pushAcks(ContactJoinServices.FRIEND_TOPIC));
    }

    /**
     * Opens the new-friends page the way a user would, asserting and returning each screen it
     * reaches on the way.
     */
    private FriendRequestActivity openNewFriends(HomeActivity home) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the contacts tab by its label text; the click goes to the label's parent, which
        // the code treats as the clickable tab.
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);
        RecyclerView list = contacts.findViewById(R.id.fragment_contact_listview);
        // the user scrolls to the bottom row ("new friends"); the list lays out again
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Measuring and laying out again at the current size right after scrollToPosition builds
        // the bottom row now, so its view exists for findViewById.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        contacts.findViewById(R.id.new_friend_no_unread).performClick();
        next = driver.waitForActivity(FriendRequestActivity.class);
        assertNotNull("the new-friends page did not open", next);
        return driver.open(FriendRequestActivity.class, next);
    }

    /**
     * Only looks at rows that currently have views (getChildCount), returning the first whose name
     * matches or null, so a row scrolled out of view is not found.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nameView = row.findViewById(R.id.tv_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return row;
            }
        }
        return null;
    }
}
