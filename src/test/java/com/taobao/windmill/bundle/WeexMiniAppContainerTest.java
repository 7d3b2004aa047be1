/*
 * Logs in, writes a two-page mini-app package into the files folder and registers it with the
 * local app-info service. It then starts the Weex and Windmill runtimes and opens the proxy screen
 * with an intent built from a _wml_code/_wml_path URL, then opens the container that the proxy
 * starts. Bridge calls go through the container's runtime instance with a callback that records
 * the answer as text. Pushing the detail page must end with an H5 fragment loading that page's
 * h5Url on a stack two deep. Helpers collect the visible texts and find a WebView in a view tree.
 */
package com.taobao.windmill.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.app.api.AppInfoModel;
import com.alibaba.lightapp.runtime.weex.RuntimeWeex;
import com.alibaba.lightapp.runtime.weex.RuntimeWindmill;
import com.alibaba.lightapp.runtime.weex.activity.DDWMLActivity1;
import com.taobao.windmill.bundle.alive.AppProxyActivity;
import com.taobao.windmill.bundle.container.router.fragment.WMH5PageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppInfoServiceFactory;
import unnamed.BridgeCallback;
import unnamed.WMLRuntime;

import standin.server.LwpServer;

/**
 * A Weex mini-app opens through the proxy screen in its container (the app's route to it,
 * EntryChooser.startWeexPage, is off in the first commit, so the test does what WMLUrlHandler does
 * past its switch). The container reads the installed package's app.json, shows the window title,
 * asks the Weex engine (a host) to render each page, and takes the engine stand-in's "degrade to
 * H5" answer: the loading screen goes away, and a page with an H5 version shows that in its place.
 * Bridge calls are handed in as the engine hands them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexMiniAppContainerTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void miniAppShowsItsPagesAndAnswersItsBridges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The driver is made here rather than in a setUp method, and tearDown stops it.
        driver = new AppDriver(app);
        LwpServer.addUser("13700001002", "secret1", "Alice");
        assertNotNull(driver.logInToHome("13700001002", "secret1"));
        // the package as installed on the device
        File pkg = new File(app.getFilesDir(), "wml/3001");
        // pages mixes a plain path with an object. The object gives the detail page an h5Url and
        // its own title, "Detail", which overrides the app-wide "Orders".
        write(pkg, "app.json", "{\"pages\":[\"pages/index\",{\"path\":\"pages/detail\","
                + "\"h5Url\":\"http://127.0.0.1:9/detail.html\",\"window\":{\"navigationBarTitleText\":\"Detail\"}}],"
                + "\"window\":{\"navigationBarTitleText\":\"Orders\"}}");
        // Both page files are written so the pages exist in the package; their content is a single
        // comment line.
        write(pkg, "pages/index.js", "// weex bundle");
        write(pkg, "pages/detail.js", "// weex bundle");
        AppInfoModel info = new AppInfoModel();
        // The id matches the folder name and the _wml_code in the URL opened below.
        info.app_id = "3001";
        info.name = "Order Desk";
        info.version = "1.0.2";
        info.package_url = "http://127.0.0.1:9/3001.zip";
        ((AppInfoServiceFactory.LocalAppInfoService) AppInfoServiceFactory.getInstance()).install(info, pkg.getPath());

        // the app's entry to Weex apps is off: the engines are set up as WMLUrlHandler does, and the
        // proxy screen is opened by class
        RuntimeWeex.init();
        // Both runtimes are initialised before the intent is built and the proxy screen opens.
        RuntimeWindmill.init();
        // _wml_code picks app 3001 and _wml_path picks its first page.
        Intent intent = WMLRuntime.createIntent(Uri.parse("https://mini.example/app?_wml_code=3001&_wml_path=pages/index"), false);
        // setClass replaces whatever component createIntent chose, so the proxy activity receives
        // the intent.
        intent.setClass(app, AppProxyActivity.class);
        driver.open(AppProxyActivity.class, intent);
        // waitForActivity only returns the intent the proxy started, so the container is opened
        // explicitly on the next line.
        Intent started = driver.waitForActivity(DDWMLActivity1.class);
        DDWMLActivity1 container = driver.open(DDWMLActivity1.class, started);

        // The title alone is not enough: the loading view must also be GONE, or it could still
        // cover the page.
        assertTrue("the home page did not show", driver.idleUntil(() -> shownTexts(container).contains("Orders")
                && container.getAppLoadingView().getView().getVisibility() == View.GONE));

        // call() turns the result into text, so "success:null" means a null result, while
        // "success:" means an empty string.
        assertEquals("success:null", call(container, "NavigatorBar", "setTitle", "title", "My orders"));
        // No idling happens between the call and this check, so the title change is expected at
        // once.
        assertTrue(shownTexts(container).contains("My orders"));
        assertEquals("success:", call(container, "MemoryStorage", "setItem", "key", "cart", "value", "3 items"));
        // getItem returns the value stored by the setItem call just before.
        assertEquals("success:3 items", call(container, "MemoryStorage", "getItem", "key", "cart"));

        // The path is the detail page's path from app.json, not a URL.
        assertEquals("success:", call(container, "Navigator", "push", "url", "pages/detail"));
        assertTrue("the detail page did not fall back to its H5 version", driver.idleUntil(() ->
                container.getRouter().stack.current() instanceof WMH5PageFragment
                        && shownTexts(container).contains("Detail")));
        Fragment detail = container.getRouter().stack.current();
        // Two entries: the home page underneath and the detail page on top.
        assertEquals(2, container.getRouter().stack.size());
        // Robolectric's WebView shadow records the requested URL, so only the URL is compared and
        // nothing is fetched.
        assertEquals("http://127.0.0.1:9/detail.html", shadowOf(webView(detail.getView())).getLastLoadedUrl());
        // collect skips views that are not visible, so the home page's changed title must be
        // hidden or gone.
        assertFalse("the home page still shows", shownTexts(container).contains("My orders"));
    }

    /**
     * params are key/value pairs, so ("key","cart","value","3 items") gives {key=cart, value=3
     * items}. An odd count throws at params[i + 1]. The one-element array lets the anonymous
     * callback hand back its answer. Because answer[0] is read right after callBridge returns,
     * only a callback run during the call is seen; otherwise the result is null. Every call is
     * tagged with "pages/index", even after the push.
     */
    private static String call(DDWMLActivity1 container, String bridge, String method, String... params) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            args.put(params[i], params[i + 1]);
        }
        String[] answer = new String[1];
        container.getRuntimeInstance().callBridge(bridge, method, args, new BridgeCallback(container, "pages/index") {
            @Override
            public void success(Object result) {
                answer[0] = "success:" + result;
            }

            @Override
            public void fail(Object result) {
                answer[0] = "fail:" + result;
            }

            @Override
            public void sendEvent(String event, Map<String, Object> data) {
            }
        });
        return answer[0];
    }

    /**
     * Builds a new list on each call, so every poll sees the current screen.
     */
    private static List<String> shownTexts(DDWMLActivity1 container) {
        List<String> texts = new ArrayList<>();
        collect(container.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * An INVISIBLE or GONE view ends the walk for its whole subtree, so a VISIBLE TextView under a
     * hidden parent is not collected.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the first WebView found depth-first, or null if the tree has none.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Creates missing parent folders, so "pages/index.js" also makes pages/. An existing file is
     * overwritten.
     */
    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
