/*
 * Sends biz.util.datepicker straight into the web view's chrome client as a prompt, without
 * PageCalls, and reads the answer from the JavaScript the runtime evaluates back into the view.
 * The test logs in, opens the common web container, finds its NuvaWebView and sends a format and a
 * starting value. It then checks that the native picker opened on that value, moves it to another
 * day and confirms. Finally it checks that the answer's status and formatted value match. Each
 * test uses a fresh AppDriver, and the shared find helper locates the web view.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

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
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * A leave form asks for a date (biz.util.datepicker): a native date picker opens on the
 * page's value, the user picks another day and confirms, and the page gets it in its own format.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDatePickerTest {

    private AppDriver driver;
    /**
     * JUnit makes a new instance for each test, so the count starts at 0 and the first id is
     * "cb_date_1".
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

    // biz.util.datepicker opens a native picker and returns the picked day
    @Test
    public void pagePicksDateWithNativePicker() throws Exception {
        LwpServer.addUser("13800004038", "secret1", "Dana");
        HomeActivity home = driver.logInToHome("13800004038", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://leave.example.test/form.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // A unique id lets the wait below tell this call's answer from any other script the view
        // runs.
        String callbackId = "cb_date_" + (++calls);
        // jsonArgs is sent as a string; the value "2026/12/18" is written in the "yyyy/MM/dd"
        // format it is sent with.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.util.datepicker")
                        .put("jsonArgs", new JSONObject().put("format", "yyyy/MM/dd").put("value", "2026/12/18").toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        assertTrue("no date picker", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2026, picker.getYear());
        // Zero-based month: 11 is December, matching the "12" in the page's value.
        assertEquals(11, picker.getMonth());
        assertEquals(18, picker.getDayOfMonth());
        // Moves the picker three days on, to 21 December, before confirming.
        dialog.updateDate(2026, 11, 21);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The answer comes back as evaluated JavaScript, so the test idles until the last script
        // evaluated names this callback.
        assertTrue("the page got no date", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // It cuts the argument object out of the callback script, from its opening {"__keep__ to
        // the last ");}catch". If either marker is missing, an index is -1, and substring throws
        // or the JSON parse fails, which fails the test.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        // The status comes as the string "1", not a number, and getString compares it that way.
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        // The picked day is given back in the page's own "yyyy/MM/dd" form.
        assertEquals("2026/12/21", answer.getJSONObject("__message__").getString("value"));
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
