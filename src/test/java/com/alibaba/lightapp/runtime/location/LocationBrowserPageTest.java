/*
 * Opens the location page directly with a latitude, longitude and place name in its intent, then
 * checks that its map carries a marker for exactly that place. The test first waits for a MapView
 * to appear in the page's view tree, then for the map to hold any marker, and reads the first one.
 * The device's own position is never set, so the marker's values can only come from the intent.
 */
package com.alibaba.lightapp.runtime.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The location page (LocationBrowserActivity, opened from a place card in a chat) shows the place
 * it was given on its map (MapBrowserFragment), with the place's name on the marker.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationBrowserPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // the place is marked on the map without waiting for the device's own position
    @Test
    public void placeIsMarkedOnTheMap() {
        LwpServer.addUser("13800014074", "secret1", "Mia");
        HomeActivity home = driver.logInToHome("13800014074", "secret1");
        assertNotNull("not logged in", home);
        // The extras are two doubles and a string under location_ keys, and the marker is expected
        // to echo all three.
        Intent intent = new Intent(home, LocationBrowserActivity.class).putExtra("location_latitude", 30.27)
                .putExtra("location_longitude", 120.15).putExtra("location_text", "North Gate Cafe");
        LocationBrowserActivity page = driver.open(LocationBrowserActivity.class, intent);
        // The MapView is found by polling, since it may be added after the activity starts.
        assertTrue("the map is not shown",
                driver.idleUntil(() -> PageCalls.find(page.getWindow().getDecorView(), MapView.class) != null));
        AMap map = PageCalls.find(page.getWindow().getDecorView(), MapView.class).getMap();

        // Markers are read only after the list is non-empty; get(0) takes the place's marker to be
        // the first.
        assertTrue("the place is not marked", driver.idleUntil(() -> !map.getMapScreenMarkers().isEmpty()));
        Marker marker = map.getMapScreenMarkers().get(0);
        // A 1e-9 tolerance allows only for floating-point rounding, not for any real shift from
        // 30.27 and 120.15.
        assertEquals(30.27, marker.getPosition().latitude, 1e-9);
        assertEquals(120.15, marker.getPosition().longitude, 1e-9);
        // The place name is expected in the marker's snippet, not its title.
        assertEquals("North Gate Cafe", marker.getSnippet());
    }
}
