/*
 * Drives the biz.util.chosen bridge call the way a page's script would, by handing the web view's
 * chrome client a prompt that carries the call, and then works the native list that opens. Each
 * test gets its own AppDriver from setUp, and tearDown stops it. The test logs a user in, opens
 * the common web container on a page URL, and finds the NuvaWebView inside the activity's view
 * tree with the recursive find helper. It then presses the list's positive button with no row
 * tapped. It passes only if that same dialog is no longer showing once the driver goes idle.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * A form asks the user to choose one of its options (biz.util.chosen) in a native list with a
 * confirm button; the user confirms without tapping an option, and the list closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PageChosenTest {

    /**
     * Built fresh before each test and stopped after it, so no two tests share one driver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passed or failed, so the driver started in
        // setUp is always stopped.
        driver.stop();
    }

    // confirm with no option chosen closes the list (it crashed on the index -1)
    @Test
    public void confirmWithoutAChoiceClosesTheList() throws Exception {
        LwpServer.addUser("13800004039", "secret1", "Cleo");
        // The same phone and password just registered; a null home fails the test on the next
        // line.
        HomeActivity home = driver.logInToHome("13800004039", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://leave.example.test/kind.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // The web container is started with only a "url" extra; the test then picks up the
        // resulting intent instead of starting the activity itself.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        // The activity is built from the intent the app produced, so it sees exactly the extras
        // the app put there.
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The shadow of the platform WebView exposes the chrome client that the runtime installed,
        // which is the entry point for page calls.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // Each source entry pairs a label ("key") with the value that would be returned;
        // showConfirm asks for a list with a confirm button.
        JSONObject args = new JSONObject().put("showConfirm", true).put("source", new JSONArray()
                .put(new JSONObject().put("key", "Annual leave").put("value", "annual"))
                .put(new JSONObject().put("key", "Sick leave").put("value", "sick")));
        // This is the envelope the page's bridge sends. The inner jsonArgs goes as a string, not a
        // nested object, and callbackId is what any answer would be keyed on.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.util.chosen")
                        .put("jsonArgs", args.toString())
                        .put("callbackId", "cb_chosen_1"));
        // "nuva:exec" goes in as the prompt message and the whole call as its default value; no
        // JsPromptResult is passed.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        // The list may be shown after queued work runs, so the test idles until the latest dialog
        // exists and is showing, and fails if it never does.
        assertTrue("no list", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast assumes an AlertDialog; any other dialog class throws and fails the test here.
        Button confirm = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        confirm.performClick();
        // It checks the dialog captured above, not whatever is latest, so a second dialog opening
        // cannot hide this one staying up.
        assertTrue("the list stayed open", driver.idleUntil(() -> !dialog.isShowing()));
    }

    /**
     * Searches depth first and checks the view itself before its children in order. It returns the
     * first match and null when the tree has none; for example, decor view → content frame →
     * NuvaWebView returns at the third level.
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
