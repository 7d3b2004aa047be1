package com.valtaza.fluinre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.idlefish.flutterboost.FlutterBoost;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.alrebex.android.flutter.activity.FlutterActivity;
import standin.server.LwpServer;

/**
 * A /page/fluinre link starts a Flutter debug session. The router makes it a
 * fluinre:// scheme, whose screen hands it to the session manager: the app's Flutter engine is set
 * up again with its VM service port open (the engine is a host: its stand-in opens the port), the
 * session downloads the bundle from the debug host named in the link (HttpClient) and unpacks it
 * into the session's folder, reports the engine's VM service address to the debug host, and opens
 * the page that the link names; a session whose bundle the host does not serve ends as failed and
 * opens no page.
 */
@RunWith(RobolectricTestRunner.class)
public class FluinreSessionTest {

    private AppDriver driver;
    private HttpServer debugHost;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        FlutterHooker.enableHook(false);
        System.clearProperty("fluinre.assets.host");
        if (debugHost != null) {
            debugHost.stop(0);
        }
        driver.stop();
    }

    // The session from its link to the engine, the bundle and the page; a failed download
    @Test
    public void linkStartsADebugSession() throws Exception {
        byte[] bundle = zip("kernel_blob.bin", "dart kernel v1");
        List<String> reports = new CopyOnWriteArrayList<>();
        debugHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        debugHost.createContext("/flutter_assets.zip", exchange -> {
            exchange.sendResponseHeaders(200, bundle.length);
            exchange.getResponseBody().write(bundle);
            exchange.close();
        });
        debugHost.createContext("/reportDeviceObservatoryInfo", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        debugHost.start();
        String host = "127.0.0.1:" + debugHost.getAddress().getPort();
        // the debug host serves the bundle on its own port (8080 in the code): the setting points it here
        System.setProperty("fluinre.assets.host", host);

        LwpServer.addUser("13600000095", "secret1", "Lin");
        HomeActivity home = driver.logInToHome("13600000095", "secret1");
        assertNotNull("not logged in", home);
        FlutterEngine before = FlutterBoost.instance().getEngine();
        assertNotNull("the app started no Flutter engine", before);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        String page = URLEncoder.encode(URLEncoder.encode("dingtalk://dingtalkclient/page/bookshelf?tab=read", "UTF-8"), "UTF-8");
        UrlUtils.navigateFromUrl(home, Uri.parse("dingtalk://dingtalkclient/page/fluinre?host=" + host
                + "&download_assets=true&pageurl=" + page), new Intent());
        Intent scheme = driver.waitForActivity(FluinreActivity.class);
        assertNotNull("the fluinre scheme opened nothing", scheme);
        driver.open(FluinreActivity.class, scheme);

        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("the engine was not set up again", engine);
        assertNotSame(before, engine);
        String observatory = FlutterJNI.getObservatoryUri();
        assertNotNull("the engine was started without its VM service", observatory);

        Intent link = driver.waitForActivity(BokuiActivity.class);
        assertNotNull("the session did not open its page", link);
        assertEquals("dingtalk://dingtalkclient/page/bookshelf?tab=read", link.getDataString());
        File[] sessions = app.getDir("flutter", Context.MODE_PRIVATE).listFiles((dir, name) -> name.startsWith("fluinre_"));
        assertEquals(1, sessions.length);
        assertEquals("dart kernel v1", new String(Files.readAllBytes(
                new File(sessions[0], "flutter_assets/kernel_blob.bin").toPath()), StandardCharsets.UTF_8));

        assertTrue("no report to the debug host", driver.idleUntil(() -> !reports.isEmpty()));
        assertTrue(reports.get(0), reports.get(0).contains("observatoryUrl=" + URLEncoder.encode(observatory, "UTF-8")));
        assertTrue(reports.get(0), reports.get(0).contains("os=android"));

        driver.open(BokuiActivity.class, link);
        Intent flutter = driver.waitForActivity(FlutterActivity.class);
        assertNotNull("the linked Flutter page did not open", flutter);
        assertEquals("bookshelf", flutter.getStringExtra("URI"));

        // a bundle that the debug host no longer serves ends the next session as failed, with no page
        debugHost.removeContext("/flutter_assets.zip");
        UrlUtils.navigateFromUrl(home, Uri.parse("dingtalk://dingtalkclient/page/fluinre?host=" + host
                + "&download_assets=true&pageurl=" + page), new Intent());
        driver.open(FluinreActivity.class, driver.waitForActivity(FluinreActivity.class));
        assertTrue("the session did not end", driver.idleUntil(
                () -> "Fluinre finish loading! Result:false".equals(ShadowToast.getTextOfLatestToast())));
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNull("a failed session opened its page", started.getData());
        }
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
