/*
 * Checks that a time-zone change made while offline is held back and sent once the network
 * returns. The test records the offset uploaded at login, stops the server, marks the device
 * disconnected, moves the default zone and confirms the server still has the old value. It then
 * restarts the server on the same port, marks Wi-Fi connected, sends
 * ConnectionChangeReceiver.ACTION and waits for the user to be online and the new offset to
 * arrive. The JVM default zone is shared by the whole process, so setUp saves it and tearDown puts
 * it back.
 */
package com.alibaba.android.rimet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.TimeZone;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * While the device is offline the app cannot upload the new time zone; when the
 * connectivity broadcast says the network is back, the app's network listeners are told, the long
 * connection is up again and the pending time zone reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeFanOutTest {

    private AppDriver driver;
    private TimeZone original;

    @Before
    public void setUp() {
        original = TimeZone.getDefault();
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(original);
        driver.stop();
    }

    @Test
    public void networkBackReachesListenersAndRetriesUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long uid = LwpServer.addUser("13600000052", "secret52", "Net");
        assertNotNull("not logged in", driver.logInToHome("13600000052", "secret52"));
        // The raw offset is in milliseconds as text, for example "32400000" for UTC+9 (9 × 3 600
        // 000).
        String first = String.valueOf(TimeZone.getDefault().getRawOffset());
        assertTrue("the time zone was not uploaded at login", driver.idleUntil(
                () -> first.equals(ImServices.cloudSetting(uid, "user_settings", "timezone_offset"))));

        // the device goes offline and the server is out of reach
        int port = LwpServer.start(0);
        LwpServer.stop();
        setConnected(app, false);
        assertTrue(driver.idleUntil(() -> !LwpServer.isOnline(uid)));
        // Picks a zone whose raw offset differs from the login one: New York (-18000000) when the
        // offset is already UTC+9, Tokyo (32400000) otherwise.
        TimeZone moved = TimeZone.getTimeZone(first.equals("32400000") ? "America/New_York" : "Asia/Tokyo");
        TimeZone.setDefault(moved);
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // A condition that is never true makes idleUntil run the app for its whole wait, which
        // gives any upload time to happen; the result is ignored.
        driver.idleUntil(() -> false);
        // The server still has the login offset, so nothing was uploaded while offline.
        assertEquals(first, ImServices.cloudSetting(uid, "user_settings", "timezone_offset"));

        // the network comes back
        LwpServer.start(port);
        setConnected(app, true);
        // Sent only after setConnected(true), so the receiver reads a connected network.
        app.sendBroadcast(new Intent(ConnectionChangeReceiver.ACTION));
        assertTrue("the long connection did not come back", driver.idleUntil(() -> LwpServer.isOnline(uid)));
        String now = String.valueOf(moved.getRawOffset());
        assertTrue("the pending time zone was not uploaded", driver.idleUntil(
                () -> now.equals(ImServices.cloudSetting(uid, "user_settings", "timezone_offset"))));
    }

    /**
     * Replaces the active network with a Wi-Fi one (subtype 0, available), setting the detailed
     * and the coarse state to match: both connected or both disconnected.
     */
    private static void setConnected(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
