/*
 * Logs a seeded user in and opens the micro app search page by class, then types "notes" into its
 * search menu. It checks the single row listed, the source types each server request carried, the
 * hidden empty tip, and that the back arrow finishes the page. The AppDriver lives from setUp to
 * tearDown.
 */
package com.alibaba.android.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

import standin.server.LwpServer;
import standin.server.MicroAppSearchServices;

/**
 * The micro app search (nothing in the tree opens it: opened by class) asks the server for
 * the micro apps (source type 2) whose name holds the typed word and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppSearchTest {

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
    public void typedWordListsTheMicroAppsOfThatName() {
        LwpServer.addUser("13800000691", "secret1", "Mia");
        MicroAppSearchServices.publishApp("a1", "Notes Pro", "notes", "https://apps.example/notes", 2);
        // Notes Classic holds the word but has source type 1, and Calendar is type 2 without the
        // word, so only Notes Pro may be listed.
        MicroAppSearchServices.publishApp("a2", "Notes Classic", "notes", "https://apps.example/classic", 1);
        MicroAppSearchServices.publishApp("a3", "Calendar", "days", "https://apps.example/calendar", 2);
        HomeActivity home = driver.logInToHome("13800000691", "secret1");
        assertNotNull("not logged in", home);

        MiniAppSearchActivity page = driver.open(MiniAppSearchActivity.class, new Intent(home, MiniAppSearchActivity.class));
        // mSearchMenu is set up after the page opens; calling setQuery before it exists and is
        // laid out would hit a null field.
        assertTrue("no search field", driver.idleUntil(() -> page.mSearchMenu != null && page.mSearchMenu.isLaidOut()));
        // Passing false sets the text without submitting, so the search has to start from the text
        // change.
        page.mSearchMenu.setQuery("notes", false);
        RecyclerView list = page.findViewById(R.id.listview);
        // RecyclerView counts only its laid-out rows, so one child means exactly one app was
        // listed.
        assertTrue("no app listed", driver.idleUntil(() -> list.getChildCount() == 1));
        assertEquals("Notes Pro", String.valueOf(((TextView) list.getChildAt(0)).getText()));
        // every search asked for the micro apps only
        assertEquals(Collections.singleton(Collections.singletonList(2)), new HashSet<>(MicroAppSearchServices.searchedTypes()));
        // With a row shown, the empty-result tip must stay gone.
        assertEquals(View.GONE, page.findViewById(R.id.ll_search_empty_tip).getVisibility());

        // the back arrow in the search header leaves the search
        page.findViewById(R.id.search_back).performClick();
        assertTrue("the back arrow did not leave the search", page.isFinishing());
    }
}
