/*
 * Seeds a network only for corp-mesh, logs in, opens an organisation page and plays two
 * biz.alpha.addWdsDevice calls through the call helper. The corp-mesh call must succeed and appear
 * in GuardServices.networking(). The corp-none call must return the server's reason and leave that
 * list unchanged. Each call uses its own callback id because the helper waits for the last
 * evaluated script that mentions it. find locates the NuvaWebView the calls go to.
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

/**
 * The access points' own discovery runs on Wi-Fi and a native library, a host the test leaves
 * out: an organisation's network page asks the app to add mesh devices
 * (biz.alpha.addWdsDevice): the door-guard service starts the organisation's wireless networking on
 * the server and tells the page; for an organisation without Wi-Fi the page gets the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class WdsNetworkingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.alpha.addWdsDevice starts the corp's wireless networking
    @Test
    public void pageStartsTheOrganisationMesh() throws Exception {
        LwpServer.addUser("13900004343", "secret1", "Wes");
        // corp-none is never added, which is what sends the second call down the failure path.
        GuardServices.addNetwork("corp-mesh", "mesh-key", "MESH-Office");
        HomeActivity home = driver.logInToHome("13900004343", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://oa.portal.example/wifi/mesh.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // Cast so that Robolectric's shadow can reach the chrome client and the scripts it
        // evaluated.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        String js = call(core, page, "corp-mesh", "cb_wds_1");
        assertTrue(js, js.contains("\"__status__\":\"1\""));
        // The success is checked on the server's record as well as in the page's answer.
        assertEquals(List.of("corp-mesh"), GuardServices.networking());

        // A distinct callback id is used so the wait cannot accept the first answer, which stays
        // the last evaluated script until the second one arrives.
        js = call(core, page, "corp-none", "cb_wds_2");
        assertTrue(js, js.contains("the organisation has no Wi-Fi"));
        // The list still holds only corp-mesh, so the failed call started nothing on the server.
        assertEquals(List.of("corp-mesh"), GuardServices.networking());
    }

    /** The page's biz.alpha.addWdsDevice call; the answer its callback gets. */
    private String call(android.webkit.WebView core, String page, String corpId, String callbackId) throws Exception {
        // jsonArgs holds the organisation id as a JSON string, nested inside the callHandler args
        // together with the api name and the callback id.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.alpha.addWdsDevice")
                        .put("jsonArgs", new JSONObject().put("corpId", corpId).toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // A missing answer fails the test here, inside the helper, rather than being returned to
        // the caller.
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        // Escaped quotes are turned back into plain ones, so callers can match "__status__":"1" or
        // the reason text directly.
        return shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
    }

    /**
     * Searches depth-first, checking a view before its children, and returns the first match in
     * child order, or null.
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
