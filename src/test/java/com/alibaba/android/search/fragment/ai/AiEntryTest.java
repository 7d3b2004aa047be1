/*
 * Checks end to end that a published AI-search resource turns on the search page's AI entry
 * dialog, and that tapping the entry starts an activity carrying the resource's schema URL. setUp
 * starts a loopback HTTP server and stores a signing key in the security SDK. The test serves a
 * zip built by zip() from that server, publishes its URL and signature through AguaServices, logs
 * in and waits until AguaEntry holds the config. It then opens the search page, waits for the
 * dialog and clicks its icon. tearDown stops both the HTTP server and the driver.
 */
package com.alibaba.android.search.fragment.ai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * With the server's AI-search package published (config and animation), the search page shows the
 * AI-search entry; tapping it opens the AI search the package names.
 */
@RunWith(RobolectricTestRunner.class)
public class AiEntryTest {

    private AppDriver driver;
    private Application app;
    /**
     * Loopback server that hands out the zip. It is created in setUp and stopped in tearDown, so
     * each test gets its own port.
     */
    private HttpServer cdn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The same key registration is made in SearchHistoryTest's setUp; here it is done before
        // the driver logs in.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // Port 0 lets the OS pick a free port, and backlog 0 takes the system default. The real
        // port is read back from getAddress() when the URL is published.
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.start();
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server without waiting for open exchanges.
        cdn.stop(0);
        driver.stop();
    }

    // The published AI package makes the search page show the AI entry; a tap opens its schema
    @Test
    public void publishedAiEntryOpensItsSearch() throws Exception {
        // The first JSON becomes config.json: it enables the entry and names the schema the tap
        // must open. The second becomes search_lottie.json, a minimal animation with an empty
        // layer list.
        byte[] pack = zip("{\"isShowSearchAI\":true,\"search_schema\":\"https://ai.search.example/chat?from=search\"}",
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":100,\"h\":100,\"layers\":[]}");
        // The content length is set to pack.length so the client reads the whole zip, and closing
        // the body stream ends the exchange.
        cdn.createContext("/search_ai.zip", exchange -> {
            exchange.sendResponseHeaders(200, pack.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pack);
            }
        });
        // The URL uses the port the server was bound to, and the signature is computed over the
        // same pack bytes that are served, so both must come from this one array.
        AguaServices.publishResource("home_ai_entry_config", "uri_zip",
                "http://127.0.0.1:" + cdn.getAddress().getPort() + "/search_ai.zip", AguaServices.sign(pack));
        LwpServer.addUser("13500000672", "secret1", "Ai");
        HomeActivity home = driver.logInToHome("13500000672", "secret1");
        assertNotNull("not logged in", home);
        // Login does not wait for the download, so the test polls until AguaEntry reports a
        // non-empty value for the key.
        assertTrue("the AI package was not downloaded", driver.idleUntil(
                () -> !TextUtils.isEmpty(AguaEntry.getInstance().getValue("home_ai_entry_config"))));

        // The started intent is picked up by waitForActivity, and the activity is then created
        // from it by driver.open.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search?query_type=1"), null);
        Intent intent = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page was not opened", intent);
        driver.open(GlobalSearchActivity.class, intent);
        // The dialog appears after the page starts, so the latest dialog is polled until it is an
        // AIEntryDialog that is showing.
        assertTrue("the AI entry was not shown", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AIEntryDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog entry = ShadowDialog.getLatestDialog();

        entry.findViewById(com.alibaba.android.search.R.id.lottie_icon).performClick();
        // A one-element array lets the lambda keep the matched intent across polls.
        Intent[] web = new Intent[1];
        assertTrue("the AI search was not opened", driver.idleUntil(() -> {
            // Drains started intents one by one, skipping those whose url extra differs. Intents
            // read in one poll are gone for the next, which is why the match is held in web[0].
            for (Intent next; web[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("https://ai.search.example/chat?from=search".equals(next.getStringExtra("url"))) {
                    web[0] = next;
                }
            }
            return web[0] != null;
        }));
    }

    /**
     * Builds an in-memory zip with two UTF-8 entries, config.json then search_lottie.json.
     * try-with-resources closes the stream, which finishes the archive, before the bytes are
     * taken.
     */
    private static byte[] zip(String config, String lottie) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("search_lottie.json"));
            zip.write(lottie.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
