/*
 * Runs a share round trip. A page calls biz.util.getShareToken over the bridge, and the test
 * parses the token out of the evaluated answer script. The test then opens the partner app's
 * share-callback link as an outside VIEW intent. openLink resolves that intent the way the system
 * would, starts the screen that takes it, and drains the started activities until BokuiActivity
 * appears. Opening that screen must start CommonWebViewActivity with the original url, full query
 * included. The signing key set in setUp has to be in place before log-in so that the server's
 * signed answers are accepted.
 */
package com.alibaba.lightapp.runtime.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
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

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A page shares itself with a callback token (biz.util.getShareToken: the server vets the
 * url and issues a token that stands for it). When the partner app opens the app's share-callback
 * link with that token (page/openThirdLink?qg_open_token=...), the runtime service turns the token
 * back into the url (getTransferUrlByToken) and the shared page opens in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTokenTest {

    private AppDriver driver;
    /**
     * Kept for the package manager lookups and for the shadow's queue of started activities in
     * openLink.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the app checks the server's signed answers with the server's public key
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Share token from the page, token link from the partner app opens the shared page
    @Test
    public void sharedTokenOpensTheSharedPage() throws Exception {
        long me = LwpServer.addUser("13800004017", "secret1", "Tina");
        HomeActivity home = driver.logInToHome("13800004017", "secret1");
        assertNotNull("not logged in", home);
        // The query string is part of the url and must survive the token round trip unchanged.
        String page = "https://news.example.test/article/17.html?from=feed";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // The share arguments go as a JSON string in jsonArgs; the fixed callback id lets the wait
        // pick out this answer.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.util.getShareToken")
                        .put("jsonArgs", new JSONObject().put("url", page).put("title", "Article 17").toString())
                        .put("callbackId", "cb_share_17"));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("the page got no token", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_share_17");
        }));
        // Unescapes quotes so that the embedded JSON can be parsed.
        String js = shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
        // Cuts the JSON object out of the surrounding script, from the first {"__keep__ to the
        // last closing brace.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf('}') + 1));
        assertEquals(js, "1", answer.getString("__status__"));
        String token = answer.getJSONObject("__message__").getString("token");
        // Besides the status, the message's own code must be "0" for the token to count as issued.
        assertEquals("0", answer.getJSONObject("__message__").getString("code"));
        // The server ties the token to the user who asked for it.
        assertEquals(Long.valueOf(me), LightAppServices.sharerOf(token));

        // the partner app opens the share callback link with the token
        Intent router = openLink("dtxuexi://appclient/page/openThirdLink?qg_open_token=" + token, BokuiActivity.class);
        // Opening this screen is what hands the token to the runtime service for turning back into
        // a url.
        driver.open(BokuiActivity.class, router);
        Intent shared = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the shared page did not open", shared);
        // The round trip succeeds only if the exact url string shared earlier comes back as the
        // page's url extra.
        assertEquals(page, shared.getStringExtra("url"));
    }

    /** Sends the link the way another app does; the screen the app then starts, as the system resolves it. */
    private Intent openLink(String url, Class<? extends Activity> expected) {
        // An implicit VIEW intent, just as another app would send for this link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // MATCH_DEFAULT_ONLY mirrors how the system resolves an implicit start; a null result
        // means the manifest has no screen for this scheme.
        ResolveInfo entry = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no screen takes " + url, entry);
        driver.open(XuexiSchemeTransferActivity.class,
                new Intent(link).setComponent(new ComponentName(app, entry.activityInfo.name)));
        // A one-slot array so that the wait lambda can hand back the match.
        Intent[] found = new Intent[1];
        driver.idleUntil(() -> {
            Intent started;
            // Drains started activities in order; the ones that do not match are taken off the
            // queue and dropped.
            while (found[0] == null && (started = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName target = started.getComponent();
                // An intent with no component is resolved through the package manager to find its
                // target.
                if (target == null) {
                    ResolveInfo r = app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
                    target = r == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                }
                if (target != null && expected.getName().equals(target.getClassName())) {
                    // A copy with an explicit component, so that driver.open can build the
                    // expected activity from it.
                    found[0] = new Intent(started).setComponent(target);
                }
            }
            return found[0] != null;
        });
        assertNotNull(expected.getSimpleName() + " did not open for " + url, found[0]);
        return found[0];
    }

    /**
     * Depth-first, pre-order search that counts the root itself; it returns the first match or
     * null.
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
