/*
 * Opens a portal web page as a logged-in user and plays the page's side of the JS bridge. call
 * builds a bridge message, hands it to the web view's chrome client as a prompt, waits for the
 * script the app evaluates in answer and cuts the callback's message out of it. The test publishes
 * a video on the feed server and asks getArticleInfo for it. It checks that the title comes back
 * and that the server's latest article request names the same id, then checks that
 * checkCommonState gets an answer too. openPage and find lead from login to the core WebView that
 * call works on.
 */
package com.alibaba.android.uc.service.jsapi;

import static org.junit.Assert.assertEquals;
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
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Web pages of the app's portal use the feeds module's JS APIs (internal.feeds): here an
 * article's info from the feed server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsJsApiTest {

    /**
     * The URL opened in the web view; call also passes it as the prompt's url, so each bridge call
     * comes from this same page.
     */
    private static final String PAGE = "https://news.mainportal.example/read.html";

    private AppDriver driver;
    /**
     * Numbers the callback ids. JUnit makes a new instance per test, so each test counts from 1:
     * cb_feeds_1, cb_feeds_2 and so on.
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

    // A portal page asks internal.feeds.getArticleInfo -> the served article's info
    @Test
    public void pageReadsAnArticleThroughTheFeedsApi() throws Exception {
        // The video is published before the page opens, so getArticleInfo finds v7641 on the feed
        // server and its title can appear in the answer.
        FeedMoreServices.publishVideo("v7641", "页面里的视频六四", "https://v.example.test/764/one.mp4", 30);
        android.webkit.WebView core = openPage("13500000764");
        // item_id is the argument getArticleInfo is given; call serialises it into the jsonArgs
        // string.
        JSONObject info = call(core, "internal.feeds.getArticleInfo", new JSONObject().put("item_id", "v7641"));
        assertTrue("the article's info did not come back: " + info, info.toString().contains("页面里的视频六四"));
        // The feed server records each article id it is asked for; the last entry shows that this
        // page's call reached it with the same id.
        assertEquals("v7641", FeedMoreServices.articleRequests().get(FeedMoreServices.articleRequests().size() - 1));
        // a state the feeds module does not check is still answered
        call(core, "internal.feeds.checkCommonState", new JSONObject().put("state", "hasDraft"));
    }

    private android.webkit.WebView openPage(String phone) {
        LwpServer.addUser(phone, "secret1", "Reader");
        // The phone number is the user's identity here, so each test file passes its own number.
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        Bundle extras = new Bundle();
        extras.putString("url", PAGE);
        // The url extra is the only input given to the runtime's common web view navigation; the
        // activity it starts is picked up next.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        // The page's NuvaWebView is found by its type anywhere under the decor view, not by an id.
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The bridge helpers need the platform WebView, whose Robolectric shadow exposes the
        // chrome client and the last evaluated script.
        return (android.webkit.WebView) webView.getCoreView();
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String api, JSONObject args) throws Exception {
        // The prefix and counter make each id unique within the test, so an answer to an earlier
        // call cannot satisfy the wait for this one.
        String callbackId = "cb_feeds_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Mirrors the prompt a bridge script sends: the message is the prompt text and nuva:exec
        // its default value. The result handle is null because the answer comes back as evaluated
        // script.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, PAGE, "nuva:exec", call.toString(), null);
        // Waits until the last script the app evaluated names this callback id. A later script run
        // by the app in the meantime could hide the answer from this check.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The answer object runs from the first {"__keep__ to the last );}catch. If the script
        // lacks either marker, substring throws instead of failing the assertion.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        JSONObject message = answer.optJSONObject("__message__");
        // A callback with no __message__ gives an empty object, so callers always get a non-null
        // JSONObject.
        return message != null ? message : new JSONObject();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Preorder depth-first search that returns the first instance of the type, whether shown
        // or not; it returns null when no view matches.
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
