/*
 * Drives a page's bridge call that opens another page as a half-screen sheet, then checks the
 * sheet's URL, its title set by a second bridge call, and that its close button finishes only the
 * sheet. After login, navToCommonWebView opens the first web activity; core digs the platform
 * WebView out of each activity's view tree with find, and call feeds bridge messages into that
 * WebView's chrome client as a JS prompt. Each call waits for evaluated JavaScript naming its own
 * callback id, so calls run one after another, and the calls counter keeps those ids distinct.
 */
package com.alibaba.lightapp.runtime.activity.halfscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.alibaba.lightapp.runtime.R;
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
 * A page opens a page as a half-screen sheet (biz.util.openHalfWeb → navToCommonHsWebView →
 * CommonHsWebActivity): the sheet loads the page under its own bar, the sheet's page titles the
 * bar (biz.navigation.setTitle), and the bar's close button closes the sheet, leaving the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfScreenWebTest {

    private AppDriver driver;
    /**
     * Counts bridge calls so each gets a fresh callback id, cb_half_1, cb_half_2 and so on; it
     * starts at zero for each test instance.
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

    // openHalfWeb shows the page in a half-screen sheet with its own title bar and close button
    @Test
    public void halfWebShowsPageInSheet() throws Exception {
        LwpServer.addUser("13800004004", "secret1", "Hal");
        HomeActivity home = driver.logInToHome("13800004004", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://shop.example.test/goods/42.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // The first page is opened through the runtime's own entry; the intent it starts is waited
        // for and then launched with driver.open.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity first = driver.open(CommonWebViewActivity.class, web);
        android.webkit.WebView firstCore = core(first);

        String sizes = "https://shop.example.test/goods/42/sizes.html";
        // openHalfWeb is sent through the first page's WebView with the first page's URL, so the
        // sheet is opened on that page's behalf.
        call(firstCore, page, "biz.util.openHalfWeb", new JSONObject().put("url", sizes));
        Intent sheetIntent = driver.waitForActivity(CommonHsWebActivity.class);
        assertNotNull("the half-screen page did not open", sheetIntent);
        // The sheet's intent must carry the requested page under the url extra.
        assertEquals(sizes, sheetIntent.getStringExtra("url"));
        CommonHsWebActivity sheet = driver.open(CommonHsWebActivity.class, sheetIntent);
        android.webkit.WebView sheetCore = core(sheet);
        // getUrl matches only once the sheet's WebView has started loading the sizes page.
        assertTrue("the sheet did not load the page: " + sheetCore.getUrl(),
                driver.idleUntil(() -> sizes.equals(sheetCore.getUrl())));

        // setTitle goes through the sheet's own WebView, so the title must land on the sheet's bar
        // rather than the first page's.
        call(sheetCore, sizes, "biz.navigation.setTitle", new JSONObject().put("title", "Pick a size"));
        TextView title = sheet.findViewById(R.id.nav_title_tv);
        // contentEquals compares the CharSequence from getText directly, whatever its concrete
        // type.
        assertTrue("the sheet's bar has no title", driver.idleUntil(() -> "Pick a size".contentEquals(title.getText())));

        sheet.findViewById(R.id.nav_close_btn).performClick();
        assertTrue("the sheet is still open", driver.idleUntil(sheet::isFinishing));
        // The first page staying unfinished shows the close button closed only the sheet.
        assertFalse(first.isFinishing());
    }

    /**
     * Takes the first NuvaWebView in the activity's view tree and casts its core view to a
     * platform WebView so Robolectric's shadow can drive it; the test fails if there is no such
     * view.
     */
    private static android.webkit.WebView core(android.app.Activity activity) {
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on " + activity, webView);
        return (android.webkit.WebView) webView.getCoreView();
    }

    /** The page's bridge call; fails unless its callback gets a success. */
    private void call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // Pre-increment gives cb_half_1 on the first call and cb_half_2 on the second.
        String callbackId = "cb_half_" + (++calls);
        // The message is nested: the outer object names the bridge interface and callHandler,
        // while args carries the real api, its arguments as a JSON string, and the callback id.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // nuva:exec goes in as the prompt message and the call JSON as its default value; the
        // prompt result is null.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // Only the last evaluated script is checked, so the wait succeeds when the newest script
        // mentions this call's id.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // A __status__ of "1" in the answer counts as success; the script itself is the failure
        // message.
        assertTrue(js, js.contains("\"__status__\":\"1\""));
    }

    /**
     * Depth-first, pre-order search: the view itself is tested before its children, the first
     * match in child order wins, and null comes back when nothing matches.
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
