/*
 * Signs a user in, publishes a web app with one scope, opens a page through the runtime's web
 * route, and drives biz.auth.getAuthCode twice through the page's JS bridge prompt. The first call
 * must raise a consent popup that names the app and the scope. Accepting it must store the grant
 * and return a code that redeems once, for this user and app. The second call must return a fresh
 * code while the popup count stays at one. Two private helpers search the view tree, one by class
 * and one by exact text.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A web app asks for an auth code (biz.auth.getAuthCode, AuthHandler over OpenAuthService).
 * The first time the server wants consent: the consent popup lists the scope, the user accepts,
 * the server keeps the grant and the page gets a code the app's back end redeems for this user.
 * Asked again, the page gets a new code without a popup.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAuthCodeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the app checks the server's signed answers with the server's public key
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.auth.getAuthCode: consent popup, accept, auth code for this user; no popup the second time
    @Test
    public void pageGetsAuthCodeAfterConsent() throws Exception {
        // The user id returned here is what the grants, the redeemed codes and the popup count are
        // checked against.
        long me = LwpServer.addUser("13800004044", "secret1", "Aria");
        // The app's name and the scope's description are the two texts the consent popup must
        // show.
        LightAppServices.publishApp("hr_leave_app", "Leave Desk", "user_info", "Your name and avatar");
        HomeActivity home = driver.logInToHome("13800004044", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://hr.example.test/leave/index.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // The same arguments serve both calls, so any difference between the two answers comes
        // from the grant kept after the first call.
        JSONObject args = new JSONObject().put("appId", "hr_leave_app").put("scopes", new JSONArray().put("user_info"));

        ask(core, page, args, "cb_auth_1");
        // Waits for a dialog that is actually showing; if it never appears, the message carries
        // the last script the page got, which shows what answered instead.
        assertTrue("no consent popup; page got " + shadowOf(core).getLastEvaluatedJavascript(), driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog popup = ShadowDialog.getLatestDialog();
        View content = popup.getWindow().getDecorView();
        assertNotNull("the popup does not name the app", findText(content, "Leave Desk"));
        assertNotNull("the popup does not list the scope", findText(content, "Your name and avatar"));
        // No grant exists before the user accepts, so a grant seen later can only have come from
        // the click below.
        assertTrue(LightAppServices.grantsOf(me, "hr_leave_app").isEmpty());
        content.findViewById(R.id.btn_accept).performClick();

        String first = answer(core, "cb_auth_1");
        // A status of 1 marks a successful callback.
        assertTrue(first, first.contains("\"__status__\":\"1\""));
        // The answer is the callback script with its escapes removed; the JSON object runs from
        // the first {"__keep__ to the last closing brace, and its __message__ holds authCode.
        String code = new JSONObject(first.substring(first.indexOf("{\"__keep__"), first.lastIndexOf('}') + 1))
                .getJSONObject("__message__").getString("authCode");
        assertEquals(Collections.singleton("user_info"), LightAppServices.grantsOf(me, "hr_leave_app"));
        LightAppServices.AuthCode redeemed = LightAppServices.redeem(code);
        assertNotNull("the server did not issue " + code, redeemed);
        assertEquals(me, redeemed.uid);
        assertEquals("hr_leave_app", redeemed.appKey);
        // Redeeming uses up the code on the server, so a second redeem of the same code returns
        // null.
        assertNull("a code redeems once", LightAppServices.redeem(code));

        // consent given: a new code comes straight back
        ask(core, page, args, "cb_auth_2");
        String second = answer(core, "cb_auth_2");
        assertTrue(second, second.contains("\"__status__\":\"1\""));
        String code2 = new JSONObject(second.substring(second.indexOf("{\"__keep__"), second.lastIndexOf('}') + 1))
                .getJSONObject("__message__").getString("authCode");
        assertEquals(me, LightAppServices.redeem(code2).uid);
        // A single popup across both calls shows that the second code came without consent being
        // asked again.
        assertEquals(1, LightAppServices.popupsShown(me, "hr_leave_app"));
    }

    /**
     * Builds the message the page's bridge sends. jsonArgs holds the arguments as a string, not a
     * nested object, and the callback id ties the later answer to this call. The prompt's message
     * is nuva:exec and its default value carries the call.
     */
    private void ask(android.webkit.WebView core, String page, JSONObject args, String callbackId) throws Exception {
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.auth.getAuthCode")
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
    }

    /**
     * Polls until the latest evaluated script names the callback id, then returns it with every \"
     * turned into a plain quote so the embedded JSON parses. Only the latest script is read, so
     * each call's answer has to be read before the next call is made.
     */
    private String answer(android.webkit.WebView core, String callbackId) {
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        return shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
    }

    /**
     * Walks depth-first, parent before children, and the first match wins; the text must equal the
     * TextView's whole text, not part of it. Returns null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
     * Same walk, but by type: the root itself counts, and the first instance found depth-first is
     * returned, or null if there is none.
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
