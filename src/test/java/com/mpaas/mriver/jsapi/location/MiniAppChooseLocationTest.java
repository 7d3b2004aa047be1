package com.mpaas.mriver.jsapi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.amap.api.location.AMapLocationClient;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.location.view.H5ChooseLocationActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The container's chooseLocation screen: a running mini-app's page asks to choose a
 * place; the location screen opens on the device's fix and searches the places around it. The
 * place search is the map SDK's (a host): its stand-in has no places, so the screen
 * says so, and choosing answers the page that no place was chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppChooseLocationTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // chooseLocation opens the location screen at the device's fix; its answer reaches the page
    @Test
    public void chooseLocationAnswersThePage() {
        LwpServer.addUser("13800024079", "secret1", "Ida");
        LightAppServices.publishMiniApp("2021024079", "Visits", "1.0.0");
        HomeActivity home = driver.logInToHome("13800024079", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls calls = MiniAppCalls.start(driver, home, "2021024079");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.125);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // the map SDK holds the user's privacy consent, as the app records it when it first locates
        // (LocationProxy); the screen's own location client needs it
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);

        assertTrue(calls.call("chooseLocation", new JSONObject()));
        Intent opened = driver.waitForActivity(H5ChooseLocationActivity.class);
        assertNotNull("the location screen did not open", opened);
        H5ChooseLocationActivity screen = driver.open(H5ChooseLocationActivity.class, opened);
        assertTrue("no place search ran", driver.idleUntil(() -> "poi is null".equals(ShadowToast.getTextOfLatestToast())));

        AUTitleBar titleBar = screen.findViewById(R.id.title_bar);
        assertEquals("选择", titleBar.getRightButton().getText().toString());
        titleBar.getRightButton().performClick();
        assertTrue("the page got no answer", driver.idleUntil(() -> !calls.responses.isEmpty()));
        assertEquals(11, ((BridgeResponse.Error) calls.responses.get(0)).getErrorCode());
        assertTrue(screen.isFinishing());
    }
}
