/*
 * Checks the round trip of a confirm dialog that a web page asks for. The test logs in, opens the
 * page in the common web view through the app's scheme navigation, and sends a bridge prompt the
 * way the page's script would. Once the dialog is showing, it finds the title, message and buttons
 * by their visible text and taps the second button. It then waits for the script that answers the
 * page's callback. findText and find are the view-tree searches these steps rely on.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * A web page asks for a native confirm dialog (device.notification.confirm through the page
 * bridge); the dialog shows the page's title, message and buttons, and the index of the button the
 * user taps goes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDialogTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // device.notification.confirm shows a native dialog and returns the tapped button
    @Test
    public void confirmShowsDialogAndReturnsTappedButton() throws Exception {
        LwpServer.addUser("13800004028", "secret1", "Dora");
        HomeActivity home = driver.logInToHome("13800004028", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://h5.example.test/leave.html";
        // Opens the page through the app's URL helper instead of a url extra; the test then waits
        // for the web view activity that the helper requests.
        UrlUtils.nav2WebViewByXuexiScheme(home, Uri.parse(page));
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        JSONObject args = new JSONObject().put("title", "Leave request").put("message", "Submit 2 days of leave?")
                .put("buttonLabels", new org.json.JSONArray().put("Cancel").put("Submit"));
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "device.notification.confirm")
                        .put("jsonArgs", args.toString())
                        .put("callbackId", "cb_confirm_28"));
        // The request goes in as the prompt's default value under the nuva:exec message; jsonArgs
        // is the argument object serialized to a string.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        // Runs pending work until the most recent dialog exists and is showing; findText only
        // matches shown views, so the search below needs the dialog on screen.
        assertTrue("no dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull("no title", findText(root, "Leave request"));
        assertNotNull("no message", findText(root, "Submit 2 days of leave?"));
        assertNotNull("no cancel button", findText(root, "Cancel"));
        // Tapping Submit, at label index 1, should send buttonIndex 1 back to callback
        // cb_confirm_28.
        findText(root, "Submit").performClick();

        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_confirm_28");
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The answer can sit in the script as an escaped string, so each backslash-quote pair
        // becomes a plain quote before the check for "buttonIndex":1.
        assertTrue(js, js.replace("\\\"", "\"").contains("\"buttonIndex\":1"));
    }

    private static TextView findText(View view, String text) {
        // Only a shown TextView whose text equals the label exactly counts, so hidden views with
        // the same text are skipped; contentEquals compares against any CharSequence, including
        // styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search from the given view through its children in index order; returns the
     * first view of the type, or null when the tree has none.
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
