/*
 * Signs a new user in, opens the place search directly with a latitude and longitude as its
 * default location, submits a query, and checks that the failed search shows a toast and then
 * hides its progress view.
 */
package com.alibaba.lightapp.runtime.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;

/**
 * The place search (PoiSearchActivity) around a point abroad asks the server's place search,
 * which the stand-in server does not have, so the search fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // a failed search shows its error and no longer shows the search as running
    @Test
    public void failedSearchHidesItsProgress() {
        LwpServer.addUser("13800014073", "secret1", "Lia");
        HomeActivity home = driver.logInToHome("13800014073", "secret1");
        assertNotNull("not logged in", home);
        // Both extras go in as doubles, latitude then longitude, and the page is opened from this
        // intent directly rather than through the location picker.
        Intent intent = new Intent(home, PoiSearchActivity.class)
                .putExtra("default_location_latitude", 48.8566).putExtra("default_location_longitude", 2.3522);
        PoiSearchActivity page = driver.open(PoiSearchActivity.class, intent);
        SearchView box = PageCalls.find(page.getWindow().getDecorView(), SearchView.class);
        assertNotNull("no search box", box);

        // The second argument submits the query as pressing search would, so the search starts
        // without any further click.
        box.setQuery("cafe", true);
        // The wait ends as soon as the shadow has recorded any toast text; the failure is seen
        // only through that toast, not through its wording.
        assertTrue("the search did not fail", driver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        View progress = page.findViewById(R.id.progress);
        // The view is looked up once and then polled, because the search may hide it only after
        // the toast, so one check right after the toast could still find it visible.
        assertTrue("the progress stays after the failed search", driver.idleUntil(() -> progress.getVisibility() == View.GONE));
    }
}
