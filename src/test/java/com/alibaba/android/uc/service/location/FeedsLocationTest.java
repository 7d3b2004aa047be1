package com.alibaba.android.uc.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.service.hub.ServiceHub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import standin.server.LwpServer;

/**
 * With the location permission granted, the home screen has the feeds module locate the
 * phone; the fix that the location host (the map SDK's stand-in, over the platform's GPS
 * provider) answers is kept as the feeds location, and the hub's /internal/location answers its
 * region code (none: the stand-in gives no address).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsLocationTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Home opens -> forceReLocation -> the host's fix is the feeds location
    @Test
    public void homeLocatesThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LwpServer.addUser("13500000772", "secret1", "Geo");
        HomeActivity home = driver.logInToHome("13500000772", "secret1");
        assertNotNull("not logged in", home);

        ILocationService service = Services.get(ILocationService.class);
        assertTrue("the phone was not located", driver.idleUntil(() ->
                service.getLocationOnlyCache().latitude == 31.2304));
        STLocation location = service.getLocation();
        assertEquals(121.4737, location.longitude, 1e-6);
        assertEquals(location.adCode == null ? "" : location.adCode,
                ServiceHub.getService(com.calteno.open.base.service.ILocationService.class).getAdCode());

        // a location saved without coordinates keeps its region codes when saved again
        STLocation saved = new STLocation();
        saved.parseFrom(new JSONObject().put("ad_code", "310101").put("city_code", "021"));
        assertEquals("310101", saved.serializeTo().optString("ad_code"));
    }
}
