/*
 * Serves a small HTML page from a local HTTP server, logs a user in and passes an http link to
 * UrlUtils.nav2WebViewByXuexiScheme from the home activity. The web activity's launch intent must
 * carry the exact link in its "url" extra. Once that activity is opened, its visible RimetWebView
 * must report the same link as its URL.
 */
package com.alibaba.dingtalk.launcherbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.server.LwpServer;

/**
 * With the home screen up, an in-app web link asks the main module (MainModuleInterface,
 * implemented by the start-up's DingTalkBaseTask) for the web page; the web screen is opened with
 * the link and loads it in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageOfferTest {

    private AppDriver driver;
    /**
     * Bound to a free loopback port in setUp and stopped in tearDown; the link is built from its
     * actual address.
     */
    private HttpServer pageHost;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the linked article, served on a free loopback port
        pageHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // HttpServer matches contexts by path prefix, so the "?from=share" query on the link does
        // not affect which handler answers.
        pageHost.createContext("/article/33", exchange -> {
            byte[] page = "<html><head><title>Article 33</title></head><body>Shared news</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            // Declared as HTML with a UTF-8 charset, so the web view treats the body as a page.
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(page);
            }
        });
        pageHost.start();
    }

    @After
    public void tearDown() {
        pageHost.stop(0);
        driver.stop();
    }

    // The main module's nav2WebViewPage offer, reached from a web link
    @Test
    public void webLinkOpensTheWebPageThroughTheMainModule() {
        LwpServer.addUser("13800000033", "secret1", "Wendy");
        HomeActivity home = driver.logInToHome("13800000033", "secret1");
        assertNotNull("not logged in", home);
        // The link uses the bound address's numeric host and real port, with a query string, so
        // the check below also proves that the query is passed through unchanged.
        InetSocketAddress address = pageHost.getAddress();
        String link = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort()
                + "/article/33?from=share";

        UrlUtils.nav2WebViewByXuexiScheme(home, Uri.parse(link));
        Intent opened = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web screen did not open", opened);
        // Compared as a whole string, so the host, the port, the path and the "?from=share" query
        // must all survive into the extra.
        assertEquals(link, opened.getStringExtra("url"));

        CommonWebViewActivity page = driver.open(CommonWebViewActivity.class, opened);
        // Waits without asserting; the null check on the next lines reports the failure.
        driver.idleUntil(() -> findWebView(page.getWindow().getDecorView()) != null);
        RimetWebView webView = findWebView(page.getWindow().getDecorView());
        assertNotNull("the web screen shows no web view", webView);
        // The message's getUrl() is evaluated before idleUntil runs, so a failure shows the URL
        // from before the wait.
        assertTrue("the web view did not load the link: " + webView.getUrl(),
                driver.idleUntil(() -> link.equals(webView.getUrl())));
    }

    /**
     * Returns only a web view for which isShown() is true, meaning it and all its ancestors are
     * visible and it is attached to a window; the search is depth-first and pre-order, and returns
     * null if nothing matches.
     */
    private static RimetWebView findWebView(View view) {
        if (view instanceof RimetWebView && view.isShown()) {
            return (RimetWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RimetWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
