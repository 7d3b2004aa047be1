/*
 * Logs in, opens an organisation page in CommonWebViewActivity, switches Wi-Fi on and plays the
 * page's biz.alpha.connectSecurityWiFi call, with an SSID and password, through the web view's
 * chrome client. It first waits until WifiManager's configured networks hold the office network
 * and checks its key. Only then does it set the phone's connection info to that SSID and wait for
 * the page's answer, matched by callback id in the last evaluated script. The answer must carry
 * status "1" and the word "normal".
 */
package com.alibaba.android.dingtalk.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import org.robolectric.shadows.ShadowWifiInfo;

import standin.server.LwpServer;

/**
 * An organisation's Wi-Fi page asks the app to join the office network
 * (biz.alpha.connectSecurityWiFi): the quick-connect service adds the network with its key to the
 * phone's Wi-Fi and enables it; once the phone is on that network (the test plays the Wi-Fi host,
 * which joins it) the page is told the connection succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickConnectWifiTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // quick-connect to the organisation's Wi-Fi
    @Test
    public void pageJoinsTheOfficeNetwork() throws Exception {
        LwpServer.addUser("13900004241", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004241", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://oa.portal.example/wifi/index.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // Cast so that Robolectric's shadow can reach the chrome client and the scripts it
        // evaluated.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        // jsonArgs carries the ssid and password as a JSON string; both are plain here and come
        // back quoted in the configuration.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.alpha.connectSecurityWiFi")
                        .put("jsonArgs", new JSONObject().put("ssid", "ACME-Office").put("password", "acme-wifi-key").toString())
                        .put("callbackId", "cb_wifi_42"));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        // A one-slot array, so the polling lambda can hand the matched configuration out.
        WifiConfiguration[] added = new WifiConfiguration[1];
        assertTrue("the network was not added", driver.idleUntil(() -> {
            for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
                // WifiConfiguration keeps the SSID wrapped in double quotes, so the plain name is
                // compared with quotes added; if several networks match, the last one wins.
                if ("\"ACME-Office\"".equals(c.SSID)) {
                    added[0] = c;
                }
            }
            return added[0] != null;
        }));
        // The key is compared in its quoted form too, because a WPA passphrase is stored that way
        // in WifiConfiguration.
        assertEquals("\"acme-wifi-key\"", added[0].preSharedKey);
        // the Wi-Fi host: the phone is now on the office network
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Quoted like the configuration's SSID, since WifiInfo reports network names that way.
        shadowOf(info).setSSID("\"ACME-Office\"");
        shadowOf(wifi).setConnectionInfo(info);

        // Polls until the last evaluated script names cb_wifi_42, so only this call's answer
        // counts.
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_wifi_42");
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
        // Escaped quotes in the script are unescaped first, and both the status "1" and the word
        // "normal" must appear.
        assertTrue(js, js.contains("\"__status__\":\"1\"") && js.contains("normal"));
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first match in
     * child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
