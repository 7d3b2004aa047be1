/*
 * Opens a portal web page as a logged-in user and sends it two bridge calls for the feeds module's
 * risk-control token, using the same prompt-and-answer path as the other feeds JS API tests. Each
 * call goes in through the web view's chrome client, and call returns the __message__ the app
 * hands back to that call's callback. The test expects initRiskControl to report a false result
 * and getRiskControlInfo to report a false result with no device_token. Both calls run in order on
 * one page; the counter gives them different callback ids.
 */
package com.alibaba.android.uc.service.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A portal page asks the feeds module for the risk-control token (internal.feeds
 * initRiskControl, getRiskControlInfo): only the security SDK, a host absent here, could give
 * one, so the page is told there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskControlJsApiTest {

    /**
     * Both the page that is opened and the url given with each bridge prompt.
     */
    private static final String PAGE = "https://news.mainportal.example/read.html";

    private AppDriver driver;
    /**
     * Callback id counter; a fresh test instance starts it at zero, so the first call's id is
     * cb_feeds_1.
     */
    private int calls;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A portal page asks for the risk-control token -> no token (the security SDK is a host)
    @Test
    public void riskControlTokenNeedsTheSecuritySdk() throws Exception {
        // No feed data is published: both risk-control calls answer from the app alone.
        android.webkit.WebView core = openPage("13500000765");
        // If the answer has no __message__, call returns an empty object and get("result") throws
        // JSONException, so the test fails with an error rather than an assertion.
        assertEquals(false, call(core, "internal.feeds.initRiskControl", new JSONObject()).get("result"));
        JSONObject token = call(core, "internal.feeds.getRiskControlInfo", new JSONObject());
        // The token call's answer is checked the same way: result must be the Boolean false, not a
        // missing key.
        assertEquals(false, token.get("result"));
        // The answer must also have no device_token key.
        assertTrue(!token.has("device_token"));
    }

    private android.webkit.WebView openPage(String phone) {
        LwpServer.addUser(phone, "secret1", "Reader");
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        Bundle extras = new Bundle();
        extras.putString("url", PAGE);
        // Starts the common web view through the runtime's reverse interface with the page URL as
        // its only extra; the intent it fires is awaited next.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        // The driver creates the activity from that intent, so the web view and its chrome client
        // exist before find runs.
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // Only the platform WebView's shadow gives access to its chrome client and the scripts the
        // app evaluates.
        return (android.webkit.WebView) webView.getCoreView();
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String api, JSONObject args) throws Exception {
        // A new id per call; the wait below matches on it, so the two calls' answers are not
        // confused.
        String callbackId = "cb_feeds_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Feeds the bridge message in as a JS prompt whose default value is nuva:exec; the null
        // result handle means the answer is read from evaluated script instead.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, PAGE, "nuva:exec", call.toString(), null);
        // Passes only once the latest evaluated script mentions this call's callback id; the test
        // fails if no such answer arrives while the driver idles.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Cuts out the JSON between the first {"__keep__ and the last );}catch; a script lacking
        // either marker makes substring throw.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        JSONObject message = answer.optJSONObject("__message__");
        // An answer without __message__ becomes an empty object rather than null.
        return message != null ? message : new JSONObject();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Checks the view itself before its children, so an outer match wins over one nested
        // inside it.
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
