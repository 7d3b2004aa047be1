/*
 * Exercises util.domainStorage end to end through real page openings. Each bridge call opens a
 * fresh CommonWebViewActivity through the runtime service's navToCommonWebView, finds the page's
 * NuvaWebView, and hands it the call the way the page's script would, through the chrome client's
 * prompt hook. It then waits for the evaluated script that carries the call's callback id. The
 * test writes on one host, then reads on a second host and on another page of the first host, and
 * finally reads through the runtime service's callback API. The calls counter is the only state
 * shared between these steps; it keeps every callback id distinct so that each wait can recognise
 * its own answer.
 */
package com.alibaba.lightapp.runtime.plugin.util;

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
import com.alibaba.wukong.Callback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.LwpServer;

/**
 * A page keeps a value with util.domainStorage.setItem; a later page of the same
 * host reads it back, a page of another host does not see it, and another module reads it through
 * the runtime service's getDomainStorageItem (scoped by host).
 */
@RunWith(RobolectricTestRunner.class)
public class DomainStorageTest {

    private AppDriver driver;
    /**
     * Counts bridge calls made by this test instance; JUnit builds a new instance per test, so ids
     * restart at cb_storage_1 in each test.
     */
    private int calls;

    @Before
    public void setUp() {
        // A fresh driver per test, stopped again in tearDown, so no app state carries from one
        // test to the next.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Domain storage is kept per host and shared with the runtime service
    @Test
    public void valueKeptPerHostAndSharedWithRuntimeService() throws Exception {
        LwpServer.addUser("13800004034", "secret1", "Stella");
        HomeActivity home = driver.logInToHome("13800004034", "secret1");
        assertNotNull("not logged in", home);

        String cart = "https://shop.example.test/cart.html";
        // The value is saved from the cart page of shop.example.test; later reads differ only in
        // host or path.
        String saved = call(home, cart, "util.domainStorage.setItem",
                new JSONObject().put("name", "draft").put("value", "3 pencils"));
        assertTrue(saved, saved.contains("\"__status__\":\"1\""));

        String other = call(home, "https://other.example.test/index.html", "util.domainStorage.getItem",
                new JSONObject().put("name", "draft"));
        // A key unknown to the other host comes back as an empty value, not as an error status.
        assertTrue(other, other.contains("\"value\":\"\""));

        // Same host, different path: the stored value is visible, so the scope is the host alone
        // and not the page.
        String again = call(home, "https://shop.example.test/checkout.html", "util.domainStorage.getItem",
                new JSONObject().put("name", "draft"));
        assertTrue(again, again.contains("\"value\":\"3 pencils\""));

        // Starts null and is set by whichever callback method fires, so the idle wait below can
        // tell that an answer arrived.
        AtomicReference<String> fromService = new AtomicReference<>();
        // The service takes the bare host, with no scheme or path, as its scope key.
        LightAppRuntimeReverseInterface.getInterfaceImpl().getDomainStorageItem("shop.example.test", "draft",
                new Callback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        fromService.set(value);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // Failures are written as text so that the wait ends and assertEquals
                        // shows the error instead of timing out.
                        fromService.set("error " + code + " " + reason);
                    }

                    @Override
                    public void onProgress(String value, int progress) {
                    }
                });
        // idleUntil returns false when the answer never comes, which fails here with this message.
        assertTrue("the service did not answer", driver.idleUntil(() -> fromService.get() != null));
        assertEquals("3 pencils", fromService.get());
    }

    /** Opens the page as other modules do (navToCommonWebView) and makes its bridge call; returns the script of the answer. */
    private String call(HomeActivity home, String page, String api, JSONObject args) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // Opens the page the same way other modules do, so each call gets its own new activity and
        // web view.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        // waitForActivity only yields the started Intent; driver.open builds and runs the activity
        // from it.
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The platform WebView underneath is needed so that Robolectric's shadow can reach its
        // chrome client and the scripts it evaluated.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // Pre-increment, so the first call in a test uses cb_storage_1.
        String callbackId = "cb_storage_" + (++calls);
        // The bridge envelope carries the api's own arguments as a JSON string in jsonArgs, not as
        // a nested object.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // The envelope goes in the prompt's default-value slot with the nuva:exec message, as a
        // page's script would send it.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // Only the last evaluated script is checked, and it must mention this call's own callback
        // id.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        // Unescapes quotes so that callers can search for plain fragments; for example \"value\"
        // becomes "value".
        return shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
    }

    /**
     * Depth-first, pre-order search that counts the root itself; it returns the first match or
     * null when none is found.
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
