/*
 * Runs the accept flow for an incoming friend request through the real screens. The test seeds two
 * users and a request, then logs in and reaches the contacts home through openContacts. There it
 * scrolls the contact list to its last item, clicks the new-friends entry and opens the page that
 * click asked for. Rows are found by name through rowOf. The test checks the remark and clicks
 * accept, then waits first for the server to record the friendship and then for the row's accepted
 * marker to become visible.
 */
package com.alibaba.android.user.contact.activities;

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

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactServices;
import standin.server.LwpServer;

/**
 * Another user's friend request shows on the new-friends page
 * the user opens from the contacts home, and accepting it makes the two friends on the server.
 * The page loads and accepts through its pieces (FriendRequestActivity$FriendRequestLoader$1, $6).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contacts home, new friends, accept a request
    @Test
    public void acceptRequestFromContactsHome() {
        long me = LwpServer.addUser("13500000042", "secret1", "Kay");
        long bob = LwpServer.addUser("13500000043", "secret1", "Bob");
        ContactServices.sendFriendRequest(bob, me, "from the book club");
        HomeActivity home = driver.logInToHome("13500000042", "secret1");
        assertNotNull("not logged in", home);

        ContactHomeActivity contacts = openContacts(home);
        RecyclerView list = contacts.findViewById(R.id.fragment_contact_listview);
        // the user scrolls to the bottom row ("new friends", "my friends"); the list lays out again
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Measuring with EXACTLY at the list's current width and height, then laying it out at its
        // current bounds, keeps its size unchanged while binding the rows around the scrolled-to
        // position, so the new_friend_no_unread view below can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        contacts.findViewById(R.id.new_friend_no_unread).performClick();
        // The click only asks for an activity. waitForActivity returns the Intent that was
        // requested, and driver.open then builds the page from that same Intent.
        Intent next = driver.waitForActivity(FriendRequestActivity.class);
        assertNotNull("the new-friends page did not open", next);
        FriendRequestActivity page = driver.open(FriendRequestActivity.class, next);

        ListView requests = page.findViewById(R.id.list_view);
        assertTrue("the request is not listed", driver.idleUntil(() -> rowOf(requests, "Bob") != null));
        View row = rowOf(requests, "Bob");
        assertEquals("from the book club", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
        row.findViewById(R.id.btn_receive_request).performClick();
        // The server is checked first. The accepted marker is then looked up through a fresh rowOf
        // on every check instead of reusing the row held above, because ListView may rebind its
        // row views when the data changes.
        assertTrue("the server did not make them friends", driver.idleUntil(() -> ContactServices.areFriends(me, bob)));
        // the accept's broadcast marks the row accepted
        assertTrue("the row is not marked accepted", driver.idleUntil(() -> rowOf(requests, "Bob") != null
                && rowOf(requests, "Bob").findViewById(R.id.tv_received_request).getVisibility() == View.VISIBLE));
    }

    /**
     * Collects the views in the home window whose text contains the label string and clicks the
     * parent of the first match, not the text view itself. It then opens the contacts home from
     * the Intent that click produced. The test fails if no view carries the label.
     */
    private ContactHomeActivity openContacts(HomeActivity home) {
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent contacts = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", contacts);
        return driver.open(ContactHomeActivity.class, contacts);
    }

    /**
     * Works like the remark scan in the recommend test, but returns the row view itself so callers
     * can read its remark and press its buttons. Returns null when no laid-out row has exactly
     * that name.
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
