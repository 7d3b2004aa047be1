/*
 * Drives the photo browser through the web page bridge. openPage logs a user in and opens PAGE in
 * the common web view, then returns the core WebView. call sends a callHandler message through the
 * chrome client's onJsPrompt, waits until the evaluated script names the call's callback id, and
 * takes the callback's message from that script. The test opens three pictures with the second
 * chosen and expects "2/3" in the browser. It also checks that a photo item with a type and height
 * but no width is a normal image.
 */
package com.alibaba.android.uc.business.browser;

import static org.junit.Assert.assertEquals;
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
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A portal page opens its pictures in the app's photo browser (internal.feeds.openPhotoBrowser):
 * the browser opens at the picture the page chose, among all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserJsApiTest {

    /**
     * The same URL is opened in the web view and passed as the prompt's URL in call.
     */
    private static final String PAGE = "https://news.mainportal.example/read.html";

    private AppDriver driver;
    /**
     * JUnit makes a new instance for each test, so ids start again at cb_feeds_1.
     */
    private int calls;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A page's openPhotoBrowser with three pictures, the second chosen -> the browser shows it, "2/3"
    @Test
    public void pageOpensItsPicturesInThePhotoBrowser() throws Exception {
        android.webkit.WebView core = openPage("13500000766");
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            // i runs from 1 to 3, giving p7661.jpg, p7662.jpg and p7663.jpg, with titles ending in
            // 1, 2 and 3.
            images.put(new JSONObject().put("url", "https://news.mainportal.example/p766" + i + ".jpg")
                    .put("title", "图片" + i));
        }
        // the browser ignores opens within a second of the last one (the test clock starts near zero)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // imgIndex counts from 0, so 1 is the second of the three pictures, shown as "2/3".
        call(core, "internal.feeds.openPhotoBrowser", new JSONObject().put("images", images).put("imgIndex", 1));
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the photo browser did not open", opened);
        Window2Activity browser = driver.open(Window2Activity.class, opened);
        assertTrue("the chosen picture is not shown", driver.idleUntil(() -> {
            ArrayList<View> found = new ArrayList<>();
            browser.getWindow().getDecorView().findViewsWithText(found, "2/3", View.FIND_VIEWS_WITH_TEXT);
            // Only the first match is checked, and it must be shown.
            return !found.isEmpty() && found.get(0).isShown();
        }));
        // a picture whose data gives its type and height but no width is a normal picture
        STPhotoItem noWidth = new STPhotoItem();
        noWidth.type = "jpg";
        noWidth.height = 3000;
        // The browser activity serves as the Context for getImageType.
        assertEquals(STPhotoItem.IMAGE_NORMAL, noWidth.getImageType(browser));
    }

    private android.webkit.WebView openPage(String phone) {
        LwpServer.addUser(phone, "secret1", "Reader");
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        Bundle extras = new Bundle();
        extras.putString("url", PAGE);
        // The URL goes in the "url" extra of the common web view's navigation.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The core view is the platform WebView, whose Robolectric shadow holds the chrome client
        // and the scripts run.
        return (android.webkit.WebView) webView.getCoreView();
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String api, JSONObject args) throws Exception {
        // Pre-increment, so the first call gets cb_feeds_1 and each later one a new number.
        String callbackId = "cb_feeds_" + (++calls);
        // The bridge message nests the API name, its args as a JSON string, and the callback id
        // inside a callHandler call.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // The call goes to onJsPrompt with "nuva:exec" as the message and the JSON as the default
        // value, as a page's prompt would send it.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, PAGE, "nuva:exec", call.toString(), null);
        // The wait ends on the first evaluated script that names this call's callback id, so an
        // earlier answer does not count.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The object is cut from the first {"__keep__ to the last ");}catch", the argument the
        // script hands the callback. A script with no such markers makes substring throw.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        JSONObject message = answer.optJSONObject("__message__");
        // A missing __message__ gives an empty object, never null.
        return message != null ? message : new JSONObject();
    }

    /**
     * Unlike the find in the other test classes, this one returns the first instance in pre-order
     * whether or not it is shown.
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
