/*
 * Installs a package whose app.json lists pages/index but contains no page file. It is opened
 * through the proxy screen into the container, as in the container test. The PAGE_NOT_FOUND error
 * code must then appear among the visible texts. Navigator.reloadPage is called through the
 * runtime instance's bridge and must answer with an empty success while the call runs. After that,
 * the error code must be shown again.
 */
package com.taobao.windmill.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.app.api.AppInfoModel;
import com.alibaba.lightapp.runtime.weex.RuntimeWeex;
import com.alibaba.lightapp.runtime.weex.RuntimeWindmill;
import com.alibaba.lightapp.runtime.weex.activity.DDWMLActivity1;
import com.taobao.windmill.bundle.alive.AppProxyActivity;
import com.taobao.windmill.bundle.container.common.WMLError;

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
 * A Weex mini-app page whose file is missing shows the error page; reloading it (Navigator
 * reloadPage) shows the error page again rather than a blank page.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexMiniAppReloadTest {

    /**
     * Created in the test body and stopped in tearDown.
     */
    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void reloadingAMissingPageShowsTheErrorAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        LwpServer.addUser("13700001003", "secret1", "Bob");
        assertNotNull(driver.logInToHome("13700001003", "secret1"));
        File pkg = new File(app.getFilesDir(), "wml/3002");
        // Only app.json is written; the missing pages/index file is what leads to the error page.
        write(pkg, "app.json", "{\"pages\":[\"pages/index\"],\"window\":{\"navigationBarTitleText\":\"Stock\"}}");
        AppInfoModel info = new AppInfoModel();
        info.app_id = "3002";
        info.name = "Stock Desk";
        info.version = "1.0.0";
        info.package_url = "http://127.0.0.1:9/3002.zip";
        ((AppInfoServiceFactory.LocalAppInfoService) AppInfoServiceFactory.getInstance()).install(info, pkg.getPath());

        RuntimeWeex.init();
        // Both runtimes are started before the proxy screen opens.
        RuntimeWindmill.init();
        Intent intent = WMLRuntime.createIntent(Uri.parse("https://mini.example/app?_wml_code=3002&_wml_path=pages/index"), false);
        intent.setClass(app, AppProxyActivity.class);
        driver.open(AppProxyActivity.class, intent);
        // The container is opened from the intent that the proxy screen started.
        DDWMLActivity1 container = driver.open(DDWMLActivity1.class, driver.waitForActivity(DDWMLActivity1.class));
        // The code comes from the enum rather than a literal, so the check follows whatever text
        // the enum holds.
        String code = WMLError.ErrorType.PAGE_NOT_FOUND.errorCode;
        assertTrue("the error page did not show", driver.idleUntil(() -> shownTexts(container).contains(code)));

        // A one-element array, so the anonymous callback can hand its answer back.
        String[] answer = new String[1];
        // reloadPage is given no arguments.
        Map<String, Object> args = new HashMap<>();
        container.getRuntimeInstance().callBridge("Navigator", "reloadPage", args, new BridgeCallback(container, "pages/index") {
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
        // "success:" means the callback ran before callBridge returned, with an empty-string
        // result. A null result would read "success:null", and no callback at all leaves null.
        assertEquals("success:", answer[0]);
        // After the reload, the error code must again be among the visible texts.
        assertTrue("the reloaded page shows no error", driver.idleUntil(() -> shownTexts(container).contains(code)));
    }

    private static List<String> shownTexts(DDWMLActivity1 container) {
        List<String> texts = new ArrayList<>();
        collect(container.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Skips any view that is not VISIBLE together with its children, and collects the text of each
     * visible TextView.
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
     * Creates parent folders as needed and overwrites any existing file.
     */
    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
