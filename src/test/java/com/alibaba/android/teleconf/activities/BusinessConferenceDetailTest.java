/*
 * Reserves a conference with two invitees, logs in as the first invitee, and opens the detail
 * route with the reservation id and the APMT_CALL type. The test checks the shown theme, the
 * organizer name and the two unread invitees. Clicking accept must show the accepted tip, record
 * the answer on the server and move that invitee from the unread adapter to the accepted one,
 * leaving one in each.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApmtServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * A reserved business conference's detail (its route schedule_datail.html, as the business
 * conference list opens it): the invitee sees the theme, the organizer and the invitees, and
 * accepting is sent to the server and moves the invitee to the accepted grid.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessConferenceDetailTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Reserved business conference
    @Test
    public void inviteeAcceptsTheReservation() {
        // The first user reserves; the logged-in second user answers, and the third user stays
        // unanswered.
        long host = LwpServer.addUser("13600052501", "secret1", "Hana");
        long guest = LwpServer.addUser("13600052502", "secret2", "Gus");
        long other = LwpServer.addUser("13600052503", "secret3", "Olaf");
        // Starts a day ahead (86400000 ms) and lasts 5400000 ms, which is 90 minutes.
        String id = ApmtServices.reserve(host, "Budget review", System.currentTimeMillis() + 86400000L,
                5400000L, guest, other);
        HomeActivity home = driver.logInToHome("13600052502", "secret2");
        assertNotNull("not logged in", home);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to(
                "https://qr.dingtalk.com/businessConference/schedule_datail.html", intent -> {
                    intent.putExtra("conf_reservation_id", id);
                    intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_CALL);
                    return intent;
                });
        TeleBusinessConfRecordDetailActivity page = driver.open(TeleBusinessConfRecordDetailActivity.class,
                driver.waitForActivity(TeleBusinessConfRecordDetailActivity.class));
        assertNotNull("the detail page did not open", page);
        TextView theme = page.findViewById(R.id.conf_theme);
        // The theme fills in after the detail loads, so it is polled.
        assertTrue("no detail shown", driver.idleUntil(() -> "Budget review".equals(theme.getText().toString())));
        // Read directly, once the theme shows the detail has loaded.
        assertEquals("Hana", ((TextView) page.findViewById(R.id.conf_compere)).getText().toString());
        // Both invitees start in the unread adapter.
        assertTrue("the invitees did not load", driver.idleUntil(
                () -> page.unreadAdapter.getCount() == 2));
        // The control area must be visible before conf_accept is clicked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.conf_control).getVisibility());

        page.findViewById(R.id.conf_accept).performClick();
        TextView result = page.findViewById(R.id.conf_result_status);
        // The status view turns visible only after the accept answer returns.
        assertTrue("no answer shown", driver.idleUntil(() -> result.getVisibility() == View.VISIBLE));
        assertEquals(page.getString(R.string.conf_txt_conference_accepted_tip), result.getText().toString());
        // The server lists each answer state's uids in brackets; only the logged-in invitee has
        // moved to accepted.
        assertEquals("accepted [" + guest + "] rejected [] unread [" + other + "]", ApmtServices.answers(id));
        // After the move, one invitee is accepted and one is still unread.
        assertEquals(1, page.acceptedAdapter.getCount());
        assertEquals(1, page.unreadAdapter.getCount());
    }
}
