/*
 * Checks that an organisation allowing member invites offers a share action on its contacts-home
 * row, and that the action sends the server's invite link to the system share sheet. The test
 * finds the localised share label and walks up from it to the row's rl_cell_content area to click
 * it. It then drains the activities Robolectric recorded as started until a chooser shows up.
 * Finally it compares the wrapped send intent's text and subject with the invite the server
 * issued.
 */
package com.alibaba.android.user.contact.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import standin.server.OrgServices;

/**
 * In an organisation that lets members invite, the organisation's row on the contacts
 * home offers "share"; tapping it fetches the invite from the server and hands its link to the
 * system share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgInviteLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contacts home, the org's share action -> the server's invite link in the share sheet
    @Test
    public void shareActionSharesTheOrgInviteLink() {
        long me = LwpServer.addUser("13500000120", "secret1", "Lan");
        long org = ContactJoinServices.addOrg("Lakeside Studio");
        ContactJoinServices.join(org, me);
        // Turning member invites on is what makes the share action appear on the organisation's
        // row.
        OrgServices.openInvite(org, true);
        HomeActivity home = driver.logInToHome("13500000120", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);

        // The label is read from the app's resources, so the search matches whatever language the
        // resources give.
        String share = contacts.getString(com.alibaba.android.user.R.string.home_menu_share);
        // A one-element array carries the found view out of the lambda, which cannot assign a
        // local variable.
        View[] action = new View[1];
        assertTrue("the org row offers no share action", driver.idleUntil(() -> {
            ArrayList<View> shown = new ArrayList<>();
            contacts.getWindow().getDecorView().findViewsWithText(shown, share, View.FIND_VIEWS_WITH_TEXT);
            for (View v : shown) {
                // The click target is the row's content area rather than the label itself; a label
                // with no such ancestor is skipped.
                View row = findContent(v);
                if (v.isShown() && row != null) {
                    action[0] = row;
                    return true;
                }
            }
            return false;
        }));
        action[0].performClick();

        Intent[] chooser = new Intent[1];
        assertTrue("no share sheet opened", driver.idleUntil(() -> {
            Intent started;
            // getNextStartedActivity removes each intent it returns, so the loop consumes every
            // started activity until a chooser is found. It stops as soon as one is held, which
            // keeps later polls from draining further intents.
            while (chooser[0] == null
                    && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                    chooser[0] = started;
                }
            }
            return chooser[0] != null;
        }));
        // A chooser wraps the real send intent in EXTRA_INTENT, so the text and subject are read
        // from the inner intent.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        // The link is read from the server only after the click, since the assertion expects the
        // invite to have been issued by the fetch the share action made.
        String link = OrgServices.inviteLink(org);
        assertNotNull("the server issued no invite link", link);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text only has to contain the link, so wording around it may change without failing
        // the test.
        assertTrue("the shared text lacks the invite link: " + text, text != null && text.contains(link));
        assertEquals("Join Lakeside Studio", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The row's action area (rl_cell_content) that holds the given tip, or null. */
    private static View findContent(View tip) {
        // Starts at the label and moves outward one parent at a time, running findViewById over
        // each ancestor's subtree. It returns the first rl_cell_content found this way, which is
        // the nearest one. The loop ends with null once the parent is no longer a View, at the top
        // of the hierarchy.
        for (View v = tip; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View content = v.findViewById(com.alibaba.android.user.R.id.rl_cell_content);
            if (content != null) {
                return content;
            }
        }
        return null;
    }
}
