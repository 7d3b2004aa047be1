/*
 * Checks two launcher bridge calls from a web page against a package that the test registers with
 * Robolectric's package manager. The app is installed before login. The page is then opened in the
 * common web view, and each bridge request goes through call, which waits for the answer script
 * with the matching callback id. The record of started activities is emptied before launching, so
 * the next entry can be compared with the registered launcher activity. A launch request for an
 * absent package comes last and must answer false.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import standin.server.LwpServer;

/**
 * A page asks which of some apps are installed (device.launcher.checkInstalledApps) and
 * starts one of them (device.launcher.launchApp): only the installed packages come back, the
 * installed app's launcher activity is started, and a package that is not installed gives false.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLaunchAppTest {

    /**
     * Package of the only app the test installs; its launcher activity is this name plus
     * .MainActivity.
     */
    private static final String MAPS = "com.example.maps";

    private AppDriver driver;
    /**
     * Counts bridge calls so each one gets a distinct callback id, cb_launch_1, cb_launch_2 and so
     * on, which the wait in call matches on.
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

    // device.launcher.checkInstalledApps lists installed apps; launchApp starts one
    @Test
    public void pageChecksAndLaunchesInstalledApp() throws Exception {
        // Registered before login, so the package manager knows the app when the page asks about
        // it.
        installWithLauncher(MAPS, MAPS + ".MainActivity");
        LwpServer.addUser("13800004031", "secret1", "Lance");
        HomeActivity home = driver.logInToHome("13800004031", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://trip.example.test/plan.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        JSONObject installed = call(core, page, "device.launcher.checkInstalledApps",
                new JSONObject().put("apps", new JSONArray().put("com.example.absent").put(MAPS)));
        JSONArray list = installed.getJSONArray("installed");
        assertEquals(installed.toString(), 1, list.length());
        assertEquals(MAPS, list.getString(0));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Reads away every activity start recorded during login and page opening, so the next
        // entry read after launchApp is the one that launchApp caused.
        while (app.getNextStartedActivity() != null) {
            // forget what was started before
        }
        JSONObject launched = call(core, page, "device.launcher.launchApp", new JSONObject().put("app", MAPS));
        assertTrue(launched.toString(), launched.getBoolean("result"));
        Intent started = app.getNextStartedActivity();
        assertNotNull("nothing was started", started);
        // The started intent must name exactly the launcher activity that installWithLauncher
        // registered.
        assertEquals(new ComponentName(MAPS, MAPS + ".MainActivity"), started.getComponent());

        JSONObject missing = call(core, page, "device.launcher.launchApp",
                new JSONObject().put("app", "com.example.absent"));
        // A package that is not installed answers result false; call has already required status
        // "1", so this is a normal answer, not a failed call.
        assertFalse(missing.toString(), missing.getBoolean("result"));
    }

    /**
     * Registers a package together with one exported activity that has a MAIN action and LAUNCHER
     * category filter, the kind of activity a launch-intent lookup for a package resolves to.
     */
    private static void installWithLauncher(String pkg, String activityName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, activityName);
        // Adds the activity only if the package manager lacks it and returns its info either way,
        // so it can be marked exported.
        ActivityInfo activityInfo = pm.addActivityIfNotPresent(main);
        activityInfo.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // Each call gets a new callback id from the counter, so an answer left over from an
        // earlier call cannot satisfy the wait.
        String callbackId = "cb_launch_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // The bridge request is passed as the prompt's default value with nuva:exec as the
        // message, as the page's script would send it.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // Takes the text from the first {"__keep__ up to the last );}catch, which is the answer
        // object that the script hands to the callback.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        return answer.getJSONObject("__message__");
    }

    /**
     * Depth-first search from the given view through its children in order; returns the first
     * match of the type, or null.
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
