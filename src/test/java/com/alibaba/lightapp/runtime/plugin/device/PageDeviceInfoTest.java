/*
 * Opens the app's common web view for a logged-in user and plays the page's side of the JavaScript
 * bridge to read device facts. Each query goes through call, which hands a bridge request to the
 * web view's chrome client as a prompt. It then waits until an evaluated script names that
 * request's callback id and parses the answer out of that script. The test switches Wi-Fi between
 * two status queries and asks for the UUID twice, so the order of the calls matters.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import standin.server.LwpServer;

/**
 * A page reads the phone it runs on: device.base.getPhoneInfo (brand, model, system version,
 * screen size), device.base.getWifiStatus (follows the Wi-Fi switch), device.base.getUUID (stable
 * for the device) and device.connection.getNetworkType (network type and the long connection's
 * state, connected after login).
 */
@RunWith(RobolectricTestRunner.class)
public class PageDeviceInfoTest {

    private AppDriver driver;
    /**
     * Counts bridge calls so each gets its own callback id, cb_device_1 then cb_device_2 and so
     * on; the wait in call matches on that id, so reusing one could accept an earlier answer.
     */
    private int calls;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // device.base / device.connection report the phone, Wi-Fi, device id and connection state
    @Test
    public void pageReadsPhoneWifiAndConnection() throws Exception {
        LwpServer.addUser("13800004026", "secret1", "Devi");
        HomeActivity home = driver.logInToHome("13800004026", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://it.example.test/asset.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // The page address travels in the url extra; the test then waits for the web view activity
        // to be requested and builds it from that intent.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The Robolectric shadow of this core view holds the chrome client that takes bridge
        // prompts and the last script the app evaluated, both of which call uses.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        JSONObject phone = call(core, page, "device.base.getPhoneInfo", new JSONObject());
        assertEquals(phone.toString(), Build.BRAND, phone.getString("brand"));
        assertEquals(Build.MODEL, phone.getString("model"));
        assertEquals(Build.VERSION.RELEASE, phone.getString("version"));
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, phone.getInt("screenWidth"));

        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off, then on, around two status queries, so the answers must follow the
        // switch: 0 while off, 1 while on.
        wifi.setWifiEnabled(false);
        assertEquals(0, call(core, page, "device.base.getWifiStatus", new JSONObject()).getInt("status"));
        wifi.setWifiEnabled(true);
        assertEquals(1, call(core, page, "device.base.getWifiStatus", new JSONObject()).getInt("status"));

        String uuid = call(core, page, "device.base.getUUID", new JSONObject()).getString("uuid");
        // The id must be 16 to 32 lowercase hex characters, and asking again must give the same
        // value.
        assertTrue(uuid, uuid.matches("[0-9a-f]{16,32}"));
        assertEquals(uuid, call(core, page, "device.base.getUUID", new JSONObject()).getString("uuid"));

        JSONObject network = call(core, page, "device.connection.getNetworkType", new JSONObject());
        // After login the long connection must report state 3, and the network type must be a
        // non-empty name other than none.
        assertEquals(network.toString(), 3, network.getInt("lwpStatus"));
        assertTrue(network.toString(), network.getString("result").length() > 0);
        assertTrue(network.toString(), !"none".equals(network.getString("result")));
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        String callbackId = "cb_device_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // The request is the prompt's default value, with nuva:exec as the message; jsonArgs
        // carries the arguments as a JSON string, not a nested object.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // Runs the app's pending work until the last evaluated script mentions this callback id,
        // and fails the test if that never happens.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Cuts the answer object out of the script, from the first {"__keep__ up to the last
        // );}catch; a script like f({"__keep__":0,"__status__":"1","__message__":{}});}catch(e){}
        // leaves the object between the parentheses.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        // A status other than "1" stops the test here, so callers only ever get the message of a
        // successful call.
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        return answer.getJSONObject("__message__");
    }

    /**
     * Depth-first search of the view tree, the given view first and then its children in index
     * order; returns the first view of the type, or null if there is none.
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
