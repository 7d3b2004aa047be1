/*
 * Two tests exercise the permission helper. The first logs Ned in, denies the camera, opens a web
 * page and sends a permission request into the page's JavaScript bridge through the web chrome
 * client's prompt hook. It then answers the request itself, turning off the rationale and handing
 * a denial to the helper's fragment, after which the page's callback and the settings dialog are
 * checked. The second calls AvoidOnRequest directly on a bare activity with an overlay permission
 * and expects its result callback to report RESULT_CANCELED. Tests run in name order, so
 * refusedForGood runs before settingsPage, because r sorts before s.
 */
package com.alibaba.android.dingtalk.permission.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.permission.compat.avoid.AvoidOnRequestCallback;
import com.alibaba.android.dingtalk.permission.compat.avoid.v4.AvoidOnRequest;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * The refusal branch: a page asks for the camera through the app's permission helper
 * (internal.permission.requestPermissions) and the user refuses in the system prompt with "don't ask
 * again": the helper tells the page it is refused for good and shows the dialog that names the
 * permission and leads to the settings.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the log-in case needs to run first in the JVM
public class NeverAskPermissionTest {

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

    // Refused with "don't ask again" -> never-ask answer and the go-to-settings dialog
    @Test
    public void refusedForGoodShowsTheSettingsDialog() throws Exception {
        LwpServer.addUser("13900004348", "secret1", "Ned");
        HomeActivity home = driver.logInToHome("13900004348", "secret1");
        assertNotNull("not logged in", home);
        // Denied before the page asks, so the camera is not held when the request arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        String page = "https://video.example.test/scan.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The core view is cast to the platform WebView so Robolectric's shadow can reach its
        // chrome client and its last evaluated script.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        JSONObject camera = new JSONObject().put("permissions", new JSONArray().put(Manifest.permission.CAMERA));
        // The bridge call nests the helper's api inside a callHandler call; its arguments travel
        // as a JSON string, and callbackId is the tag the later answer must carry.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "internal.permission.requestPermissions")
                        .put("jsonArgs", camera.toString())
                        .put("callbackId", "cb_never_48"));
        // The bridge call goes in as the prompt's default value, with nuva:exec as the message;
        // the final result argument is null.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("no system prompt", driver.idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != null));
        // The request code is kept so the answer below matches the request the helper made.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // the system would no longer explain it: the user ticked "don't ask again" and refused
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // The helper's fragment is found by its tag; calling its result method delivers the answer
        // the system would give after the prompt.
        Fragment asker = activity.getSupportFragmentManager().findFragmentByTag("AvoidOnRequest");
        assertNotNull("nobody waits for the answer", asker);
        asker.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue("the page was not told", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            // Both the callback tag and the never-ask text must appear in the same evaluated
            // script.
            return js != null && js.contains("cb_never_48") && js.contains("permission onNeverAsk");
        }));
        assertTrue("no settings dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The actual text doubles as the failure message, showing what the dialog said.
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Never ask message: "));
        TextView settings = dialog.findViewById(android.R.id.button1);
        // button1 is the dialog's positive button, which must read the go-to-settings string.
        assertEquals(activity.getString(R.string.dt_common_go_setting), settings.getText().toString());
    }

    // a settings page the phone cannot open still answers the request, as cancelled
    @Test
    public void settingsPageThatCannotOpenAnswersCancelled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        // With activity checking on, starting an intent that no activity can handle throws, which
        // is how the settings page fails to open here.
        shadowOf(activity.getApplication()).checkActivities(true);
        // MIN_VALUE marks no answer at all, so it cannot be mistaken for RESULT_CANCELED, which is
        // 0.
        int[] answer = {Integer.MIN_VALUE};
        AvoidOnRequest.requestPermissions(activity, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 7,
                new AvoidOnRequestCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    }

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        answer[0] = resultCode;
                    }
                });
        // Checked with no idling, so the cancelled answer must come back within the
        // requestPermissions call itself.
        assertEquals(Activity.RESULT_CANCELED, answer[0]);
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match, or null when no view in the tree has the type.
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
