/*
 * Seeds a network for corp-acme, logs in and opens an organisation page in CommonWebViewActivity
 * through the light-app runtime. It then plays the page's biz.alpha.getDevicePwd call by handing a
 * "nuva:exec" prompt straight to the web view's chrome client. The answer is taken from the last
 * JavaScript the shadow web view evaluated and matched by callback id. GuardServices' request log
 * and SsidStorage then show what was asked for and what was kept. find locates the NuvaWebView in
 * the activity's view tree.
 */
package com.alibaba.android.dingtalk.guard;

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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.GuardServices;
import standin.server.LwpServer;
import unnamed.SsidStorage;

/**
 * An organisation's Wi-Fi page asks the app for the organisation's Wi-Fi key
 * (biz.alpha.getDevicePwd): the door-guard service fetches the key and network names from the
 * server, keeps them for the organisation, and tells the page it succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePwdTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Device key of the organisation's Wi-Fi
    @Test
    public void pageGetsTheOrganisationKey() throws Exception {
        LwpServer.addUser("13900004231", "secret1", "Ann");
        // The key acme-wifi-key is what SsidStorage must hold for corp-acme at the end of the
        // test.
        GuardServices.addNetwork("corp-acme", "acme-wifi-key", "ACME-Office", "ACME-Guest");
        HomeActivity home = driver.logInToHome("13900004231", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://oa.portal.example/wifi/index.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // Cast to the platform WebView so Robolectric's shadow can reach its chrome client and the
        // scripts it evaluated.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // The outer object names the bridge and callHandler. Inside, jsonArgs is a JSON string
        // rather than an object, and callbackId is what the answer is matched on.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.alpha.getDevicePwd")
                        .put("jsonArgs", new JSONObject().put("corpId", "corp-acme").toString())
                        .put("callbackId", "cb_pwd_41"));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        // Polls until the last evaluated script names cb_pwd_41, so an earlier script for another
        // callback does not count.
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_pwd_41");
        }));
        // The answer's JSON is escaped inside the script, so escaped quotes are turned back into
        // plain ones before matching "__status__":"1".
        String js = shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
        assertTrue(js, js.contains("\"__status__\":\"1\""));
        // the page's request for its organisation (the log-in's own fetch for all comes first)
        List<String> requests = GuardServices.keyRequests();
        // Only the last request is checked, and an empty log would make the index -1 and throw.
        assertEquals("corp-acme", requests.get(requests.size() - 1));
        assertEquals("acme-wifi-key", SsidStorage.getInstance().getPsk("corp-acme"));
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first match in
     * child order, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
