/*
 * Signs a user in, hands the runtime's navigation entry a bundle holding a link, catches the
 * intent that opens the web container, starts that activity, and checks that the same link reached
 * its web view. The driver is made before the test and stopped after it.
 */
package com.alibaba.lightapp.runtime.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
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
 * A module hands the runtime a web link (navToCommonWebView): the router resolves it to the
 * web container (qr.dingtalk.com/common_webview.html's screen), which loads the link in its web
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWebPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A web link opens in the web container and is loaded
    @Test
    public void linkOpensInTheWebContainer() {
        LwpServer.addUser("13800004001", "secret1", "Wes");
        HomeActivity home = driver.logInToHome("13800004001", "secret1");
        assertNotNull("not logged in", home);
        Bundle extras = new Bundle();
        // The link carries a query string, and the final assertion compares the whole string, so
        // the query has to come through routing and loading unchanged.
        extras.putString("url", "https://handbook.example.test/holidays.html?year=2027");
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);

        // waitForActivity yields the starting intent, not a running screen; driver.open then
        // builds the activity from that same intent, extras included.
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web container did not open", web);
        CommonWebViewActivity page = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = PageCalls.find(page.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view", webView);
        // The container wraps a platform WebView, and the cast reaches it so its Robolectric
        // shadow can report what was loaded.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // Loading can happen after open returns, so the test idles until some URL is recorded and
        // only then compares it.
        assertTrue("the link was not loaded", driver.idleUntil(() -> shadowOf(core).getLastLoadedUrl() != null));
        assertEquals("https://handbook.example.test/holidays.html?year=2027", shadowOf(core).getLastLoadedUrl());
    }
}
