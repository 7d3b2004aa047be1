/*
 * Opens a common web page for a logged-in user, then plays the page's side of the JS bridge. call
 * hands a bridge message to the web view's chrome client and waits for the callback script that
 * answers it. The first page's openFloatWindow call starts the dialog screen, and the dialog's own
 * web view then receives the hideCloseButton and close calls. calls numbers the callback ids
 * across both web views, so each wait looks for an id that no earlier answer carried.
 */
package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.alibaba.lightapp.runtime.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page opens another page as a floating web dialog (biz.util.openFloatWindow →
 * navToWebViewDialog → WebViewDialogActivity): the dialog loads that page; the dialog's page hides
 * the dialog's close button (internal.notify.hideCloseButton) and closes the dialog itself
 * (biz.navigation.close), leaving the first page open.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    private AppDriver driver;
    /**
     * JUnit makes a new instance for each test, so this counter starts at zero each time. Within a
     * test every id is new, so a script left over from an earlier answer never matches.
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

    // openFloatWindow shows the page in a web dialog that its page can strip and close
    @Test
    public void floatWindowShowsPageInDialog() throws Exception {
        LwpServer.addUser("13800004005", "secret1", "Flo");
        HomeActivity home = driver.logInToHome("13800004005", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://events.example.test/summit/index.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // Opened the way modules open pages: navToCommonWebView with the url extra.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity first = driver.open(CommonWebViewActivity.class, web);
        android.webkit.WebView firstCore = core(first);

        String poll = "https://vote.portal.example/summit/poll.html";
        // The first page asks for the poll URL in a floating window; call fails unless the
        // callback reports success.
        call(firstCore, page, "biz.util.openFloatWindow", new JSONObject().put("url", poll));
        Intent dialogIntent = driver.waitForActivity(WebViewDialogActivity.class);
        assertNotNull("the web dialog did not open", dialogIntent);
        // The dialog intent must carry exactly the URL the page passed to openFloatWindow.
        assertEquals(poll, dialogIntent.getStringExtra("url"));
        WebViewDialogActivity dialog = driver.open(WebViewDialogActivity.class, dialogIntent);
        android.webkit.WebView dialogCore = core(dialog);
        // The failure message includes the dialog web view's current URL, so a wrong page shows up
        // in the report.
        assertTrue("the dialog did not load the page: " + dialogCore.getUrl(),
                driver.idleUntil(() -> poll.equals(dialogCore.getUrl())));
        View close = dialog.findViewById(R.id.dialog_close_button);
        // The close button starts out visible, so the later GONE check shows the bridge call
        // changed it.
        assertEquals(View.VISIBLE, close.getVisibility());

        call(dialogCore, poll, "internal.notify.hideCloseButton", new JSONObject());
        assertTrue("the close button is still shown", driver.idleUntil(() -> close.getVisibility() == View.GONE));
        call(dialogCore, poll, "biz.navigation.close", new JSONObject());
        assertTrue("the dialog is still open", driver.idleUntil(dialog::isFinishing));
        // Closing the dialog must leave the page that opened it running.
        assertFalse(first.isFinishing());
    }

    /**
     * Finds the first NuvaWebView anywhere on the activity's window and returns its Android
     * WebView. Through that view's Robolectric shadow the test reaches the chrome client and the
     * scripts evaluated on it. The assertion fails the test when no such view exists.
     */
    private static android.webkit.WebView core(android.app.Activity activity) {
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on " + activity, webView);
        return (android.webkit.WebView) webView.getCoreView();
    }

    /** The page's bridge call; fails unless its callback gets a success. */
    private void call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // For example, the third bridge call in a test gets cb_dialog_3, whichever web view it
        // goes to.
        String callbackId = "cb_dialog_" + (++calls);
        // The real API and its arguments sit under a callHandler message, with the arguments
        // serialized to a JSON string rather than nested as an object.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // The bridge is entered through onJsPrompt with nuva:exec as the default value and the
        // message as the text. The JsPromptResult is null because the test never answers the
        // prompt.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // Waits until the last evaluated script names this call's id; an answer to an earlier call
        // does not count.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Success is read from the status field in the callback script. The script itself is the
        // failure message, so an error payload is visible in the report.
        assertTrue(js, js.contains("\"__status__\":\"1\""));
    }

    /**
     * The same depth-first search as PageCalls.find: it checks the view itself first, then its
     * children in order. It returns null when nothing matches, which includes any leaf that is not
     * of the type.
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
