/*
 * Sets up a user with one friend and one unrelated account, then walks from the home screen's
 * contacts tab to the contacts home and on to the friend list. Each screen change is caught with
 * driver.waitForActivity, which yields the started Intent, and that Intent is then opened with
 * driver.open so the next page gets the extras the app built. After the friend list opens, the
 * test waits until the friend's name is visible and then checks that the other account's name is
 * not.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
 * "my friends" on the contacts home opens the friend list, which syncs the user's friends
 * from the server and lists them by name (and not the users who are no friends).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    /**
     * Rebuilt and stopped around each test, so no test sees another's logins or server data.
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

    // Contacts home, my friends, the synced friend list
    @Test
    public void friendsListedFromServer() {
        long me = LwpServer.addUser("13500000044", "secret1", "Lin");
        long ann = LwpServer.addUser("13500000045", "secret1", "Ann");
        // Registered but never befriended, this account is the negative case checked at the end.
        LwpServer.addUser("13500000046", "secret1", "Stranger");
        // The friendship must be recorded before login so it is there when the friend list syncs.
        ContactServices.makeFriends(me, ann);
        HomeActivity home = driver.logInToHome("13500000044", "secret1");
        assertNotNull("not logged in", home);

        // The contacts tab is found by its visible label text, and its parent is clicked, as the
        // label view itself is a child of the clickable tab.
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        // Null here means no ContactHomeActivity was started after the click.
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);
        RecyclerView list = contacts.findViewById(R.id.fragment_contact_listview);
        // the user scrolls to the bottom row ("new friends", "my friends"); the list lays out again
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Measuring and laying out the list by hand at its current size makes the scroll take
        // effect at once, so the bottom row holding friends_layout is bound before it is looked
        // up.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        contacts.findViewById(R.id.friends_layout).performClick();

        next = driver.waitForActivity(FriendActivity.class);
        assertNotNull("the friend list did not open", next);
        FriendActivity page = driver.open(FriendActivity.class, next);
        // The friends come from the server after the page opens, so this polls until Ann's name is
        // visible.
        assertTrue("the friend is not listed", driver.idleUntil(() -> shows(page, "Ann")));
        // This check runs only after Ann is shown, so the synced list is in place when the
        // stranger's absence is checked.
        assertTrue("a user who is no friend is listed", !shows(page, "Stranger"));
    }

    /**
     * True when any view whose text contains the string, ignoring case, is on screen.
     */
    private static boolean shows(FriendActivity page, String text) {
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
