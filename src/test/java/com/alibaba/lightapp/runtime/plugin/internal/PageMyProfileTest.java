/*
 * Logs a user in, opens a page through navToCommonWebView, sends one internal.user.myProfile
 * bridge call to the core WebView's chrome client, and reads the answer from the last JavaScript
 * the web view evaluated. The nick must be the name given at addUser. The id must equal
 * User.sha256 of the decimal user id and must not contain that decimal id as text. find walks the
 * activity's view tree depth first to reach the NuvaWebView.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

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
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.plugin.biz.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * An in-house page asks for the signed-in user's profile (internal.user.myProfile): it gets
 * the user's nick from the server's profile and an id derived from the user (not the raw uid).
 */
@RunWith(RobolectricTestRunner.class)
public class PageMyProfileTest {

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

    // internal.user.myProfile returns the signed-in user's nick and hashed id
    @Test
    public void pageGetsTheSignedInProfile() throws Exception {
        // me is the server's numeric id, the value the page's id is checked against below.
        long me = LwpServer.addUser("13800004043", "secret1", "Uma Lindqvist");
        HomeActivity home = driver.logInToHome("13800004043", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://hr.portal.example/profile/card.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // jsonArgs is the string {} because the action takes no arguments; the callback id is
        // fixed because this test makes only one call.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "internal.user.myProfile")
                        .put("jsonArgs", "{}")
                        .put("callbackId", "cb_profile_43"));
        // The prompt's default text carries the call, nuva:exec is the prompt message, and the
        // result is null because nothing answers the prompt itself.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // Polls until the latest evaluated script mentions cb_profile_43, which marks the bridge's
        // reply to this call.
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_profile_43");
        }));
        // the answer is the third argument of the bridge's window.nuva.__js_port__(0, callbackId, answer)
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The JSON between {"__keep__ and the final );}catch is the answer object; __status__ 1
        // means success and __message__ holds the profile.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        JSONObject profile = answer.getJSONObject("__message__");
        assertEquals("Uma Lindqvist", profile.getString("nick"));
        // The expected id is computed with User.sha256 on String.valueOf(me), the decimal text of
        // the id.
        assertEquals(User.sha256(String.valueOf(me)), profile.getString("id"));
        // Fails if the raw id appears anywhere inside the returned value, whether as a prefix or
        // as any other substring.
        assertFalse(profile.getString("id").contains(String.valueOf(me)));
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match in child order, or null if none.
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
