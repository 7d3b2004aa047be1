/*
 * Sends biz.util.openLink twice in a row into the web view's chrome client and reads each answer
 * from the last JavaScript evaluated in the view. The test logs in, opens the common web container
 * and finds its NuvaWebView. It then uses the call helper, which sends one bridge call, waits for
 * that call's own callback and parses the answer object out of it. The first answer must succeed
 * and the second must fail with error code 444. Only one new web container may be started: the
 * first call's, with its url and title.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * A page opens another page with biz.util.openLink: the app opens a new web container on
 * the link, with the title the page gave; a second call right after is refused (code 444, "invoke
 * too fast") and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PageOpenLinkTest {

    private AppDriver driver;
    /**
     * Per-instance counter behind the callback ids; the first call in a test gets "cb_link_1".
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

    // biz.util.openLink opens the link in a new page, and not twice in a row
    @Test
    public void pageOpensLinkInNewPageButNotTwiceAtOnce() throws Exception {
        LwpServer.addUser("13800004039", "secret1", "Lin");
        HomeActivity home = driver.logInToHome("13800004039", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://portal.example.test/index.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        String link = "https://portal.example.test/report.html?week=51";
        // The two calls go back to back with no idle time between them beyond call's own wait, so
        // the second arrives while the first is still recent.
        JSONObject opened = call(core, page, "biz.util.openLink", new JSONObject().put("url", link).put("title", "Weekly report"));
        // The second call gives no title; only the refusal matters.
        JSONObject again = call(core, page, "biz.util.openLink", new JSONObject().put("url", link));
        assertEquals(opened.toString(), "1", opened.getString("__status__"));
        // Any status other than the string "1" counts as a refusal here.
        assertTrue(again.toString(), !"1".equals(again.getString("__status__")));
        assertEquals(again.toString(), 444, again.getJSONObject("__message__").getInt("errorCode"));

        // The page the first call opened; it must carry the link and the first call's title.
        Intent next = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the link did not open a page", next);
        assertEquals(link, next.getStringExtra("url"));
        assertEquals("Weekly report", next.getStringExtra("title"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity takes the next queued start; null means no further activity was
        // started, so the refused call opened nothing.
        assertNull("a second page was opened", app.getNextStartedActivity());
    }

    /** The page's bridge call; the whole answer its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // Distinct ids per call mean the wait for the second answer cannot be met by the first
        // call's script.
        String callbackId = "cb_link_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // Each call blocks until its own answer is evaluated, so answers come back in the order
        // the calls were sent.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Takes the object between {"__keep__ and the last ");}catch" in the callback script; if a
        // marker is absent the substring or the parse throws and the test fails.
        return new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
    }

    /**
     * Depth-first search that checks the view itself before its children in order, returning the
     * first match or null when there is none.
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
