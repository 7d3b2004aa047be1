/*
 * Opens a CommonWebViewActivity on a page for a logged-in user and feeds four bridge calls
 * straight into its WebView's chrome client, in order: clipboard write, clipboard read, Wi-Fi
 * settings, then DNS lookup. call is the shared path for all four: it numbers a callback id from
 * the calls field, waits until the last evaluated JavaScript names that id, checks the status and
 * returns the message object. find locates the NuvaWebView in the activity's view tree.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.server.LwpServer;

/**
 * A page uses the small helpers: biz.clipboardData.setData puts its text on the phone's
 * clipboard and getData reads back what the user copied, internal.schema.openWifiSetting opens the
 * system Wi-Fi settings, and internal.util.dns resolves a host name for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSmallHelpersTest {

    private AppDriver driver;
    /**
     * Counts bridge calls in this test instance so each callback id is new; it starts at zero, so
     * the first id is cb_helper_1.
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

    // biz.clipboardData, internal.schema.openWifiSetting and internal.util.dns
    @Test
    public void pageUsesClipboardWifiSettingsAndDns() throws Exception {
        LwpServer.addUser("13800004048", "secret1", "Clio");
        HomeActivity home = driver.logInToHome("13800004048", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://invite.example.test/code.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // The page opens through the runtime's navigation entry point with only a url extra. The
        // driver then waits for the started CommonWebViewActivity intent and builds the activity
        // from it.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // Bridge calls go to the underlying android.webkit.WebView, whose Robolectric shadow holds
        // the chrome client and records evaluated JavaScript.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        call(core, page, "biz.clipboardData.setData", new JSONObject().put("text", "INVITE-7Q2X"));
        // The plugin must have put the text on the system clipboard as the primary clip's first
        // item.
        assertEquals("INVITE-7Q2X", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // The user's copy is simulated by setting the primary clip directly; getData must then
        // return that text.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "room 4-201"));
        JSONObject pasted = call(core, page, "biz.clipboardData.getData", new JSONObject());
        assertEquals(pasted.toString(), "room 4-201", pasted.getString("text"));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity removes each intent it returns, so polling until null empties the
        // queue and the next poll sees only what openWifiSetting starts.
        while (app.getNextStartedActivity() != null) {
            // forget what was started before
        }
        call(core, page, "internal.schema.openWifiSetting", new JSONObject());
        Intent settings = app.getNextStartedActivity();
        assertNotNull("Wi-Fi settings not opened", settings);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        // localhost is looked up so the answer is predictable; either the IPv4 or the IPv6
        // loopback address in the ip array passes.
        JSONArray ips = call(core, page, "internal.util.dns", new JSONObject().put("host", "localhost")).getJSONArray("ip");
        assertTrue(ips.toString(), ips.toString().contains("127.0.0.1") || ips.toString().contains("::1"));
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // A fresh id matters because the wait below matches on the last evaluated script, and a
        // reused id could match the previous call's answer.
        String callbackId = "cb_helper_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Sends the call the way a page's prompt would, through onJsPrompt with nuva:exec as the
        // default value and the whole call as the message.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The evaluated script wraps the answer. The JSON is cut from the first {"__keep__ up to
        // the last );}catch, so the answer object must begin with that key.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        JSONObject message = answer.optJSONObject("__message__");
        // Answers without a message give an empty object, so callers can read optional fields
        // without a null check.
        return message != null ? message : new JSONObject();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, including the
     * root itself, or null when the tree has none.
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
