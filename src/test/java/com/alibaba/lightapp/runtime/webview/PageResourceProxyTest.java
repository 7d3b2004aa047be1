/*
 * Logs a user in, opens a page in the web container, then calls the page's own web view client to
 * intercept a font request on a host other than the page's. It checks that the answer is a
 * TrueType response whose bytes match the font bundled in the app's assets. The request is built
 * by hand so that only its URL matters, and read drains both streams so the bytes can be compared
 * whole.
 */
package com.alibaba.lightapp.runtime.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import standin.server.LwpServer;

/**
 * A page's resource requests go through the web container's request proxies: the app's own
 * web fonts (a page asking for /local_font/FZTYH_GBK.TTF on any host) are served from the app's
 * bundled font instead of the network.
 */
@RunWith(RobolectricTestRunner.class)
public class PageResourceProxyTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the driver started in setUp is always stopped.
        driver.stop();
    }

    // The page's font request is answered from the app's bundled font
    @Test
    public void pageFontIsServedLocally() throws Exception {
        LwpServer.addUser("13800004014", "secret1", "Fon");
        HomeActivity home = driver.logInToHome("13800004014", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://news.example.test/article/4014.html");

        // Calls shouldInterceptRequest directly, as the web view would for a subresource; a null
        // answer means the web view would fetch the URL from the network itself, hence the
        // not-null check below.
        WebResourceResponse font = shadowOf(page.core).getWebViewClient().shouldInterceptRequest(page.core,
                request("https://static.example.test/assets/local_font/FZTYH_GBK.TTF"));
        assertNotNull("the font was not served by the app", font);
        assertEquals("application/x-font-ttf", font.getMimeType());
        // Compares against the asset read through the same activity's AssetManager, so the served
        // data must be the bundled file byte for byte, not just any font of the right type.
        assertArrayEquals(read(home.getAssets().open("flutter_assets/fonts/FZTYH_GBK.TTF")), read(font.getData()));
    }

    /**
     * Builds a minimal subresource GET with no main frame, no redirect, no gesture and no headers,
     * so the interception can depend on nothing but the URL.
     */
    private static WebResourceRequest request(String url) {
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
                return Collections.emptyMap();
            }
        };
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // With an 8192-byte buffer, read blocks until it has at least one byte or reaches end of
        // stream, so n > 0 stops the loop only at end (-1).
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Closes the stream it was given, so callers must not use it afterwards.
        in.close();
        return out.toByteArray();
    }
}
