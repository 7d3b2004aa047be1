/*
 * Checks that the organizer, tapping their own reservation in the business conference list,
 * reaches the control page in mode 1 filled from the server. The test then edits the theme and
 * confirms. Assertions read the stored title and the invitee's answer state straight from the
 * server. Finally the test waits for the list, still open underneath, to show the new title in its
 * row.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.dingtalk.telebase.TelConfInterface;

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
 * The organizer's own reservation in the business conference list opens its manage page (control.html
 * in mode 1) with the reservation the server holds; a new theme is sent as a change and the list
 * shows it when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessConferenceManageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Reserved business conference (the organizer changes it)
    @Test
    public void organizerChangesTheTheme() {
        long host = LwpServer.addUser("13600052531", "secret1", "Hana");
        long guest = LwpServer.addUser("13600052532", "secret2", "Gus");
        // The returned appointment id is kept so the invitee's answers can be looked up after the
        // change.
        String id = ApmtServices.reserve(host, "Budget review", System.currentTimeMillis() + 86400000L, 3600000L, guest);
        HomeActivity home = driver.logInToHome("13600052531", "secret1");
        assertNotNull("not logged in", home);

        TelConfInterface.getInterfaceImpl().navToConfRecords(home);
        TeleBusinessConfMainActivity list = driver.open(TeleBusinessConfMainActivity.class,
                driver.waitForActivity(TeleBusinessConfMainActivity.class));
        assertNotNull("the conference list did not open", list);
        ListView records = list.findViewById(R.id.conference_list);
        // Header plus one reservation row, the same shape the guest sees.
        assertTrue("the reservation was not listed", driver.idleUntil(() -> records.getAdapter() != null
                && records.getAdapter().getCount() == 2));
        // The row at position 1 is clicked with the adapter's own view for it; because the
        // logged-in user is the host, this leads to the manage page.
        records.performItemClick(records.getAdapter().getView(1, null, records), 1, 1);

        TeleBusinessConfControlActivity page = driver.open(TeleBusinessConfControlActivity.class,
                driver.waitForActivity(TeleBusinessConfControlActivity.class));
        assertNotNull("the manage page did not open", page);
        // The page must be in mode 1 for this existing reservation. Its theme and invitees arrive
        // only after opening, hence the waits that follow.
        assertEquals(1, page.controlMode);
        assertTrue("the reservation did not load", driver.idleUntil(
                () -> "Budget review".equals(page.themeEdit.getText().toString())));
        // Two members are expected for a reservation with one invitee. Waiting for currentUser as
        // well keeps the edit and confirm from running before the page has finished loading.
        assertTrue("the invitees did not load", driver.idleUntil(() -> page.currentUser != null
                && page.members != null && page.members.size() == 2));

        page.themeEdit.setText("Budget review, part 2");
        page.confirmButton.performClick();
        // The server is read only once the page is finishing, after the confirm has had its
        // effect.
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        // reservations(host, false).get(0) reads the host's reservation from the server, so this
        // checks the change that was sent, not the page's own fields.
        assertEquals("Budget review, part 2", ApmtServices.reservations(host, false).get(0).title);
        // Changing the theme leaves the answers untouched: nobody has accepted or rejected, and
        // the guest is still unread.
        assertEquals("accepted [] rejected [] unread [" + guest + "]", ApmtServices.answers(id));
        // The list activity was never closed. It must refresh after the manage page finishes,
        // still with the header and one row.
        assertTrue("the list did not show the change", driver.idleUntil(() -> records.getAdapter().getCount() == 2
                && "Budget review, part 2".equals(((ApmtConfRecordItem) records.getAdapter().getItem(1)).mConfTitle)));
    }
}
