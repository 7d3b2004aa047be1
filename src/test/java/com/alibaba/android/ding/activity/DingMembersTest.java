/*
 * Checks the members page of a ding from the receiver's side. Ola sends a ding to Ben and Eve, and
 * Ben logs in, so the members expected are Eve and Ola. The page is started with a view intent on
 * a members address plus the ding id, then polled until uids reads the expected ids from the
 * adapter. A row is clicked only once the list has laid it out, and the result the page finishes
 * with is read through the Robolectric shadow.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DingServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The members page: a receiver opens the members route of a ding; the page lists, from
 * the server, the ding's other members (its sender and the other receiver, not the user) by name,
 * and a tap on one picks that member as the page's result.
 */
@RunWith(RobolectricTestRunner.class)
public class DingMembersTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A ding's members listed from the server; a tap picks one
    @Test
    public void membersAreListedAndOneIsPicked() {
        long ola = LwpServer.addUser("13500001504", "secret1", "Ola");
        long ben = LwpServer.addUser("13500001505", "secret2", "Ben");
        long eve = LwpServer.addUser("13500001506", "secret3", "Eve");
        long ding = DingServices.addDing(ola, "Budget review", ben, eve);
        assertNotNull("not logged in", driver.logInToHome("13500001505", "secret2"));

        // The page is reached as a route: an ACTION_VIEW intent on the members address, with the
        // ding id as a String extra.
        DingMembersActivity page = driver.open(DingMembersActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/ding/members"))
                        .putExtra("ding_id", String.valueOf(ding)));
        ListView list = page.findViewById(R.id.list_view);
        // The expected string puts Eve before Ola; uids keeps the adapter's order, so a different
        // order fails this wait.
        assertTrue("the members are not listed", driver.idleUntil(() -> uids(list).equals(eve + "," + ola)));

        View[] eveRow = new View[1];
        assertTrue("the member's row is not laid out", driver.idleUntil(() -> {
            // The list's real children are searched, not fresh adapter views, so the row clicked
            // is the one the list has laid out.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView name = row.findViewById(R.id.tv_name);
                // A row counts only when its name view reads "Eve" and it is laid out with no
                // layout pending.
                if (name != null && "Eve".contentEquals(name.getText()) && row.isLaidOut() && !row.isLayoutRequested()) {
                    eveRow[0] = row;
                }
            }
            return eveRow[0] != null;
        }));
        eveRow[0].performClick();

        assertTrue("the page did not close with the pick", driver.idleUntil(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page must hand back Eve's id under "user_id"; 0 is what getLongExtra gives when the
        // extra is absent.
        assertEquals(eve, shadowOf(page).getResultIntent().getLongExtra("user_id", 0L));
    }

    /**
     * Joins the positive item ids of the adapter with commas, skipping ids of 0 or below; for ids
     * 0, 17 and 9 it returns "17,9". A null adapter gives "".
     */
    private static String uids(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            long id = adapter.getItemId(i);
            if (id > 0) {
                out.append(out.length() == 0 ? "" : ",").append(id);
            }
        }
        return out.toString();
    }
}
