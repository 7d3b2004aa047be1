/*
 * Walks one permission round trip for a page without a real system dialog. CAMERA is denied on the
 * application shadow before the page opens, and hasSelfPermissions must then answer false. After
 * requestPermissions, the test waits until the activity shadow records a request whose first
 * permission is CAMERA, grants CAMERA on the shadow, and delivers the result to the fragment
 * tagged AvoidOnRequest with the recorded request code. Only then is the pending request's answer
 * awaited, and a second check must answer true. send and answer are separate so that a call can be
 * sent well before its answer is awaited.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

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
 * internal.permission: a page that records video checks whether the app holds the camera
 * permission (hasSelfPermissions: false), asks for it (requestPermissions: the system prompt is
 * raised for exactly that permission), and once the user allows it the page's request succeeds
 * and a new check answers true.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePermissionTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private AppDriver driver;
    /**
     * Counter for callback ids; the pre-increment starts them at cb_perm_1, and every call gets a
     * new one.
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

    // internal.permission checks and requests an Android permission for the page
    @Test
    public void pageChecksAndRequestsCameraPermission() throws Exception {
        LwpServer.addUser("13800004049", "secret1", "Perm");
        HomeActivity home = driver.logInToHome("13800004049", "secret1");
        assertNotNull("not logged in", home);
        // Denied before the page opens, so the first check starts from a known state.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String page = "https://video.example.test/record.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // The same arguments serve both actions: a permissions array holding only CAMERA.
        JSONObject camera = new JSONObject().put("permissions", new JSONArray().put(Manifest.permission.CAMERA));

        // Here __message__ is the boolean itself, so getBoolean is read straight from the answer
        // object.
        assertFalse(answer(core, send(core, page, "internal.permission.hasSelfPermissions", camera)).getBoolean("__message__"));

        // Only the id is kept; this call's answer is awaited after the permission result has been
        // delivered.
        String request = send(core, page, "internal.permission.requestPermissions", camera);
        // The null check keeps the lambda from throwing while no request has been recorded yet;
        // the wait passes once the first requested permission is CAMERA.
        assertTrue("no system prompt", driver.idleUntil(() ->
                Manifest.permission.CAMERA.equals(shadowOf(activity).getLastRequestedPermission() == null ? null
                        : shadowOf(activity).getLastRequestedPermission().requestedPermissions[0])));
        // The request code is taken from the recorded request so that the result delivered below
        // matches it.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // the user allows it in the system prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is handed by hand to the fragment that made the request, found by its tag;
        // the grant on the shadow comes first, so a permission check made inside the callback
        // already sees CAMERA granted.
        Fragment asker = activity.getSupportFragmentManager().findFragmentByTag("AvoidOnRequest");
        assertNotNull("nobody waits for the answer", asker);
        asker.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Waits for the request's answer and checks only its status of 1; its message is not
        // inspected.
        answer(core, request);

        // A fresh check after the grant must answer true.
        assertTrue(answer(core, send(core, page, "internal.permission.hasSelfPermissions", camera)).getBoolean("__message__"));
    }

    /** The page's bridge call; its callback id. */
    private String send(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // The id is cb_perm_ plus the next counter value.
        String callbackId = "cb_perm_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Returns as soon as the call is handed to the chrome client, without idling; answer does
        // the waiting.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        return callbackId;
    }

    /** The answer the page's callback gets. */
    private JSONObject answer(android.webkit.WebView core, String callbackId) throws Exception {
        // Polls until the latest evaluated script names the id; once a later call has been
        // answered, an earlier id would no longer match.
        assertTrue("the page got no answer to " + callbackId, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Cuts the JSON between {"__keep__ and the closing );}catch out of the port call, and
        // returns the whole answer with both __status__ and __message__, so callers pick the field
        // they need.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        return answer;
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
