/*
 * Checks that the contacts home lists the organisations from the server's profile of the logged-in
 * user. Two users each join a different organisation. The home screen's contacts tab is found by
 * its label text and tapped through its parent, and the contacts home is opened from the captured
 * intent. The shows helper then looks for visible text matching each organisation name.
 */
package com.alibaba.android.user.contact.homepage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;

/**
 * The contacts home fetches the user's profile with its organisations from the server and
 * lists the organisation the user belongs to (and not one the user is no member of).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactHomeOrgsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contacts home lists the user's organisations
    @Test
    public void contactsHomeListsMyOrgs() {
        long me = LwpServer.addUser("13500000102", "secret1", "Mei");
        long other = LwpServer.addUser("13500000103", "secret1", "Tao");
        // Each user joins an organisation of their own, so the second name is expected to stay
        // absent from the page.
        ContactJoinServices.join(ContactJoinServices.addOrg("Riverside Branch"), me);
        ContactJoinServices.join(ContactJoinServices.addOrg("Hillside Branch"), other);
        HomeActivity home = driver.logInToHome("13500000102", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        // The tab is located by its visible label, and the click goes to the label's parent, the
        // view that holds the tab's click handling.
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);

        assertTrue("the user's organisation is not listed", driver.idleUntil(() -> shows(contacts, "Riverside Branch")));
        // This is checked once, right after the user's organisation appears, because the same
        // profile fetch would have brought any other organisation along with it.
        assertTrue("another's organisation is listed", !shows(contacts, "Hillside Branch"));
    }

    /**
     * findViewsWithText matches any view whose text contains the given string, ignoring case. The
     * isShown check discards matches in hidden or detached parts of the tree, so text kept in a
     * collapsed view does not count.
     */
    private static boolean shows(ContactHomeActivity page, String text) {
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
