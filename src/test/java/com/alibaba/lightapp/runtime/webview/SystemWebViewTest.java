package com.alibaba.lightapp.runtime.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A module asks the runtime service for a plain system web view: it gets one set up for
 * pages (script, storage, no saved passwords, media without a tap) without the platform's risky
 * script bridges, and its destroy takes it off the screen before the platform's teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemWebViewTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The system web view a module gets
    @Test
    public void moduleGetsPlainSystemWebView() {
        LwpServer.addUser("13800004008", "secret1", "Sys");
        HomeActivity home = driver.logInToHome("13800004008", "secret1");
        assertNotNull("not logged in", home);

        WebView web = LightAppRuntimeReverseInterface.getInterfaceImpl().createSystemWebView(home);
        assertTrue(web instanceof DingSystemWebView);
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getSavePassword());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        for (String risky : new String[]{"searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"}) {
            assertNull(risky + " is still reachable", shadowOf(web).getJavascriptInterface(risky));
        }

        FrameLayout host = new FrameLayout(home);
        host.addView(web);
        web.loadUrl("https://docs.example.test/4008.html");
        assertEquals("https://docs.example.test/4008.html", shadowOf(web).getLastLoadedUrl());
        web.destroy();
        assertEquals(View.GONE, web.getVisibility());
        assertNull("still on the screen", web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
