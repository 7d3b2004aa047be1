/*
 * Sends biz.map.search with a point and a scope through PageCalls, then waits for the
 * LocationActivity the app starts. It checks that the latitude, longitude and scope travel in the
 * intent's extras. It then opens the picker and checks that its Done view is laid out but
 * disabled, since no place has been chosen. Each test gets its own AppDriver.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.location.LocationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page's biz.map.search opens the location picker (biz.map is registered by class name
 * in PluginRegistry).
 */
@RunWith(RobolectricTestRunner.class)
public class PageMapSearchTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.map.search opens the location picker around the page's point; the place search is
    // a host (the map SDK's stand-in finds no place), so the picker's Done stays off
    @Test
    public void pageSearchOpensLocationPicker() throws Exception {
        LwpServer.addUser("13800004173", "secret1", "Mara");
        HomeActivity home = driver.logInToHome("13800004173", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/visit/plan.html");

        // scope is sent as an int (800) and is expected back under "scope_key" as an int.
        page.send("biz.map.search", new JSONObject().put("latitude", 30.28).put("longitude", 120.02).put("scope", 800));

        Intent picker = driver.waitForActivity(LocationActivity.class);
        assertNotNull("the picker did not open", picker);
        // Defaults of 0 are returned when an extra is missing, so a missing extra fails the
        // comparison; the 1e-9 tolerance absorbs double rounding.
        assertEquals(30.28, picker.getDoubleExtra("EXTRA_LATITUDE", 0), 1e-9);
        assertEquals(120.02, picker.getDoubleExtra("EXTRA_LONGITUDE", 0), 1e-9);
        assertEquals(800, picker.getIntExtra("scope_key", 0));
        // The activity is built from the app's own intent, so its view state reflects those
        // extras.
        LocationActivity activity = driver.open(LocationActivity.class, picker);
        android.view.View done = activity.findViewById(R.id.done);
        // Enabled state is read only once the Done view has been laid out, so the check does not
        // run on a half-built screen.
        assertTrue("the picker was not laid out", driver.idleUntil(done::isLaidOut));
        // Done must be off because no place was found or chosen.
        assertTrue("Done is on without a place", !done.isEnabled());
    }
}
