/*
 * Serves a PNG of a generated code over a local HTTP server, makes the web page report a long
 * press on that image, and drives the menu that appears. The first menu, awaited with three items,
 * is used to read the code, and the test then checks that a dialog shows the phone link. The
 * second menu, awaited with two items, opens the picture large. A navigator hooker registered in
 * setUp copies every intent it sees into opened, and galleries counts the ones aimed at the
 * gallery route to show the router was asked.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;

/**
 * Photo helper: a long press on a picture in a page offers to open it large and, when the
 * picture holds a code, to read the code: opening large asks the router for the gallery page
 * (named by its URL alone), and the read code is acted on (a phone number asks before calling).
 */
@RunWith(RobolectricTestRunner.class)
public class PageImageLongPressTest {

    /**
     * One driver per test, created in setUp and stopped in tearDown after the web server.
     */
    private AppDriver driver;
    private HttpServer web;
    /**
     * A CopyOnWriteArrayList, so galleries can iterate it while the hooker adds to it without a
     * concurrent modification error.
     */
    private final List<Intent> opened = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // add on this list returns true, so the hooker always returns false after recording. It
        // stores a copy so later changes to the intent stay out of the record; 1 is the priority
        // argument passed at registration.
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(new Intent(intent)) && false, 1);
        // Port 0 lets the system choose a free port, read back through getAddress when the image
        // URL is built.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.start();
    }

    @After
    public void tearDown() {
        // stop(0) allows no delay for exchanges still in progress; the server goes down before the
        // driver.
        web.stop(0);
        driver.stop();
    }

    // Long press on a page picture: open it large, read the code in it
    @Test
    public void longPressOnPictureOffersLargeViewAndCode() throws Exception {
        LwpServer.addUser("13800004023", "secret1", "Lon");
        HomeActivity home = driver.logInToHome("13800004023", "secret1");
        assertNotNull("not logged in", home);

        // The encoded text is the same string the call confirmation must show later. 400 is the
        // size passed to the encoder, and no logo is used.
        Bitmap code = QRCodeInterface.getInterfaceImpl().encodeQrCodeWithLogo("tel:+861380004023", null, 400);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once, up front. The quality of 100 has no effect for PNG, which is
        // lossless.
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] picture = png.toByteArray();
        // Every path under /img/ answers with the same picture, and the declared length equals the
        // bytes written.
        web.createContext("/img/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        // The port is known only after the server has started, so the URL is built here and not in
        // setUp.
        String image = "http://127.0.0.1:" + web.getAddress().getPort() + "/img/desk.png";

        // PageCalls.open starts the common web page and fails the test if the page or its web view
        // does not appear.
        PageCalls page = PageCalls.open(driver, home, "https://notice.example.test/desk/4023.html");
        NuvaWebView webView = PageCalls.find(page.activity.getWindow().getDecorView(), NuvaWebView.class);
        // Through the shadow's hit-test result, the long-press handling sees an image at this URL
        // under the press; the page itself holds no content.
        shadowOf(page.core).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // Lets the main looper run for a second of clock time, so work started by opening the page
        // is done before the long press.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The wait asks for three items. The failure message reads a shorter menu as the code not
        // having been read, so the code item is expected only after the picture was fetched and
        // decoded.
        ListView items = longPress(webView, 3);
        assertNotNull("no code item: the picture's code was not read", items);
        // Items are matched by their string resource, so the test follows whatever locale the app
        // runs in.
        click(items, page.activity.getString(cn.alrebex.android.R.string.dt_lightapp_webview_identifyQRCode));
        // The latest dialog must be showing and must contain the phone link in one of its text
        // views.
        assertTrue("no call confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tel:+861380004023")));
        // Dismissing it leaves a non-showing dialog as the latest one, which longPress skips.
        ShadowDialog.getLatestDialog().dismiss();

        // Checked before the second menu, so a count of one afterwards can only come from the
        // open-large item.
        assertEquals("the gallery was opened before it was asked for", 0, galleries());
        // Two items are enough this time, because only the open-large item is needed.
        ListView again = longPress(webView, 2);
        assertNotNull("no picture menu", again);
        click(again, page.activity.getString(cn.alrebex.android.R.string.dt_lightapp_webview_browse_big_photo));
        // no screen of the tree stands for the gallery page: the router is asked for its URL
        assertTrue("the gallery page was not asked for", driver.idleUntil(() -> galleries() == 1));
    }

    /**
     * Counts recorded intents whose data URI starts with the gallery route and skips intents
     * without data. For example, one intent with the gallery URL plus one with no data gives 1.
     */
    private int galleries() {
        int n = 0;
        for (Intent i : opened) {
            if (i.getData() != null && i.getData().toString().startsWith("https://qr.dingtalk.com/gallery.html")) {
                n++;
            }
        }
        return n;
    }

    /** Long-presses the page and returns the menu's list once it shows at least that many items. */
    private ListView longPress(View webView, int count) {
        // The dialog that was latest before the press is remembered, so an older menu still
        // reported as latest is not mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        webView.performLongClick();
        ListView[] list = new ListView[1];
        // The list leaves the lambda through a one-element array, because a lambda can only
        // capture effectively final locals. If the wait gives up, the array is still empty and
        // null is returned.
        driver.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || d == before || !d.isShowing()) {
                return false;
            }
            ListView l = PageCalls.find(d.getWindow().getDecorView(), ListView.class);
            // A list with fewer than count items keeps the wait going, since the menu may still
            // gain items.
            if (l != null && l.getAdapter() != null && l.getAdapter().getCount() >= count) {
                list[0] = l;
                return true;
            }
            return false;
        });
        return list[0];
    }

    /**
     * Compares the label with String.valueOf of each adapter item, so the items must render their
     * label through toString. A label that is not found fails with its text.
     */
    private static void click(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Clicks through the list's shadow, which goes to the list's item click handling
                // rather than touching a row view.
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /**
     * A depth-first search for a text view containing text as a substring, shown or not; the first
     * hit ends the search.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
