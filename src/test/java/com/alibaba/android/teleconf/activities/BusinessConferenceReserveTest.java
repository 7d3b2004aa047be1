/*
 * Walks the organizer through reserving a business conference. The list's schedule button opens
 * the control page, where the test types a theme and opens the contact picker from the members
 * grid's last cell. The test then answers the picker itself by sending its local broadcast. After
 * confirm, it checks that exactly one reservation exists on the server with the guest unread. It
 * also checks that the list, still open underneath, shows a row carrying the new appointment id.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.ApmtServices;
import standin.server.LwpServer;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * Reserving a business conference from the list's schedule button (control.html): the organizer
 * types a theme and adds a person from the contact picker; the reservation is made on the server
 * with that invitee, and the list shows it when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessConferenceReserveTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Reserved business conference (reserving one)
    @Test
    public void organizerReservesAConference() {
        // No reservation is made in advance, so the reservation count checked afterwards can only
        // come from this page's confirm.
        long host = LwpServer.addUser("13600052521", "secret1", "Hana");
        long guest = LwpServer.addUser("13600052522", "secret2", "Gus");
        HomeActivity home = driver.logInToHome("13600052521", "secret1");
        assertNotNull("not logged in", home);

        TelConfInterface.getInterfaceImpl().navToConfRecords(home);
        TeleBusinessConfMainActivity list = driver.open(TeleBusinessConfMainActivity.class,
                driver.waitForActivity(TeleBusinessConfMainActivity.class));
        assertNotNull("the conference list did not open", list);
        // order_conference is the list's schedule button; it opens the same control activity that
        // the manage test reaches through a row.
        list.findViewById(R.id.order_conference).performClick();
        TeleBusinessConfControlActivity page = driver.open(TeleBusinessConfControlActivity.class,
                driver.waitForActivity(TeleBusinessConfControlActivity.class));
        assertNotNull("the reservation page did not open", page);
        // Waiting for currentUser lets the page finish its own loading before the test types into
        // it.
        assertTrue("the user's profile did not load", driver.idleUntil(() -> page.currentUser != null));

        page.themeEdit.setText("Budget review");
        GridView grid = page.findViewById(R.id.conf_members_grid);
        // The grid fills asynchronously; at least one cell is enough here, because the add cell is
        // taken from the end.
        assertTrue("no add button", driver.idleUntil(() -> grid.getAdapter().getCount() > 0));
        // For a grid of n cells the add cell is n - 1; the assertion that follows confirms that
        // cell has the TailType show type.
        int add = grid.getAdapter().getCount() - 1;
        assertEquals(TeleBusinessConfUserObject.ShowType.TailType,
                ((TeleBusinessConfUserObject) grid.getAdapter().getItem(add)).mShowType);
        // A null view is passed because only the position matters here; success is the driver
        // seeing the contact picker being started.
        grid.performItemClick(null, add, add);
        assertNotNull("no contact picker", driver.waitForActivity(UserContactActivity.class));
        // the picker's answer, as it broadcasts the people chosen for this page
        UserIdentityObject gus = new UserIdentityObject();
        // The identity is given only a uid and nick, which is all this answer carries for the
        // guest.
        gus.uid = guest;
        gus.nick = "Gus";
        Intent chosen = new Intent("com.workapp.choose.people.from.contact");
        // This identify value belongs to the reservation page; the start test sends a different
        // one for the list page.
        chosen.putExtra("activity_identify", "BUSINESS_CONF_CREATE_ACTIVITY");
        chosen.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(Collections.singletonList(gus)));
        // Sent through the page's local broadcast helper, since the picker activity never actually
        // runs under the test.
        LocalBroadcastHelper.getInstance(page).sendBroadcast(chosen);
        // Members grows to two once the broadcast adds the guest.
        assertTrue("the invitee was not added", driver.idleUntil(() -> page.members != null && page.members.size() == 2));

        page.confirmButton.performClick();
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        // Exactly one reservation for the host shows the confirm created a single reservation.
        assertEquals(1, ApmtServices.reservations(host, false).size());
        String id = ApmtServices.reservations(host, false).get(0).appointId;
        // A new reservation starts with no acceptances or rejections and the guest unread.
        assertEquals("accepted [] rejected [] unread [" + guest + "]", ApmtServices.answers(id));

        ListView records = list.findViewById(R.id.conference_list);
        // The list opened earlier stays alive under the control page. Its row at position 1 must
        // carry the appointment id found on the server.
        assertTrue("the list did not show the reservation", driver.idleUntil(() -> records.getAdapter() != null
                && records.getAdapter().getCount() == 2
                && id.equals(((ApmtConfRecordItem) records.getAdapter().getItem(1)).mAppointmentId)));
    }
}
