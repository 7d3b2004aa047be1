package com.alibaba.android.dingtalkbase.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.amap.api.location.AMapLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;

/**
 * Once the user is in, a module asks the app's location proxy for one fix: it gets the
 * device's GPS fix, which the app keeps as the last known place; a module asking for Wi-Fi
 * networks gets the list the system's scan finds, and a second ask within the valid time is
 * answered from the cache without another scan.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationWifiTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A GPS fix and the Wi-Fi list reach the modules, and both are cached
    @Test
    public void fixAndWifiListReachModulesAndAreCached() {
        LwpServer.addUser("13500000084", "secret1", "Lou");
        HomeActivity home = driver.logInToHome("13500000084", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);

        // the device's GPS has a fix
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.125);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        final AMapLocation[] got = new AMapLocation[1];
        LocationProxy.getInstance(home).startOnceLocation(new LocationCallback() {
            @Override
            public void onSuccess(AMapLocation location) {
                got[0] = location;
            }

            @Override
            public void onError(AMapLocation location) {
                throw new AssertionError("location failed: " + (location == null ? null : location.getErrorInfo()));
            }
        }, false);
        assertTrue("no fix came", driver.idleUntil(() -> got[0] != null));
        assertEquals(30.25, got[0].getLatitude(), 1e-6);
        assertEquals(120.125, got[0].getLongitude(), 1e-6);
        LocationCache cache = LocationCache.restoreLocationCache(app);
        assertNotNull("the fix was not kept", cache);
        assertEquals(30.25f, cache.mLatitude, 1e-4f);
        assertEquals(120.125f, cache.mLongitude, 1e-4f);

        // a module asks for the Wi-Fi networks around; the system's scan finds two
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiScanManager scanner = WifiScanManager.getInstance();
        assertNull(scanner.getScanResultInValidTime(60000));
        final List<List<ScanResult>> answers = new ArrayList<>();
        scanner.startScan(answers::add, 60000);
        assertTrue("no answer before the scan", answers.isEmpty());
        shadowOf(wifi).setScanResults(Arrays.asList(network("office", "00:11:22:33:44:55"),
                network("guest", "00:11:22:33:44:66")));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertTrue("the scan result did not reach the module", driver.idleUntil(() -> answers.size() == 1));
        assertEquals(2, answers.get(0).size());
        assertEquals("office", answers.get(0).get(0).SSID);
        assertEquals("00:11:22:33:44:66", answers.get(0).get(1).BSSID);

        // asked again within the valid time: answered at once from the cache
        scanner.startScan(answers::add, 60000);
        assertEquals(2, answers.size());
        assertSame(answers.get(0), answers.get(1));
        assertEquals(2, scanner.getScanResultInValidTime(60000).size());
    }

    // two modules share the running location: each stops its own once the fix came, both get it
    @Test
    public void sharedFixReachesEveryModuleThatStopsOnIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationProxy proxy = LocationProxy.getInstance(app);
        final int[] got = new int[1];
        for (int i = 0; i < 2; i++) {
            proxy.startLocation(new LocationCallback() {
                @Override
                public void onSuccess(AMapLocation location) {
                    got[0]++;
                    proxy.stopLocation(this);
                }

                @Override
                public void onError(AMapLocation location) {
                }
            });
        }
        assertTrue("not every module got the fix", driver.idleUntil(() -> got[0] == 2));
    }

    private static ScanResult network(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = -50;
        result.frequency = 2412;
        return result;
    }
}
