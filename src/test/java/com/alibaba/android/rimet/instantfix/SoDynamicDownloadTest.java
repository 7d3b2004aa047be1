/*
 * Serves library files from a local HTTP server and counts each request by path. The test makes
 * two RSA key pairs, stores the publisher's public key under "dynamic_ak", and publishes config
 * center switches and a library list. In that list "libvoice" is signed with the publisher's key
 * and "libfake" with a stranger's key. After login the test waits for libvoice.so to be written
 * with its exact bytes. It then checks that libfake.so was fetched exactly twice and stayed absent
 * from the dynamic library folder through 25 polls in a row.
 */
package com.alibaba.android.rimet.instantfix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.so.dynamic.sdk.util.TOCFilePatchUtil;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Native libraries the config center lists for dynamic loading are fetched from the CDN,
 * checked (md5 and the publisher's RSA signature) and kept in the app's dynamic library folder;
 * one whose signature is not the publisher's is thrown away.
 */
@RunWith(RobolectricTestRunner.class)
public class SoDynamicDownloadTest {

    private AppDriver driver;
    private HttpServer cdn;
    /**
     * Path on the server to the bytes it serves; entries are added by `library` before the config
     * is published.
     */
    private final Map<String, byte[]> published = new ConcurrentHashMap<>();
    private final List<String> fetched = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            byte[] body = published.get(exchange.getRequestURI().getPath());
            // Unknown paths get a 404 with no body (length -1), so a wrong URL shows up as a
            // missing file, not an exception here.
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
        cdn.stop(0);
        driver.stop();
    }

    @Test
    public void listedLibraryIsDownloadedVerifiedAndKept() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // Two independent 2048-bit pairs: only the publisher's public key is registered, so
        // anything the stranger signs fails the check.
        KeyPair publisher = generator.generateKeyPair();
        KeyPair stranger = generator.generateKeyPair();
        // the security image holds the publisher's public key
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("dynamic_ak",
                Base64.getEncoder().encodeToString(publisher.getPublic().getEncoded()));

        byte[] good = new byte[8192];
        new Random(117).nextBytes(good);
        byte[] bad = new byte[4096];
        new Random(118).nextBytes(bad);
        List<Object> libraries = new ArrayList<>();
        // The good library is signed with the publisher's key and the bad one with the stranger's.
        libraries.add(library("libvoice", "/so/libvoice.so", good, publisher.getPrivate()));
        libraries.add(library("libfake", "/so/libfake.so", bad, stranger.getPrivate()));
        AguaServices.publish("so_dynamic_center_config", "so_available", true);
        AguaServices.publish("so_dynamic_center_config", "dynamic_so_available", true);
        AguaServices.publish("dynamic_so_config", "appVer", "2.71.0");
        AguaServices.publish("dynamic_so_config", "soInfoList", libraries);

        LwpServer.addUser("13600000117", "secret117", "Sol");
        // Everything is published before login, so the config is there when the start reads it.
        assertNotNull("not logged in", driver.logInToHome("13600000117", "secret117"));

        File kept = new File(TOCFilePatchUtil.getDynamicDirectoryPath(), "libvoice.so");
        File refused = new File(TOCFilePatchUtil.getDynamicDirectoryPath(), "libfake.so");
        // File.length() is 0 while the file is absent, so the poll waits without throwing until
        // all 8192 bytes are written.
        assertTrue("the library was not downloaded", driver.idleUntil(() -> kept.length() == good.length));
        assertArrayEquals(good, Files.readAllBytes(kept.toPath()));
        assertTrue(SoDynamicHelp.isEnable());

        // the unsigned library is fetched again once (the configured retry), then dropped
        assertTrue("the unsigned library was not retried",
                driver.idleUntil(() -> Collections.frequency(fetched, "/so/libfake.so") == 2));
        // A counter of absent polls in a row: each poll that finds no file adds one and a present
        // file resets it to 0. If the file shows up at poll 10, the count starts again and needs
        // polls 11 to 35 to pass.
        int[] absentPolls = new int[1];
        assertTrue("the unsigned library was kept", driver.idleUntil(
                () -> (absentPolls[0] = refused.exists() ? 0 : absentPolls[0] + 1) >= 25));
        assertEquals(2, Collections.frequency(fetched, "/so/libfake.so"));
        // The good library is fetched only once, though both ABI entries name its URL.
        assertEquals(1, Collections.frequency(fetched, "/so/libvoice.so"));
        assertTrue(kept.exists());
        assertFalse(refused.exists());
    }

    /** One library entry of the config, for both ABIs, served from the CDN. */
    private Map<String, Object> library(String name, String path, byte[] bytes, PrivateKey signer) throws Exception {
        published.put(path, bytes);
        // Lower-case 32-digit hex md5; the same string goes in the config and is what gets signed.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer);
        // The signature covers the UTF-8 bytes of the md5 hex string, not the file itself.
        signature.update(md5.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signature.sign());
        List<Object> abis = new ArrayList<>();
        // Both ABI entries share one URL, md5 and signature, so whichever ABI the app picks
        // fetches the same file and the fetch counts are per path.
        for (String abi : new String[]{"armeabi-v7a", "arm64-v8a"}) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("abi", abi);
            entry.put("url", "http://127.0.0.1:" + cdn.getAddress().getPort() + path);
            entry.put("md5", md5);
            entry.put("sign", sign);
            abis.add(entry);
        }
        // LinkedHashMap keeps the keys in the order name, abiList.
        Map<String, Object> library = new LinkedHashMap<>();
        library.put("name", name);
        library.put("abiList", abis);
        return library;
    }
}
