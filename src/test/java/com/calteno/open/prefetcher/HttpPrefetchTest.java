/*
 * Runs a local HTTP server whose only page, /report.html, counts its requests, then publishes an
 * st_web_prefetch config listing that URL and logs in. It polls the web cache off the main thread
 * until the cache answers the URL. The test checks that the host was hit at least once, that the
 * cached body equals PAGE, and that an unlisted URL on the same host gets no cached answer.
 */
package com.calteno.open.prefetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.uc.webview.export.WebResourceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The web prefetch list comes from the server's config ("st_web_prefetch"): after login the
 * app fetches the listed page in the background (from a web host the test runs), and a web page
 * that then loads that URL is answered from the local copy; a URL not listed is not.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPrefetchTest {

    private static final String PAGE = "<html><body>Weekly report ready</body></html>";

    private AppDriver driver;
    private HttpServer web;
    /**
     * Atomic because the server handler increments it on its own thread while the test reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // Port 0 makes the server bind a free port, and the test URLs are built later from the
        // bound port.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/report.html", exchange -> {
            hits.incrementAndGet();
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The exact body length is sent ahead of the body, so the client knows when the page
            // ends.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        web.start();
    }

    @After
    public void tearDown() {
        // Stops the server at once, without waiting for open exchanges.
        web.stop(0);
        driver.stop();
    }

    @Test
    public void configuredPageIsPrefetchedAndServedFromCache() throws Exception {
        String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/report.html";
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("url", url);
        // The window runs from one hour ago to one hour ahead (3600_000 ms each side), so the
        // entry is active whenever the prefetch runs during the test.
        item.put("start_time", System.currentTimeMillis() - 3600_000L);
        item.put("end_time", System.currentTimeMillis() + 3600_000L);
        item.put("boot_refresh", false);
        item.put("cache_type", 1);
        AguaServices.publish("st_web_prefetch", "enable", 2);
        AguaServices.publish("st_web_prefetch", "max_retry_count", 3);
        AguaServices.publish("st_web_prefetch", "prefetch_list", Collections.singletonList(item));
        LwpServer.addUser("13600000086", "secret86", "Hal");
        assertNotNull("not logged in", driver.logInToHome("13600000086", "secret86"));

        // a web page loading the URL is answered from the local copy fetched in the background
        WebResourceResponse[] page = new WebResourceResponse[1];
        // Each poll stores its result in page[0], so the response that ends the wait is kept for
        // the checks below.
        assertTrue("the page was not prefetched", driver.idleUntil(() -> (page[0] = intercept(url)) != null));
        // At least one request, since the config allows retries (max_retry_count 3).
        assertTrue("the page was not fetched from its host", hits.get() >= 1);
        assertEquals(PAGE, read(page[0].getData()));
        // The same host and port with an unlisted path must not be answered from the cache.
        assertNull(intercept("http://127.0.0.1:" + web.getAddress().getPort() + "/other.html"));
    }

    /** Asks the cache the way the web view does: off the UI thread. */
    private static WebResourceResponse intercept(String url) {
        WebResourceResponse[] out = new WebResourceResponse[1];
        // join waits for the lookup and makes out[0] visible to this thread; the web view argument
        // is passed as null.
        Thread web = new Thread(() -> out[0] = HttpCacheServiceImpl.getInstance().shouldInterceptRequest(null, url));
        web.start();
        try {
            web.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; out[0] may then still be null.
            Thread.currentThread().interrupt();
        }
        return out[0];
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies in 1 KiB chunks until read reports end of stream, then decodes as UTF-8, matching
        // how PAGE was encoded.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
