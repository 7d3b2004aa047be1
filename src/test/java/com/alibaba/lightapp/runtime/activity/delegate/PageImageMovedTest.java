/*
 * Checks that a long press on a page picture whose URL answers with a redirect still gets the
 * extra code-reading menu item. After login, the test encodes a QR picture as PNG and serves it
 * from a local HttpServer with two contexts: /old/ answers 302 pointing into /img/, which returns
 * the bytes. The page's web view is given an image hit-test result for the /old/ URL, so the menu
 * only grows to three items if the press follows the redirect and fetches and decodes the picture.
 * setUp must run first so the server's port is known when the URL is built.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.PageCalls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import standin.server.LwpServer;

/**
 * A long-pressed page picture that the server has moved (a 302 with a relative Location) is
 * fetched from its new place, so the code in it is read and offered.
 */
@RunWith(RobolectricTestRunner.class)
public class PageImageMovedTest {

    private AppDriver driver;
    private HttpServer web;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free loopback port, read back later through getAddress; a
        // backlog of 0 takes the system default.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        web.stop(0);
        driver.stop();
    }

    @Test
    public void movedPictureIsFetchedAndItsCodeRead() throws Exception {
        LwpServer.addUser("13800004024", "secret1", "Red");
        HomeActivity home = driver.logInToHome("13800004024", "secret1");
        assertNotNull("not logged in", home);

        // The code's text is a tel: URI, so decoding the picture gives something to offer; no logo
        // bitmap is passed.
        Bitmap code = QRCodeInterface.getInterfaceImpl().encodeQrCodeWithLogo("tel:+861380004024", null, 400);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored and the served bytes decode to
        // the same code.
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        web.createContext("/old/", exchange -> {
            // The Location is relative, so the client must resolve /img/desk.png against this
            // server's address to reach the second context.
            exchange.getResponseHeaders().add("Location", "/img/desk.png");
            // A length of -1 tells HttpServer that no body follows, so the 302 goes out with
            // headers alone.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        web.createContext("/img/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The exact length is sent up front, so the body is not chunked; closing the stream in
            // try-with-resources ends the exchange.
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        // The URL points at /old/, so only a client that follows the redirect ever reaches the
        // PNG.
        String image = "http://127.0.0.1:" + web.getAddress().getPort() + "/old/desk.png";

        PageCalls page = PageCalls.open(driver, home, "https://notice.example.test/desk/4024.html");
        NuvaWebView webView = PageCalls.find(page.activity.getWindow().getDecorView(), NuvaWebView.class);
        // An IMAGE_TYPE hit test carrying the /old/ URL makes the coming long press look as if it
        // landed on that picture.
        shadowOf(page.core).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // Advances the main looper's clock by one second, running what was posted for that span,
        // before the press.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The dialog shown before the press is kept so the wait below ignores it and accepts only
        // a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        webView.performLongClick();
        // the third item (read the code) is added only once the picture was fetched and decoded
        assertTrue("no code item: the moved picture was not fetched", driver.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A null, unchanged or hidden dialog means the menu has not appeared yet, so the wait
            // keeps polling.
            if (d == null || d == before || !d.isShowing()) {
                return false;
            }
            ListView l = PageCalls.find(d.getWindow().getDecorView(), ListView.class);
            // Fewer than three items means the menu is up but the code item has not been added
            // yet.
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() >= 3;
        }));
    }
}
