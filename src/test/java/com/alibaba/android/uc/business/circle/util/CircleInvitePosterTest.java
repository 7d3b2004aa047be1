/*
 * Drives the invite card save through the web page bridge. The test grants storage read and write,
 * logs a user in, and opens PAGE in the common web view. It then sends saveSchoolFaceInviteCode
 * with a school name, a description and the invite URL to put in the QR code. The callback message
 * is not checked; the save counts as done when the newest toast reads the success text. openPage,
 * call and find work the same way as in the photo browser test.
 */
package com.alibaba.android.uc.business.circle.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A school circle's invite page asks the app to save its invite card (internal.feeds
 * saveSchoolFaceInviteCode): the app draws the card (school name, description, QR code of the
 * invite) and saves it to the photo album.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleInvitePosterTest {

    /**
     * Used both to open the web view and as the prompt's URL.
     */
    private static final String PAGE = "https://news.mainportal.example/read.html";

    private AppDriver driver;
    /**
     * Counts calls on this instance, so each call gets a callback id it alone waits for.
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

    // Invite page -> saveSchoolFaceInviteCode -> the drawn card is saved to the album
    @Test
    public void invitePageSavesTheInviteCard() throws Exception {
        // Granted on the application's shadow before the page opens, so checks for these
        // permissions pass when the save runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.webkit.WebView core = openPage("13500000721");
        // The returned message is ignored; the toast below is the only sign of success.
        call(core, "internal.feeds.saveSchoolFaceInviteCode", new JSONObject()
                .put("schoolName", "实验中学二一")
                .put("desc", "扫码加入我们的校园圈")
                .put("qrCodeString", "https://circle.mainportal.example/invite?code=721"));
        // The wait polls the newest toast; any other toast text keeps it waiting until idleUntil
        // gives up.
        assertTrue("the card was not saved", driver.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    private android.webkit.WebView openPage(String phone) {
        LwpServer.addUser(phone, "secret1", "Reader");
        // Each phone number makes its own server user, whom the login uses.
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        Bundle extras = new Bundle();
        extras.putString("url", PAGE);
        // The page is opened through the runtime's navigation with its URL in the "url" extra.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        // Any NuvaWebView in the decor tree will do, shown or not.
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The core view is a platform WebView, which its Robolectric shadow can drive.
        return (android.webkit.WebView) webView.getCoreView();
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String api, JSONObject args) throws Exception {
        // For example, the first call of a test gets cb_feeds_1.
        String callbackId = "cb_feeds_" + (++calls);
        // The API and its args, as a JSON string, travel inside a callHandler message for
        // WebViewJavascriptBridge.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // The prompt path is the one a page takes to reach the app, with the JSON as the prompt's
        // default value.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, PAGE, "nuva:exec", call.toString(), null);
        // Only a script that names this callback id ends the wait.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The object is taken from the text between the first {"__keep__ and the last ");}catch".
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        JSONObject message = answer.optJSONObject("__message__");
        // With no __message__, an empty object is returned.
        return message != null ? message : new JSONObject();
    }

    /**
     * Pre-order search of the view tree, with no visibility check; null when nothing matches.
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
