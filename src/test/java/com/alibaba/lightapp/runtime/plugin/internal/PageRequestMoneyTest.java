/*
 * Checks three bridge APIs of a common web view opened from the home page after login: the current
 * user's uid, the nicks for a list of uids, and the payment result. The test opens the page with
 * navToCommonWebView, takes the Intent that navigation started and builds the activity from it,
 * then digs out the NuvaWebView's core WebView. Each API call goes into that WebView's
 * WebChromeClient as a prompt, and the answer is read back from the last JavaScript the WebView
 * evaluated. The calls counter gives every call its own callback id, so answers can be told apart.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page collects money from colleagues: internal.requestmoney.currentUid names the user,
 * contactswithUids gives the nick of each colleague the server knows, and biz.alipay.pay hands the
 * order to the wallet and tells the page its outcome (the wallet stand-in pays nothing: 4000).
 */
@RunWith(RobolectricTestRunner.class)
public class PageRequestMoneyTest {

    private AppDriver driver;
    /**
     * Pre-incremented by call, so one test's callback ids run cb_money_1, cb_money_2, cb_money_3;
     * JUnit makes a new instance for each test, so it starts at 0.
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

    // internal.requestmoney.currentUid/contactswithUids and biz.alipay.pay
    @Test
    public void pageNamesPayersAndLearnsPaymentOutcome() throws Exception {
        // The server returns each user's uid, and the test compares the bridge answers against
        // those uids.
        long me = LwpServer.addUser("13800004045", "secret1", "Mona");
        long ann = LwpServer.addUser("13800014045", "secret1", "Ann");
        long bob = LwpServer.addUser("13800024045", "secret1", "Bob");
        HomeActivity home = driver.logInToHome("13800004045", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://aa.example.test/split.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // Under Robolectric the navigation only records the started Intent; waitForActivity hands
        // it back and driver.open creates the activity from it, so the page's views exist.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // Cast to the platform WebView so shadowOf can reach its WebChromeClient and its last
        // evaluated script.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // The answer message's result must equal the uid of the user who logged in, not the uid of
        // another user.
        assertEquals(me, call(core, page, "internal.requestmoney.currentUid", new JSONObject()).getLong("result"));

        // Two uids go in; the answer's users array must hold one entry for each of them.
        JSONArray users = call(core, page, "internal.requestmoney.contactswithUids",
                new JSONObject().put("uids", new JSONArray().put(ann).put(bob))).getJSONArray("users");
        assertEquals(users.toString(), 2, users.length());
        // Nicks are looked up by uid, so the check does not depend on the order the server lists
        // the users in.
        java.util.Map<Long, String> nicks = new java.util.HashMap<>();
        for (int i = 0; i < users.length(); i++) {
            nicks.put(users.getJSONObject(i).getLong("uid"), users.getJSONObject(i).getString("nick"));
        }
        assertEquals(users.toString(), "Ann", nicks.get(ann));
        assertEquals(users.toString(), "Bob", nicks.get(bob));

        // The info value is the order string handed to the wallet; resultStatus comes back as the
        // string "4000".
        JSONObject paid = call(core, page, "biz.alipay.pay", new JSONObject().put("info", "out_trade_no=aa4045&total_amount=12.50"));
        assertEquals(paid.toString(), "4000", paid.getString("resultStatus"));
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        String callbackId = "cb_money_" + (++calls);
        // Mirrors what the page's JavaScript bridge sends: interface and api select callHandler,
        // and args carry the API name, its arguments as a JSON string rather than a nested object,
        // and the callback id.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Feeding the JSON as the prompt's default value with message nuva:exec makes the runtime
        // treat it as a call from the page; the JsPromptResult is null.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // Only the last evaluated script is checked, so the wait ends once the script carrying
        // this call's callback id is the latest one.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Cuts out the object the callback is invoked with. For a script shaped like
        // cb({"__keep__":…,"__status__":"1","__message__":{…}});}catch… the cut runs from the
        // first {"__keep__ up to the last );}catch, leaving just the JSON object.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        // A __status__ other than "1" fails the test here, before any message is read.
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        // A missing message becomes an empty object, so a caller's getLong or getJSONArray throws
        // a JSONException naming the key instead of a NullPointerException.
        JSONObject message = answer.optJSONObject("__message__");
        return message != null ? message : new JSONObject();
    }

    /**
     * Depth-first, parent before children, returning the first match, which may be the starting
     * view itself; returns null when nothing in the tree matches.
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
