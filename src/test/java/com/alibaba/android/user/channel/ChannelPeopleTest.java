package com.alibaba.android.user.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ChatScreenServices;
import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;
import standin.server.OrgAdminServices;
import standin.server.OrgServices;

/**
 * The organisation channel page (nothing in the tree opens it: opened by its class with
 * the organisation) leads to its followers (page/channelpeople.html with type 5), which lists the
 * people following the channel on the server, and not those only invited. Invite: the
 * page's share menu opens the people picker on the org's external contacts; the one picked there is
 * asked by the server to follow the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPeopleTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Channel page -> followers -> the server's followers listed
    @Test
    public void followersAreListed() {
        long admin = LwpServer.addUser("13800001391", "secret1", "Ada");
        long fan = LwpServer.addUser("13800001392", "secret2", "Fred");
        long guest = LwpServer.addUser("13800001393", "secret3", "Gina");
        long org = ContactJoinServices.addOrg("Harbor Works");
        ContactJoinServices.join(org, admin);
        OrgServices.makeAdmin(org, admin);
        OrgAdminServices.addChannelPerson(org, fan, 5);
        OrgAdminServices.addChannelPerson(org, guest, 6);
        long client = LwpServer.addUser("13800001394", "secret4", "Carl");
        ExternalServices.addContact(org, admin, "Carl Client", "13800001394", "Parts Ltd");
        HomeActivity home = driver.logInToHome("13800001391", "secret1");
        assertNotNull("not logged in", home);

        ChannelInviteActivity channel = driver.open(ChannelInviteActivity.class,
                new Intent(home, ChannelInviteActivity.class).putExtra("org_id", org));
        assertTrue("the page is not laid out", driver.idleUntil(() -> channel.findViewById(R.id.followed).getWidth() > 0));
        channel.findViewById(R.id.followed).performClick();
        Intent next = driver.waitForActivity(ChannelPeopleListActivity.class);
        assertNotNull("the followers did not open", next);
        assertEquals(5, next.getIntExtra("intent_key_channel_external_people", 0));
        ChannelPeopleListActivity people = driver.open(ChannelPeopleListActivity.class, next);
        ListView list = people.findViewById(R.id.listview);
        // the list has a header row
        assertTrue("the followers were not listed", driver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() == 2));
        assertTrue(shows(list, "Fred"));

        // Invite: menu -> the picker on the external contacts -> Carl -> OK
        shadowOf(channel).clickMenuItem(1);
        Intent pick = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the people picker did not open", pick);
        UserContactActivity picker = driver.open(UserContactActivity.class, pick);
        assertTrue("the external contact is not listed", driver.idleUntil(() -> row(picker, "Carl Client") != null));
        row(picker, "Carl Client").performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue("the server did not ask the contact to follow", driver.idleUntil(() -> ChatScreenServices.askedToFollow(client, org)));
    }

    /** The external-list row (check box, then name and company) of that name, or null. */
    private static android.view.View row(UserContactActivity picker, String name) {
        ListView list = picker.findViewById(R.id.list_view);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.view.View texts = row instanceof android.view.ViewGroup && ((android.view.ViewGroup) row).getChildCount() > 1
                    ? ((android.view.ViewGroup) row).getChildAt(1) : null;
            if (texts instanceof android.view.ViewGroup && ((android.view.ViewGroup) texts).getChildAt(0) instanceof android.widget.TextView
                    && name.contentEquals(((android.widget.TextView) ((android.view.ViewGroup) texts).getChildAt(0)).getText())) {
                return row;
            }
        }
        return null;
    }

    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            row.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
