/*
 * Opens the external-contact list for Acme as Ann, an admin, with two contacts on the server: one
 * added under Ann and one under Bob. The default scope must show only Carl Client and a count of
 * 1. Menu item 2 must open ManageExternalActivity with Acme's id, and the company tab must list
 * both contacts. rows() reads names from the adapter between header and footer rows, and find()
 * walks the view tree to reach the tab by its text.
 */
package com.alibaba.android.user.external.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * The list: an administrator opens her organisation's external contacts (nothing in the
 * first commit opens ExternalListActivity, so by class): the list shows the contacts she follows,
 * as the server holds them, with their count; the company tab lists all of the organisation's.
 * Add: in her own scope the list's menu has the add button, which opens the page that
 * adds an external contact to the organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void listShowsTheOrgsExternalContactsByScope() {
        long ann = LwpServer.addUser("13700001381", "secret1", "Ann");
        long bob = LwpServer.addUser("13700001382", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, ann);
        ContactJoinServices.join(acme, bob);
        OrgServices.makeAdmin(acme, ann);
        // Carl is tied to Ann and Dora to Bob; the default scope is expected to show Carl only,
        // the company tab both.
        ExternalServices.addContact(acme, ann, "Carl Client", "13900001381", "Parts Ltd");
        ExternalServices.addContact(acme, bob, "Dora Dealer", "13900001382", "Bank");
        assertNotNull("not logged in", driver.logInToHome("13700001381", "secret1"));

        ExternalListActivity page = driver.open(ExternalListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExternalListActivity.class)
                        .putExtra("display_enterprise_oid", acme)
                        .putExtra("external_list_show_add_button", true));
        ListView list = page.findViewById(R.id.list_view);
        // The wait only needs Carl to appear; the next line then requires that no other row is
        // there.
        assertTrue("the contacts are not listed", driver.idleUntil(() -> rows(list).contains("Carl Client")));
        assertEquals(List.of("Carl Client"), rows(list));
        // Position 0 of the full adapter is the header, whose data_desc holds the count text.
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.data_desc);
        assertEquals("Contact list total count at: 1", count.getText().toString());

        // The options menu may not exist yet, so the test polls until it does and has an item with
        // id 2.
        assertTrue("no add button", driver.idleUntil(() -> shadowOf(page).getOptionsMenu() != null
                && shadowOf(page).getOptionsMenu().findItem(2) != null));
        shadowOf(page).clickMenuItem(2);
        Intent add = driver.waitForActivity(ManageExternalActivity.class);
        assertNotNull("the add page did not open", add);
        // getLongExtra falls back to 0, so a missing org_id extra fails this check.
        assertEquals(acme, add.getLongExtra("org_id", 0));

        // The tab is looked up by its visible text from the window's decor view, since find
        // returns the clickable view to tap.
        assertTrue("no company tab", driver.idleUntil(() -> find(page.getWindow().getDecorView(), "Title company contact") != null));
        find(page.getWindow().getDecorView(), "Title company contact").performClick();
        assertTrue("the company's contacts are not listed", driver.idleUntil(() -> rows(list).size() == 2));
        assertEquals(List.of("Carl Client", "Dora Dealer"), rows(list));
    }

    /** The names of the list's contact rows. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Header and footer rows are skipped by index: for example, with one header, two contacts
        // and one footer, getCount is 4 and i runs over 1 and 2.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row's name is the first child of its second child, so a layout change there breaks
            // this cast chain.
            out.add(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText().toString());
        }
        return out;
    }

    /** The shown view with the text (or its clickable parent), or null. */
    private static View find(View v, String text) {
        // Views that are not VISIBLE are skipped along with their whole subtree, so hidden copies
        // of the text cannot match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the text's characters, so styled or spanned text still matches
        // the plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            // The climb stops at the nearest clickable ancestor, or at the topmost View parent if
            // none is clickable, and that view is returned for performClick.
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c;
        }
        // The search is depth-first in child order and returns the first match found.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
