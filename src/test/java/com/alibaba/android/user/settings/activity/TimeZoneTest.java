/*
 * Logs a fresh user in, opens the time-zone list by its URL through the app's navigator, waits
 * until the adapter holds the server's zones, then finds one zone ID by scanning the adapter and
 * clicks it. It then polls until the server's "timezone_id" setting equals that ID and the list
 * activity is finishing. setUp and tearDown give each test its own AppDriver.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The time-zone list (settings/timezone_list.html, the URL the time-zone settings open)
 * shows the zones the server offers; picking one stores it as the user's "timezone_id" cloud
 * setting on the server and closes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The server's zones listed -> pick one -> the user's cloud setting on the server
    @Test
    public void pickedZoneReachesTheServer() {
        long uid = LwpServer.addUser("13800000090", "secret1", "Tara");
        HomeActivity home = driver.logInToHome("13800000090", "secret1");
        assertNotNull("not logged in", home);
        // The zone picked always differs from the JVM default, so the pick is a real change: with
        // a default of Asia/Tokyo it is Europe/Paris, otherwise Asia/Tokyo.
        String zone = "Asia/Tokyo".equals(TimeZone.getDefault().getID()) ? "Europe/Paris" : "Asia/Tokyo";

        DoraemonTools.getNavigator(home).to("https://qr.app.example/settings/timezone_list.html");
        Intent opened = driver.waitForActivity(TimeZoneListActivity.class);
        assertNotNull("the time-zone list did not open", opened);
        TimeZoneListActivity page = driver.open(TimeZoneListActivity.class, opened);
        ListView list = page.findViewById(R.id.timezone_list);
        // More than 100 entries marks the server's list as having arrived, not an empty or partial
        // adapter; the count is re-read on each poll.
        assertTrue("the server's zones are not listed", driver.idleUntil(() -> list.getAdapter().getCount() > 100));

        // The adapter is taken only after the wait, once it is known to hold the zones.
        ListAdapter zones = list.getAdapter();
        int position = -1;
        // The loop stops at the first match because its condition checks position < 0; if the zone
        // sits at index 7, position becomes 7 and index 8 is never read.
        for (int i = 0; i < zones.getCount() && position < 0; i++) {
            // Items are compared with String.equals, so a match needs the adapter's items to be
            // the plain zone ID strings.
            position = zone.equals(zones.getItem(i)) ? i : -1;
        }
        assertTrue(zone + " is not offered", position >= 0);
        // With a null view, the position is passed as both the row position and its id.
        list.performItemClick(null, position, position);
        assertTrue("the zone did not reach the server", driver.idleUntil(() ->
                zone.equals(ImServices.cloudSetting(uid, "user_settings", "timezone_id"))));
        // Closing is polled separately because the activity may finish only after the click has
        // returned.
        assertTrue("the list did not close", driver.idleUntil(page::isFinishing));
    }
}
