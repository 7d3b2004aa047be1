/*
 * Creates an owner and two friends on the server and logs in as the owner. It opens the
 * who-sees-my-mobile list by its class and waits for two rows. It finds Bob's row by its nickname
 * text and taps the row's delete button. It then waits for the server's show-mobile list to hold
 * only Cleo, and for the list view to drop to one row, which must be Cleo's.
 */
package com.alibaba.android.user.settings.activity;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.server.ContactServices;
import standin.server.FriendShareServices;
import standin.server.LwpServer;

/**
 * Who sees my mobile: the list page (by class: nothing in the tree opens it) shows the
 * friends the server says see the user's mobile; deleting one stops it on the server and takes
 * the row off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendShareListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Friends who see the mobile listed -> delete one -> no longer shown on the server
    @Test
    public void deletedFriendNoLongerSeesTheMobile() {
        // The returned ids are kept so the server's list can be compared by id after the delete.
        long uid = LwpServer.addUser("13800000192", "secret1", "Mira");
        long bob = LwpServer.addUser("13800000193", "secret1", "Bob");
        long cleo = LwpServer.addUser("13800000194", "secret1", "Cleo");
        // Both friendships exist before log-in, so the first load of the list already has two
        // entries.
        ContactServices.makeFriends(uid, bob);
        ContactServices.makeFriends(uid, cleo);
        HomeActivity home = driver.logInToHome("13800000192", "secret1");
        assertNotNull("not logged in", home);

        FriendShareListActivity page = driver.open(FriendShareListActivity.class, new Intent(home, FriendShareListActivity.class));
        ListView list = page.findViewById(R.id.list_view);
        // getChildCount counts the row views that are laid out, not the adapter's items. With two
        // friends, both rows are on screen.
        assertTrue("the friends are not listed", driver.idleUntil(() -> list.getChildCount() == 2));

        // Rows are matched by nickname, not by position, so the order of the list does not matter.
        // If two rows were named Bob, the last one would be picked.
        View bobRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Bob".equals(((TextView) row.findViewById(R.id.tv_friend_nick)).getText().toString())) {
                bobRow = row;
            }
        }
        assertNotNull("Bob is not listed", bobRow);
        bobRow.findViewById(R.id.btn_delete).performClick();

        // Equality with a one-item list fails both while Bob is still present and if Cleo was
        // removed instead of Bob.
        assertTrue("Bob still sees the mobile on the server", driver.idleUntil(() ->
                FriendShareServices.showMobileTo(uid).equals(Collections.singletonList(cleo))));
        // After the server check, the list must fall to one row, and the row left at index 0 must
        // be Cleo's.
        assertTrue("Bob's row is still listed", driver.idleUntil(() -> list.getChildCount() == 1));
        assertEquals("Cleo", ((TextView) list.getChildAt(0).findViewById(R.id.tv_friend_nick)).getText().toString());
    }
}
