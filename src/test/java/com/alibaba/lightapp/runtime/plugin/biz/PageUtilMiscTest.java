/*
 * Opens a page in CommonWebViewActivity for a logged-in user and sends three bridge calls through
 * the WebView's chrome client. One biz.util.timestamp call comes first. Then two
 * biz.util.setScreenBrightnessAndKeepOn calls follow: the first sets the keep-on flag with a high
 * brightness, and the second clears the flag with a lower one. call reads each answer back from
 * the last evaluated JavaScript, numbering callback ids from the calls field, checking the status
 * and returning the message. The screen checks read the activity window's layout attributes.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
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
 * A page uses the small biz.util helpers: biz.util.timestamp answers the server's clock
 * (not the phone's, once the long connection is up), and biz.util.setScreenBrightnessAndKeepOn
 * keeps the page's screen on at the brightness asked (clamped to full) and lets it sleep again.
 */
@RunWith(RobolectricTestRunner.class)
public class PageUtilMiscTest {

    private AppDriver driver;
    /**
     * Counts bridge calls so each callback id (cb_util_1, cb_util_2 and so on) is new.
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

    // biz.util.timestamp and biz.util.setScreenBrightnessAndKeepOn
    @Test
    public void pageReadsServerTimeAndKeepsScreenOn() throws Exception {
        LwpServer.addUser("13800004041", "secret1", "Tim");
        HomeActivity home = driver.logInToHome("13800004041", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://sign.example.test/meeting.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // The device clock is read on both sides of the call to bound when the answer could have
        // been produced.
        long before = System.currentTimeMillis();
        JSONObject time = call(core, page, "biz.util.timestamp", new JSONObject());
        long after = System.currentTimeMillis();
        // The answer must report local as the string false rather than a reading of the phone's
        // clock.
        assertEquals(time.toString(), "false", time.getString("local"));
        long stamp = time.getLong("timestamp");
        // The stamp may differ from the device clock by up to 5,000 ms on either side: with before
        // 1,000,000 and after 1,000,020, any stamp from 995,000 to 1,005,020 passes.
        assertTrue(time.toString(), stamp >= before - 5000 && stamp <= after + 5000);

        // A brightness of 1.5 is above full, so the window must end up at 1.0.
        call(core, page, "biz.util.setScreenBrightnessAndKeepOn",
                new JSONObject().put("isKeep", true).put("brightness", 1.5));
        // The window attributes change asynchronously, so the driver idles until the keep-on bit
        // is set; the assertions after it check the outcome.
        driver.idleUntil(() -> (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        assertTrue("screen not kept on", (lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The 0.001 tolerance allows for float rounding in the stored brightness.
        assertEquals(1.0f, lp.screenBrightness, 0.001f);

        // With isKeep false the flag must be cleared, while the new brightness 0.5 is applied as
        // given.
        call(core, page, "biz.util.setScreenBrightnessAndKeepOn",
                new JSONObject().put("isKeep", false).put("brightness", 0.5));
        driver.idleUntil(() -> (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
        lp = activity.getWindow().getAttributes();
        assertEquals("screen still kept on", 0, lp.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(0.5f, lp.screenBrightness, 0.001f);
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // A fresh id matters because the wait below matches on the last evaluated script, and a
        // reused id could match the previous call's answer.
        String callbackId = "cb_util_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Sends the call the way a page's prompt would, through onJsPrompt with nuva:exec as the
        // default value.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The JSON answer is cut from the first {"__keep__ up to the last );}catch of the
        // evaluated script.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        JSONObject message = answer.optJSONObject("__message__");
        // Answers without a message give an empty object, so callers can read fields without a
        // null check.
        return message != null ? message : new JSONObject();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, or null.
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
