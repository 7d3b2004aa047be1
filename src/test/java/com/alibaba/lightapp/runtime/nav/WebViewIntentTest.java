package com.alibaba.lightapp.runtime.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * Of the runtime's plain entries, the web intent it gives modules (getWebViewIntent) is the
 * one with a result: given a link, it opens the web container, which loads the link. (The others
 * are empty in the app.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewIntentTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The module web intent opens the web container on its link
    @Test
    public void webIntentOpensTheWebContainer() {
        LwpServer.addUser("13800004024", "secret1", "Wen");
        assertNotNull("not logged in", driver.logInToHome("13800004024", "secret1"));
        Intent web = LightAppRuntimeReverseInterface.getInterfaceImpl().getWebViewIntent();
        web.putExtra("url", "https://handbook.example.test/leave.html");
        CommonWebViewActivity page = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = PageCalls.find(page.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        assertTrue("the link was not loaded", driver.idleUntil(() -> shadowOf(core).getLastLoadedUrl() != null));
        assertEquals("https://handbook.example.test/leave.html", shadowOf(core).getLastLoadedUrl());
    }
}
