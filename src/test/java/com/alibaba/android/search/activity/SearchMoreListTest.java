/*
 * Opens the more-list page by class for a seeded, logged-in user and types "acme" into its search
 * menu. It then checks that the org homepage group lists the matching page names and omits the
 * other. The AppDriver from setUp is stopped in tearDown. texts() turns the window's visible views
 * and list rows into strings for the asserts.
 */
package com.alibaba.android.search.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.LwpServer;
import standin.server.OrgHomepageSearchServices;

/**
 * The more-list page (nothing in the tree opens it: opened by class) searches each of its
 * groups for the typed word; the org homepage group lists the server's home pages of that name.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMoreListTest {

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
    public void typedWordListsTheOrgHomepageGroup() {
        LwpServer.addUser("13800000702", "secret1", "Olga");
        OrgHomepageSearchServices.openOrgPage("c1", "Acme Farms", Collections.singletonList("Dairy"));
        OrgHomepageSearchServices.openOrgPage("c2", "Hilltop Bakery", Collections.singletonList("Bread"));
        // Only the name match decides, regardless of case: "acme" fits c1 and c3 but not c2.
        OrgHomepageSearchServices.openOrgPage("c3", "ACME Tools", Arrays.asList("Hammers", "Saws"));
        HomeActivity home = driver.logInToHome("13800000702", "secret1");
        assertNotNull("not logged in", home);

        SearchMoreListActivity page = driver.open(SearchMoreListActivity.class, new Intent(home, SearchMoreListActivity.class));
        // setQuery has to wait until mSearchMenu is created and laid out; before that the field is
        // null.
        assertTrue("no search field", driver.idleUntil(() -> page.mSearchMenu != null && page.mSearchMenu.isLaidOut()));
        // Passing false leaves the query unsubmitted, so the search must follow from the text
        // change.
        page.mSearchMenu.setQuery("acme", false);
        View root = page.getWindow().getDecorView();
        assertTrue("no home page listed", driver.idleUntil(() -> texts(root).contains("Acme Farms")));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("ACME Tools"));
        assertFalse(shown.toString(), shown.contains("Hilltop Bakery"));
        // Only membership is checked, so other queries to the org homepage service do not fail the
        // test.
        assertTrue(OrgHomepageSearchServices.searched().contains("acme"));
    }

    /** The texts the screen shows, lists with all their rows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view ends the walk for its subtree, so hidden texts never count.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // A ListView is read through its adapter rather than its children, so off-screen rows
        // count and visible ones are not doubled.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // The bounds skip header and footer slots. With 2 headers, 4 rows and no footer,
            // getCount is 6 and i runs 2 to 5.
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
