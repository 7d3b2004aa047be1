/*
 * Opens a page in CommonWebViewActivity and sends it biz.navigation.setTitle, then
 * biz.navigation.close, through the WebView's chrome client. It checks first the visible title bar
 * and then that the activity is finishing. Here call takes a fixed callback id per call and
 * returns the last evaluated JavaScript as raw text with escaped quotes undone, so the assertions
 * use substring matches instead of parsed JSON. findText looks for a shown TextView with exactly
 * the title, and find locates the NuvaWebView.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * A web page drives the container's title bar through biz.navigation: setTitle puts its
 * title on the native bar, close closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTitleBarTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.navigation.setTitle shows the title on the bar, biz.navigation.close closes the page
    @Test
    public void pageSetsTitleAndClosesItself() throws Exception {
        LwpServer.addUser("13800004033", "secret1", "Nadia");
        HomeActivity home = driver.logInToHome("13800004033", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://oa.example.test/expense/index.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // The decor view is kept so the same tree can be searched before and after the title
        // changes.
        View screen = activity.getWindow().getDecorView();
        // The title must be absent at first; otherwise the later check would pass without setTitle
        // doing anything.
        assertNull(findText(screen, "Expense report"));

        String set = call(core, page, "biz.navigation.setTitle", new JSONObject().put("title", "Expense report"), "cb_title");
        assertTrue(set, set.contains("\"__status__\":\"1\""));
        // The bar updates asynchronously, so the driver idles until a shown TextView carries the
        // title.
        assertTrue("the bar does not show the title",
                driver.idleUntil(() -> findText(screen, "Expense report") != null));

        // The close answer is not inspected; the page counts as closed once the activity reports
        // isFinishing.
        call(core, page, "biz.navigation.close", new JSONObject(), "cb_close");
        assertTrue("the page is still open", driver.idleUntil(activity::isFinishing));
    }

    /**
     * The callers pass the distinct ids cb_title and cb_close, so the wait for the second call
     * cannot match the first call's answer.
     */
    private String call(android.webkit.WebView core, String page, String api, JSONObject args, String callbackId)
            throws Exception {
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        // Quotes arrive backslash-escaped inside the evaluated script; unescaping them lets
        // callers search for plain JSON text such as "__status__":"1".
        return shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
    }

    private static TextView findText(View view, String text) {
        // A match needs a shown TextView whose whole text equals the string. A hidden view, or a
        // longer text that contains it, does not count.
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
     * Returns the first view of the type in depth-first, pre-order, or null.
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
