/*
 * Starts a local HTTP server that serves one script and records the X-Agent header of each
 * request, and routes the page's host to it. The login answer carries a region header, and once
 * the app has stored it in preferences a page is opened and its web view client is asked to
 * intercept the script request. The test checks the mime type and encoding split out of the
 * server's Content-Type, the body, and that the server saw exactly one request, carrying the
 * tunnel's agent value. The hand-built request and the stream reader make the interception depend
 * only on the URL and let the body be compared as a string.
 */
package com.alibaba.lightapp.runtime.webview.http2lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;
import standin.server.NetServices;

/**
 * Outside the blocked region a page's script on one of the tunnel's hosts is fetched through
 * the long connection ("/r/Adaptor/forward"): the server performs the request, marked as tunnelled,
 * and the page gets the host's script with its type.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHttpOverLwpTest {

    private AppDriver driver;
    private HttpServer pageHost;
    /**
     * Filled on the server's handler thread and read on the test thread, hence a thread-safe list.
     */
    private final List<String> agents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free loopback port, read back below when the host is
        // routed; a backlog of 0 means the system default.
        pageHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pageHost.createContext("/js/app.js", exchange -> {
            // Records the header on every hit, null when it is absent, so the final list shows
            // both how many requests arrived and how each was marked.
            agents.add(exchange.getRequestHeaders().getFirst("X-Agent"));
            byte[] bytes = "window.app = 4013;".getBytes(StandardCharsets.UTF_8);
            // The charset in this header is what the test later expects split off: mime type
            // application/javascript and encoding utf-8.
            exchange.getResponseHeaders().add("Content-Type", "application/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        pageHost.start();
        NetServices.route("main.portal.example", "127.0.0.1:" + pageHost.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Stops the HTTP server at once, without waiting for open exchanges, before stopping the
        // app.
        pageHost.stop(0);
        driver.stop();
    }

    // The page's script comes through the long connection
    @Test
    public void pageScriptComesOverTheLongConnection() throws Exception {
        long uid = LwpServer.addUser("13800004013", "secret1", "Tun");
        // the gateway tells the app its region on an answer
        LwpServer.queueAnswerHeader(uid, "region", "sg-test-13");
        HomeActivity home = driver.logInToHome("13800004013", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the region was not kept", driver.idleUntil(
                () -> "sg-test-13".equals(PreferenceUtils.getString(home, "lwp_region"))));
        PageCalls page = PageCalls.open(driver, home, "https://main.portal.example/home/index.html");

        WebResourceResponse js = shadowOf(page.core).getWebViewClient().shouldInterceptRequest(page.core,
                request("https://main.portal.example/js/app.js"));
        assertNotNull("the script was not served through the long connection", js);
        assertEquals("application/javascript", js.getMimeType());
        assertEquals("utf-8", js.getEncoding());
        assertEquals("window.app = 4013;", new String(read(js.getData()), StandardCharsets.UTF_8));
        // Exactly one entry: a second request, or one with any other X-Agent value, would change
        // this list.
        assertEquals(List.of("lwp-tunnel"), agents);
    }

    private static WebResourceRequest request(String url) {
        // Empty but mutable, so code that adds headers to the request's map does not throw.
        Map<String, String> headers = new HashMap<>();
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Closes the given stream once it has been read to the end.
        in.close();
        return out.toByteArray();
    }
}
