/*
 * Checks that the external-contact search page filters the logged-in user's contacts by the typed
 * text. The page is opened directly by its class, with the organisation id as an extra. The test
 * seeds a user, an organisation and two contacts on the server, then logs in. It types into the
 * page's search view and waits for the list to fill; rows then reads the shown names back from the
 * list's adapter.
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
import android.widget.SearchView;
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

/**
 * Search: the search page of the organisation's external contacts (by class, as
 * nothing in the first commit opens it) lists those of the user's contacts whose name holds
 * the typed text, as the server finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalSearchTest {

    /**
     * Built fresh before each test and stopped after it, so no test reuses another's driver.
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

    @Test
    public void searchFindsTheContactByName() {
        long ann = LwpServer.addUser("13700001383", "secret1", "Ann");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, ann);
        // Both contacts belong to the same organisation and owner, but only the first name
        // contains "carl", so the search must leave the second out.
        ExternalServices.addContact(acme, ann, "Carl Client", "13900001383", "Parts Ltd");
        ExternalServices.addContact(acme, ann, "Cora Clerk", "13900001384", "Bank");
        assertNotNull("not logged in", driver.logInToHome("13700001383", "secret1"));

        // The page takes its organisation from the display_enterprise_oid extra.
        ExternalSearchActivity page = driver.open(ExternalSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExternalSearchActivity.class)
                        .putExtra("display_enterprise_oid", acme));
        // The search view is the action view of the options-menu item with id 1.
        SearchView search = (SearchView) shadowOf(page).getOptionsMenu().findItem(1).getActionView();
        // Passing false types the query without submitting it, so the result has to come from the
        // page reacting to the changed text.
        search.setQuery("carl", false);
        ListView list = page.findViewById(R.id.list_view_scroll);
        // The search answers asynchronously, so the test idles until at least one row appears
        // before it compares.
        assertTrue("nothing found", driver.idleUntil(() -> !rows(list).isEmpty()));
        // The lowercase query "carl" is expected to match "Carl Client", so the match must ignore
        // case.
        assertEquals(List.of("Carl Client"), rows(list));
    }

    /** The names of the list's contact rows. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Only adapter positions between the headers and the footers are contact rows. For
        // example, with one header, one footer and a count of 4, positions 1 and 2 are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The name is the first child of the row's second child view, so this chain of casts
            // depends on the row layout.
            out.add(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText().toString());
        }
        return out;
    }
}
