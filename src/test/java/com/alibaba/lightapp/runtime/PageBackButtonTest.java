/*
 * Checks two runtime APIs through the page bridge. The test opens a web page in
 * CommonWebViewActivity and finds its NuvaWebView and the Android WebView inside it. call talks to
 * the bridge the way page script would: it sends a JSON command through the web chrome client's
 * onJsPrompt with the "nuva:exec" prefix, then reads the answer out of the last script the bridge
 * evaluated. After runtime.info and runtime.interceptBackButton both answer with status "1", the
 * test presses back. It steps the main looper task by task, collecting each new script, and
 * expects both event scripts while the activity stays open.
 */
package com.alibaba.lightapp.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.LwpServer;

/**
 * The runtime's own APIs. A page asks runtime.info for the bridge's ability level and takes
 * over the back key (runtime.interceptBackButton): the user's back press then stays on the page and
 * reaches it as the "backbutton" event instead of closing it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBackButtonTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // runtime.info answers, runtime.interceptBackButton turns the back press into a page event
    @Test
    public void pageTakesOverTheBackKey() throws Exception {
        LwpServer.addUser("13800004025", "secret1", "Bea");
        HomeActivity home = driver.logInToHome("13800004025", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://form.example.test/expense/edit.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        // waitForActivity yields only the intent; driver.open builds the activity from it so its
        // views exist.
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The bridge calls and evaluated scripts go through the core Android WebView, whose
        // Robolectric shadow records them.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        JSONObject info = call(core, page, "runtime.info");
        assertEquals(info.toString(), "1", info.getString("__status__"));
        assertEquals("0.1.2", info.getJSONObject("__message__").getString("ability"));

        JSONObject intercept = call(core, page, "runtime.interceptBackButton");
        assertEquals(intercept.toString(), "1", intercept.getString("__status__"));

        // Called directly, as the system would on a back press.
        activity.onBackPressed();
        // the press reaches the page as "backbutton" and "goBack" events: the scripts the bridge runs next
        StringBuilder ran = new StringBuilder();
        // Tasks run one at a time because the shadow keeps only the last evaluated script; running
        // them all at once would leave just the final one. The 500 cap ends the loop if tasks keep
        // being posted. A script already contained in ran is not added again.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !main.isIdle(); i++) {
            main.runOneTask();
            String js = shadowOf(core).getLastEvaluatedJavascript();
            if (js != null && ran.indexOf(js) < 0) {
                ran.append(js);
            }
        }
        // The event name is quoted right after the first argument, so the match has to include the
        // quote.
        assertTrue("the page was not told of the back press: " + ran, ran.indexOf("__js_port__(1,\"backbutton\"") >= 0);
        assertTrue(ran.toString(), ran.indexOf("__js_port__(1,\"goBack\"") >= 0);
        assertFalse("the back press closed the page", activity.isFinishing());
    }

    /** The page's bridge call; the answer its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api) throws Exception {
        // Derived from the API name, for example "runtime.info" gives "cb_runtime_info", so each
        // call's answer can be picked out of the evaluated scripts.
        String callbackId = "cb_" + api.replace('.', '_');
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", "{}")
                        .put("callbackId", callbackId));
        // The prompt's text is the serialized command; the default value and the JsPromptResult
        // are passed as null.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        // the answer is the third argument of the bridge's window.nuva.__js_port__(0, callbackId, answer)
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Cuts from the first {"__keep__ up to the last ");}catch", which leaves the answer
        // object. If either marker is missing, indexOf gives -1 and substring throws.
        return new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
    }

    /**
     * Depth-first and pre-order, returning the first view of the given type, the root included, or
     * null when the tree has none.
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
