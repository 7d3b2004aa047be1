/*
 * Drives the preload lifecycle through the runtime service. preloadPage builds the page,
 * PreloadManager hands out the off-screen layout, and navToPreloadPage opens it in a
 * CommonWebViewActivity. recyclePreloadPage then releases it. The same PreloadModel is the key for
 * every step, and the page status read before and after opening tells whether the page is off
 * screen or shown. Opening must reuse the very NuvaWebView instance that was loaded off screen.
 */
package com.alibaba.lightapp.runtime.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * Another module asks the runtime service to preload a page: the page is built and loaded
 * off screen (once per host and preload id); opening it later shows that same warm page, and the
 * module can then give it up.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePreloadTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A preloaded page is loaded before it is opened, and opening shows it
    @Test
    public void preloadedPageIsShownWarm() {
        LwpServer.addUser("13800004011", "secret1", "Pre");
        HomeActivity home = driver.logInToHome("13800004011", "secret1");
        assertNotNull("not logged in", home);
        LightAppRuntimeReverseInterface runtime = LightAppRuntimeReverseInterface.getInterfaceImpl();

        String url = "https://board.example.test/preload/today.html";
        PreloadModel model = new PreloadModel();
        model.setUrl(url);
        model.setPreloadId("4011");
        // The first preload of this url and id answers 200.
        assertEquals("not preloaded", 200, runtime.preloadPage(model));
        // Repeating the same model answers 304, because at most one preload exists per host and
        // preload id.
        assertEquals("preloaded twice", 304, runtime.preloadPage(model));

        // Looks up the warm layout by the same model that was preloaded.
        RuntimeWebViewLayout warm = (RuntimeWebViewLayout) PreloadManager.getInstance().getPreloadView(model);
        assertNotNull("no preloaded page", warm);
        NuvaWebView warmView = (NuvaWebView) warm.getWebView();
        android.webkit.WebView core = (android.webkit.WebView) warmView.getCoreView();
        // The url is loaded without any activity open; the check is the shadow's last loaded url.
        assertTrue("the page was not loaded off screen",
                driver.idleUntil(() -> url.equals(shadowOf(core).getLastLoadedUrl())));
        // Status 1 marks the page while it is still off screen, and 2 marks it once it is shown,
        // as asserted below.
        assertEquals("not an off-screen page", 1, runtime.getPageStatus(warmView));

        assertEquals(200, runtime.navToPreloadPage(home, model));
        Intent open = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the page was not opened", open);
        CommonWebViewActivity page = driver.open(CommonWebViewActivity.class, open);
        NuvaWebView shown = PageCalls.find(page.getWindow().getDecorView(), NuvaWebView.class);
        // Identity, not equality: the opened activity must host the warm web view itself, not a
        // new one.
        assertSame("the opened page is not the preloaded one", warmView, shown);
        assertEquals("the page is not on screen", 2, runtime.getPageStatus(shown));

        // The first recycle gives the page up and returns true; the second finds nothing kept and
        // returns false.
        assertTrue(runtime.recyclePreloadPage(model));
        assertFalse("still kept", runtime.recyclePreloadPage(model));
    }
}
