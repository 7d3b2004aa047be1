/*
 * Drives the app from login to a web page, then feeds the page's chrome client one bridge message,
 * the way the page's script would, and checks that a native prompt dialog appears. The test logs
 * in through the driver, opens the page by its scheme link, starts the web view activity from the
 * intent it waits for, and digs the NuvaWebView and its core WebView out of the window's view
 * tree. Two recursive helpers walk that tree depth first: findText looks only at shown text views,
 * and find looks for any view of a given type.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * A web page asks for a native prompt (device.notification.prompt through the page bridge) with
 * only a title and a message: the prompt shows them with its text field.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePromptTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // a prompt without button labels shows its dialog (it crashed on the missing labels)
    @Test
    public void promptWithoutButtonLabelsShowsItsDialog() throws Exception {
        // The server gets the account before the login, and the assert after logInToHome turns a
        // failed login into a clear message.
        LwpServer.addUser("13800004029", "secret1", "Pia");
        HomeActivity home = driver.logInToHome("13800004029", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://h5.example.test/note.html";
        UrlUtils.nav2WebViewByXuexiScheme(home, Uri.parse(page));
        // The navigation only yields an intent; driver.open is the call that turns it into a
        // running activity whose views can be searched.
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The bridge is reached through the core WebView's chrome client, not through the
        // NuvaWebView wrapper, so the call below goes to the view getCoreView returns.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // Only title and message are given, with no button label keys, which is the case under
        // test.
        JSONObject args = new JSONObject().put("title", "Note").put("message", "Your note for the team");
        // The message copies what the page script sends: interface and api name the bridge entry,
        // and args nests the plugin action, its own arguments as a JSON string (jsonArgs holds
        // args.toString(), not an object) and the callback id the answer would be addressed to.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "device.notification.prompt")
                        .put("jsonArgs", args.toString())
                        .put("callbackId", "cb_prompt_29"));
        // onJsPrompt is called directly, with nuva:exec as the prompt message and the call as its
        // default text; the JsPromptResult is null because nothing here answers the JavaScript
        // prompt.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        // The dialog may come up only after queued work runs, so the looper is idled until the
        // latest dialog exists and is showing.
        assertTrue("no prompt", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // Both lookups search the dialog's own decor view, so a matching view elsewhere in the
        // activity cannot satisfy them.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("no message", findText(root, "Your note for the team"));
        assertNotNull("no text field", find(root, EditText.class));
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; contentEquals
     * compares against any CharSequence, so spanned text matches too. Returns the first hit in
     * child order, or null.
     */
    private static TextView findText(View view, String text) {
        // isShown requires the view and all its ancestors to be visible, so hidden copies of the
        // same text are skipped.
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
     * Depth-first search returning the first view that is an instance of type, testing the view
     * itself before its children; subclasses count, so an EditText search also matches an
     * AutoCompleteTextView. Returns null when none is found.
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
