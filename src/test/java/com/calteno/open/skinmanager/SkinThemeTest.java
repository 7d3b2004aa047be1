/*
 * Builds a skin pack, serves it from a local HTTP server and publishes it with its signature, then
 * checks that the logged-in app fetches it and that its colour is applied once the home comes back
 * from the background. A second round serves a different pack than the one whose signature is
 * published, and checks that neither the stored pack value nor the applied colour changes. The
 * pack is a zip holding the skin JSON and a resource apk built with aapt at run time. Steps run in
 * order on one driver, and the server lives from setUp to tearDown.
 */
package com.calteno.open.skinmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The server publishes a skin (app_theme_config names it; its pack is a uri_zip namespace
 * on the skin CDN); the app downloads, checks and unzips it and SkinThemeManager takes it up.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinThemeTest {

    /**
     * The app under test; it is created fresh for each test and stopped in tearDown.
     */
    private AppDriver driver;
    /**
     * Local server that plays the skin CDN; each pack URL is built from the port it actually
     * bound.
     */
    private HttpServer cdn;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Puts ShellServices' signing key into the app's security store under the extra-data key
        // lwp_sign_online_key before the app is driven.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.start();
    }

    @After
    public void tearDown() {
        driver.stop();
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        cdn.stop(0);
    }

    /**
     * Writes two entries in a fixed order: a data entry holding the JSON as UTF-8, then a named
     * binary entry.
     */
    private static byte[] zip(String data, String json, String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(data));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        // The bytes are read only after try-with-resources has closed the zip stream; read before
        // that, the archive would lack its central directory.
        return bytes.toByteArray();
    }

    /** A skin pack as the skin tool makes it: a resource apk whose colours override the app's. */
    private static byte[] skinApk(String colorName, String color) throws Exception {
        // Lays out a minimal Android project in a fresh temp directory, with a manifest and a
        // single colour resource.
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("skin");
        java.nio.file.Path values = java.nio.file.Files.createDirectories(dir.resolve("res/values"));
        java.nio.file.Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.skin.spring\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        java.nio.file.Files.write(values.resolve("colors.xml"), ("<resources><color name=\"" + colorName + "\">" + color
                + "</color></resources>").getBytes(StandardCharsets.UTF_8));
        java.nio.file.Path apk = dir.resolve("spring.skin");
        // -f overwrites the output, -M names the manifest, -S the resource folder, -I the
        // framework resources that resolve the android namespace, and -F the apk to write; aapt
        // must be on the PATH.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.toString()).inheritIO().start();
        // A non-zero aapt exit code fails the test here, before any bytes are read.
        assertTrue(aapt.waitFor() == 0);
        return java.nio.file.Files.readAllBytes(apk);
    }

    /** The skin colour SkinThemeManager hands out for the app's colour album_list_item_read_color. */
    private static int skinColor() {
        android.content.res.Resources res = SkinThemeManager.instance().getResource();
        // The lookup uses the manifest's package com.example.skin.spring, so it finds only colours
        // from the skin apk.
        int id = res.getIdentifier("album_list_item_read_color", "color", "com.example.skin.spring");
        // getIdentifier returns 0 when the name is missing, so the method returns 0, which never
        // equals the expected colour; polling then goes on.
        return id == 0 ? 0 : res.getColor(id);
    }

    @Test
    public void publishedSkinIsApplied() throws Exception {
        String skin = "{\"id\":\"skin_spring\",\"name\":\"Spring\",\"valid\":true,\"source_type\":1,"
                + "\"source_uri\":\"spring\",\"start_time\":\"2020-01-01 00:00:00\",\"end_time\":\"2099-01-01 00:00:00\"}";
        // The skin JSON goes both into data.json and, later, into the published config.
        byte[] apk = skinApk("album_list_item_read_color", "#FF123456");
        byte[] pack = zip("data.json", skin, "spring.skin", apk);
        cdn.createContext("/skin_spring.zip", exchange -> {
            // The exact length is sent, so the client gets a fixed-length body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, pack.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pack);
            }
        });
        // The signature covers the exact bytes this context serves, so the first pack passes the
        // app's check.
        AguaServices.publishResource("skin_spring", "uri_zip", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/skin_spring.zip",
                AguaServices.sign(pack));
        AguaServices.publish("app_theme_spring", "theme_enable", true);
        AguaServices.publish("app_theme_spring", "skin", skin);
        // The theme flag and the skin JSON are published under app_theme_spring, and the group
        // call places that entry in app_theme_config.
        AguaServices.setGroup("app_theme_spring", "app_theme_config");
        LwpServer.addUser("13600000075", "secret1", "Hal");
        android.app.Activity home = driver.logInToHome("13600000075", "secret1");
        assertNotNull("not logged in", home);
        // A non-empty value for skin_spring marks the pack as fetched and stored.
        assertTrue("skin pack not downloaded", driver.idleUntil(() ->
                !android.text.TextUtils.isEmpty(com.alibaba.android.agua.export.AguaEntry.getInstance().getValue("skin_spring"))));
        // the user leaves the app and comes back: the skin config is read again
        android.app.Instrumentation inst = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Every activity on the stack is stopped and then the home is restarted, started and
        // resumed, which is how the app sees the user leave and return.
        for (android.app.Activity page : com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor.getActivityStack()) {
            inst.callActivityOnStop(page);
        }
        inst.callActivityOnRestart(home);
        inst.callActivityOnStart(home);
        inst.callActivityOnResume(home);

        // 0xFF123456 is the #FF123456 written into the first apk.
        assertTrue("skin not applied", driver.idleUntil(() -> skinColor() == 0xFF123456));
        // The stored value is kept so the second round can be compared with it.
        String path = com.alibaba.android.agua.export.AguaEntry.getInstance().getValue("skin_spring");

        // a new pack whose md5 does not match what the server signed is refused: the old colours stay
        byte[] signed = zip("data.json", skin, "spring.skin", skinApk("album_list_item_read_color", "#FF654321"));
        byte[] forged = zip("data.json", skin, "spring.skin", skinApk("album_list_item_read_color", "#FF0000FF"));
        // HttpServer throws on a second context with the same path, so the old one is removed
        // first.
        cdn.removeContext("/skin_spring.zip");
        cdn.createContext("/skin_spring.zip", exchange -> {
            exchange.sendResponseHeaders(200, forged.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(forged);
            }
        });
        AguaServices.publishResource("skin_spring", "uri_zip", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/skin_spring.zip",
                AguaServices.sign(signed));
        // The probe is published in the same round as the new resource, so seeing it arrive shows
        // the update was processed.
        AguaServices.publish("app_theme_probe", "round", 2);
        com.alibaba.android.rimet.adapter.agua.AguaManager.instance().checkUpdate(true, "home");
        assertTrue(driver.idleUntil(() -> com.alibaba.android.agua.export.AguaEntry.getInstance()
                .getDictValue("app_theme_probe", "round", 0) == 2));
        // The condition is never true, so this just runs the looper until idleUntil's limit,
        // giving any download time to finish; the result is ignored.
        driver.idleUntil(() -> false);
        String now = com.alibaba.android.agua.export.AguaEntry.getInstance().getValue("skin_spring");
        // A null value or the unchanged earlier value is accepted; any other value means the
        // second pack was stored.
        assertTrue("the forged pack was taken: " + now, now == null || now.equals(path));
        assertEquals(0xFF123456, skinColor());
    }
}
