/*
 * Seeds four external organisations, three under org 501 and one under 502, logs in, and opens
 * ExternalContactOrgSearchDetailActivity by class with org 501 and the keyword "acme". By polling
 * the visible texts, it expects the two org-501 names that hold the keyword in either case, and
 * neither "Beta Foods" nor "Acme Other". It then expects the summary line formatted with "acme"
 * and "2", and a single recorded search. Its texts walk collects list header rows as well as data
 * rows.
 */
package com.alibaba.android.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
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
import java.util.Collections;
import java.util.List;

import standin.server.ExternalOrgSearchServices;
import standin.server.LwpServer;

/**
 * The external organisations: the "more" page of the external organisation search, reached
 * by the route its summary's more row opens (org id and keyword), asks the server for the org's
 * external organisations of that name and lists them under a line with the keyword and the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalOrgSearchTest {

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
    public void morePageListsTheOrgsExternalOrganisationsOfThatName() {
        LwpServer.addUser("13800000711", "secret1", "Uma");
        ExternalOrgSearchServices.addExternalOrg(501L, 9001L, "Acme Logistics", 12);
        ExternalOrgSearchServices.addExternalOrg(501L, 9002L, "Beta Foods", 4);
        ExternalOrgSearchServices.addExternalOrg(501L, 9003L, "acme retail", 7);
        // This one holds the keyword but belongs to org 502, so its absence shows the listing is
        // limited to the org_id passed.
        ExternalOrgSearchServices.addExternalOrg(502L, 9004L, "Acme Other", 3);
        HomeActivity home = driver.logInToHome("13800000711", "secret1");
        assertNotNull("not logged in", home);

        // The route URI is only the intent's data; driver.open names the activity by class instead
        // of finding it through the route.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.im-app.example/search/external_org_search.html"));
        intent.putExtra("org_id", 501L);
        intent.putExtra("keyword", "acme");
        ExternalContactOrgSearchDetailActivity page = driver.open(ExternalContactOrgSearchDetailActivity.class, intent);
        View root = page.getWindow().getDecorView();
        // List.contains compares whole entries, so each expected name must be the full text of one
        // TextView.
        assertTrue("no organisation listed", driver.idleUntil(() -> texts(root).contains("acme retail")));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Acme Logistics"));
        assertFalse(shown.toString(), shown.contains("Beta Foods"));
        assertFalse(shown.toString(), shown.contains("Acme Other"));
        // The count is 2 because, of org 501's names, only "Acme Logistics" and "acme retail" hold
        // "acme" when case is ignored.
        assertTrue(shown.toString(), driver.idleUntil(() -> texts(root).contains(
                page.getString(unnamed.R.string.dt_search_external_org_search_result_des_at2, "acme", "2"))));
        // Equal to a one-element list only when a single search, for "acme", was recorded, so a
        // repeated request fails the test.
        assertEquals(Collections.singletonList("acme"), ExternalOrgSearchServices.searched());
    }

    /** The texts the screen shows, lists with all their rows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Header rows sit at adapter positions 0 to header count minus one. With 1 header, 2
            // rows and no footer, this loop reads position 0 and the next loop reads 1 and 2.
            for (int i = 0; i < list.getHeaderViewsCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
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
