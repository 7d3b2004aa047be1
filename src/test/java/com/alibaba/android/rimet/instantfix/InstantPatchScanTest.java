/*
 * Runs a local HTTP server on a loopback port picked by the system, which serves the bytes in
 * `published` by request path and records every requested path in `fetched`. The test turns on
 * scan test patches in the config center, logs in, publishes two patch infos with their files, and
 * hands the app scan results that point at each info URL. The first patch's md5 matches its file,
 * so its bytes are installed and the patch version becomes "3". The second names the first patch's
 * md5, so a toast starting "md5 " appears and the installed file and version stay as they were.
 * Publishing and scanning need `setUp` to have run first, as their URLs carry the server's port.
 */
package com.alibaba.android.rimet.instantfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.android.alibaba.ip.runtime.Paths;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A test patch published on the patch host is fetched from a scanned code (its info, then
 * the patch file), checked against its md5 and installed for the patch engine's loader; a patch
 * whose md5 does not match its file is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantPatchScanTest {

    /**
     * Sent as baseBuildId in every published patch info.
     */
    private static final String BUILD_ID = "54400877";

    private AppDriver driver;
    private HttpServer cdn;
    /** Path on the patch host to the bytes it serves. */
    private final Map<String, byte[]> published = new ConcurrentHashMap<>();
    /**
     * Holds every requested path in order, including those answered 404, so the test can show that
     * a patch file was downloaded even when it is then refused; it is written on the server's
     * thread and read on the test's thread.
     */
    private final List<String> fetched = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Puts the served signing key in the security store before login, under the name the app
        // reads when it checks the server's signed answers.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // Port 0 lets the system choose a free port; URLs read it back through
        // `cdn.getAddress().getPort()`.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            byte[] body = published.get(exchange.getRequestURI().getPath());
            // A length of -1 sends a 404 with no body, while a known path gets a 200 and its exact
            // length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        cdn.start();
    }

    @After
    public void tearDown() {
        // Stops the server before the app without waiting for open exchanges.
        cdn.stop(0);
        driver.stop();
    }

    @Test
    public void scannedPatchIsDownloadedCheckedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the patch team turns test patches by scan on for this version
        AguaServices.publish(InstantPatchUtil.DYNAMIC_CENTER_SCAN_TEST_PATCH_ANDROID, InstantPatchUtil.KEY_ENABLE_SCAN_TEST_PATCH, true);
        LwpServer.addUser("13600000116", "secret116", "Pat");
        Activity home = driver.logInToHome("13600000116", "secret116");
        assertNotNull("not logged in", home);
        // The default false makes a switch that has not arrived yet read as off, so the wait lasts
        // until the published true is in the app's config.
        assertTrue("the switch did not reach the app", driver.idleUntil(() -> AguaEntry.getInstance().getDictValue(
                InstantPatchUtil.DYNAMIC_CENTER_SCAN_TEST_PATCH_ANDROID, InstantPatchUtil.KEY_ENABLE_SCAN_TEST_PATCH, false)));

        // Fixed seeds give the same bytes on each run, and the two sizes differ so the files
        // cannot be confused.
        byte[] patch = new byte[4096];
        new Random(116).nextBytes(patch);
        byte[] other = new byte[2048];
        new Random(117).nextBytes(other);
        publish("/p1.json", "/p1.ipatch", patch, md5(patch), 3);
        // the second patch's info names the md5 of other bytes than it serves
        publish("/p2.json", "/p2.ipatch", other, md5(patch), 4);

        scan(home, "/p1.json");
        File installed = Paths.getInstalledPatchFile(app);
        // The version "3" comes from the first info's patchVersion, so seeing it means that
        // patch's info was taken.
        assertTrue("the patch was not installed", driver.idleUntil(
                () -> "3".equals(InstantPatchUtil.getInstance().getPatchVersion())));
        assertArrayEquals(patch, Files.readAllBytes(installed.toPath()));
        // The patch file was requested from the server, not only its info.
        assertTrue(fetched.contains("/p1.ipatch"));

        scan(home, "/p2.json");
        assertTrue("the refusal was not shown", driver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("md5 ")));
        // The second file was downloaded, so the refusal comes from checking its bytes against the
        // named md5.
        assertTrue(fetched.contains("/p2.ipatch"));
        // Neither the version nor the installed bytes may change after the refusal.
        assertEquals("a patch with a wrong md5 was installed", "3", InstantPatchUtil.getInstance().getPatchVersion());
        assertArrayEquals(patch, Files.readAllBytes(installed.toPath()));
    }

    /**
     * Stores the patch file and an info wrapped as {"data":{"instantpatch":...}}, whose patchUrl
     * points at the file on this server and whose baseVersion is the running app's version name.
     */
    private void publish(String infoPath, String patchPath, byte[] bytes, String md5, int version) throws Exception {
        JSONObject info = new JSONObject()
                .put("patchVersion", version)
                .put("baseVersion", AndTools.getVerName(RuntimeEnvironment.getApplication()))
                .put("patchUrl", "http://127.0.0.1:" + cdn.getAddress().getPort() + patchPath)
                .put("md5", md5)
                .put("size", bytes.length)
                .put("type", "java")
                .put("baseBuildId", BUILD_ID);
        published.put(patchPath, bytes);
        published.put(infoPath, new JSONObject().put("data", new JSONObject().put("instantpatch", info))
                .toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The scanner hands the decoded text of a test-patch code to the app. */
    private void scan(Activity home, String infoPath) throws Exception {
        MaScanResult result = new MaScanResult();
        result.text = new JSONObject().put("dynamicdeploy", new JSONObject()
                .put("targetversion", AndTools.getVerName(RuntimeEnvironment.getApplication()))
                .put("url", "http://127.0.0.1:" + cdn.getAddress().getPort() + infoPath)).toString();
        // A one-element array lets the callback lambda set a flag the test then polls.
        boolean[] handled = new boolean[1];
        QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(home, result, true, () -> handled[0] = true);
        assertTrue("the scanned code was not taken", driver.idleUntil(() -> handled[0]));
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger(1, ...) reads the digest as positive, and %032x pads it back to 32 hex
        // digits; a digest starting 00 0f would otherwise print as "f..." instead of "000f...".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
