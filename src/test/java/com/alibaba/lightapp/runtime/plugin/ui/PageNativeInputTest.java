/*
 * Opens a common web view from the home page after login, the same way as the other page tests,
 * and drives the runtime's native input bar and pull-to-refresh spinner through bridge prompts.
 * send hands a call to the core WebView's WebChromeClient and returns its callback id without
 * waiting. answer then waits until the last evaluated script carries that id and parses the object
 * the callback got. Splitting the two lets the test act on the UI, such as typing and pressing
 * send, between a call and its answer.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page uses native UI parts: ui.input.plain shows the bottom input bar with the page's
 * hint, the text the user types and sends goes back to the page and the bar hides again;
 * ui.pullToRefresh.start / stop show and hide the refresh spinner of the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageNativeInputTest {

    private AppDriver driver;
    /**
     * Pre-incremented by send, giving callback ids cb_ui_1, cb_ui_2 and so on within a test.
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

    // ui.input.plain takes the user's text through the native input bar; ui.pullToRefresh spins
    @Test
    public void pageTakesTextFromNativeInputAndShowsRefresh() throws Exception {
        LwpServer.addUser("13800004032", "secret1", "Inga");
        HomeActivity home = driver.logInToHome("13800004032", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://forum.example.test/thread.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        // The navigation only records the Intent; driver.open creates the activity from it so its
        // view tree can be searched.
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        View root = activity.getWindow().getDecorView();
        NuvaWebView webView = find(root, NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // The layout holds both the input bar and the refresh state, so the test looks it up from
        // the same root view.
        RuntimeWebViewLayout layout = find(root, RuntimeWebViewLayout.class);
        assertNotNull("no page layout", layout);

        // Only sent, not answered: the input call's callback fires when the user presses send, not
        // when the bar opens.
        String inputCallback = send(core, page, "ui.input.plain", new JSONObject().put("placeholder", "Write a reply"));
        View bar = layout.findViewById(R.id.input_layout);
        // The bar appears on a later main-thread task, so the test waits for it to become visible.
        assertTrue("no input bar", driver.idleUntil(() -> bar.getVisibility() == View.VISIBLE));
        EditText edit = (EditText) bar.findViewById(R.id.edittext);
        // The page's placeholder argument must show up as the edit field's hint.
        assertEquals("Write a reply", String.valueOf(edit.getHint()));
        edit.setText("Agreed, see you Monday");
        // Pressing send is what answers the pending input call with the typed text.
        bar.findViewById(R.id.send).performClick();
        JSONObject typed = answer(core, inputCallback);
        assertEquals(typed.toString(), "Agreed, see you Monday", typed.getJSONObject("__message__").getString("text"));
        // Checked with no wait after the answer arrives, so the bar must already be hidden by the
        // time the page is answered.
        assertEquals(View.GONE, bar.getVisibility());

        // Both refresh calls answer with __message__ true; the spinner state then changes on a
        // later task, which the following wait covers.
        assertTrue(answer(core, send(core, page, "ui.pullToRefresh.start", new JSONObject())).getBoolean("__message__"));
        assertTrue("not refreshing", driver.idleUntil(layout::isRefreshing));
        assertTrue(answer(core, send(core, page, "ui.pullToRefresh.stop", new JSONObject())).getBoolean("__message__"));
        assertTrue("still refreshing", driver.idleUntil(() -> !layout.isRefreshing()));
        assertFalse(layout.isRefreshing());
    }

    /** The page's bridge call; its callback id. */
    private String send(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // Ids share one counter with every other send in the test, so each pending call can be
        // matched to its own answer.
        String callbackId = "cb_ui_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        return callbackId;
    }

    /** The answer the page's callback gets. */
    private JSONObject answer(android.webkit.WebView core, String callbackId) throws Exception {
        // Only the last evaluated script is checked, so an answer must still be the latest script
        // when the wait checks for it.
        assertTrue("the page got no answer to " + callbackId, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Cuts from the first {"__keep__ to the last );}catch, leaving the object the callback is
        // invoked with inside its try block.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        // Returns the whole answer, not just __message__, because callers read __message__ both as
        // an object and as a boolean.
        return answer;
    }

    /**
     * Depth-first search that checks each parent before its children and returns the first match,
     * which may be the starting view itself; null when none matches.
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
