/*
 * Checks that a web page's location query answers the fix the phone already has. The test grants
 * location permissions and gives Robolectric's location manager an enabled GPS provider with a
 * known last fix. Only after that does it log in and open the page in the common web view. The
 * query goes through call, which sends a bridge prompt and waits for the answer script carrying
 * its callback id. The fix's coordinates and accuracy must come back unchanged.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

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
 * A check-in page asks where the phone is (device.geolocation.get): with the location
 * permission granted and a fix from the GPS provider, the page gets that fix's latitude,
 * longitude and accuracy with error code 0.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLocationTest {

    private AppDriver driver;
    private int calls;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // device.geolocation.get answers the phone's current fix
    @Test
    public void pageGetsCurrentLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted on the application before anything asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocations = shadowOf(locations);
        // The GPS provider is enabled and given a last known fix before the page opens, so the fix
        // is in place when the query arrives.
        shadowLocations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAccuracy(18f);
        // Gives the fix the current clock time instead of Location's default time of 0.
        fix.setTime(System.currentTimeMillis());
        shadowLocations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LwpServer.addUser("13800004027", "secret1", "Geo");
        HomeActivity home = driver.logInToHome("13800004027", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://attend.example.test/checkin.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // Asks with a target accuracy of 200 and no reverse geocoding; the fix's accuracy of 18 is
        // within that target.
        JSONObject where = call(core, page, "device.geolocation.get",
                new JSONObject().put("targetAccuracy", 200).put("withReGeocode", false));
        // Error code 0 marks success. The coordinates are compared to within 1e-6, and the
        // accuracy to within 0.01, because it is set as the float 18f, which widens to exactly
        // 18.0.
        assertEquals(where.toString(), 0, where.getInt("errorCode"));
        assertEquals(30.2741, where.getDouble("latitude"), 1e-6);
        assertEquals(120.1551, where.getDouble("longitude"), 1e-6);
        assertEquals(18.0, where.getDouble("accuracy"), 0.01);
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // A fresh id per call from the counter, cb_location_1 for the first, lets the wait tell
        // this answer from earlier ones.
        String callbackId = "cb_location_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Hands the request to the chrome client as a prompt with the nuva:exec message and the
        // serialized request as its default value.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Keeps the text from the first {"__keep__ up to the last );}catch, the answer object the
        // script passes to the callback, and requires its status to be "1".
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        return answer.getJSONObject("__message__");
    }

    /**
     * Depth-first search of the view tree in child index order; returns the first view of the
     * type, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
