/*
 * Logs a user in, listens on the internal.broadcast channel, and asks the internal.download
 * service twice, waiting each time for the onDownloadComplete event whose request URL matches. The
 * first download gives the MD5 of the served bytes and must report status 200 and a saved file
 * with identical content. The second request expects an unrelated checksum and must report -1. A
 * local HTTP server serves the same seeded random file for every path under /files/.
 */
package com.calteno.open.support.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.IEventObserver;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.sun.net.httpserver.HttpServer;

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
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;

/**
 * A page asks the app's download service (/internal/download, the call Flutter pages make)
 * for a file on a web host; the file lands in local storage with the same bytes and the page is
 * told it completed; a file whose checksum does not match the expected one is reported failed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    private AppDriver driver;
    private HttpServer web;
    /**
     * 300 × 1024 = 307,200 bytes, filled in setUp from Random(83) so the content is the same on
     * every run.
     */
    private final byte[] file = new byte[300 * 1024];
    /**
     * Iteration reads a snapshot of the list, so a completion added while a poll loops over it
     * does not break the loop.
     */
    private final List<Map> completions = new CopyOnWriteArrayList<>();
    /**
     * Only onDownloadComplete events are kept, each as the event map.
     */
    private final IEventObserver observer = data -> {
        if ("onDownloadComplete".equals(data.getMethod())) {
            completions.add((Map) data.getEvent());
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        new Random(83).nextBytes(file);
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every name under /files/ gets the same bytes, so other.bin fails only because of the
        // checksum it is given.
        web.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        web.start();
    }

    @After
    public void tearDown() {
        // The observer is unregistered before the server and app stop.
        ServiceHub.getNotifyService().unregisterObserver("internal.broadcast", observer);
        web.stop(0);
        driver.stop();
    }

    @Test
    public void fileIsDownloadedToLocalStorageAndChecked() throws Exception {
        LwpServer.addUser("13600000083", "secret83", "Dora");
        assertNotNull("not logged in", driver.logInToHome("13600000083", "secret83"));
        // the page listens to the app's broadcasts once the app is up
        ServiceHub.getNotifyService().registerObserver("internal.broadcast", observer);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "flutter_downloads");
        String base = "http://127.0.0.1:" + web.getAddress().getPort() + "/files/";

        // The expected checksum is the MD5 of the bytes the server sends, so this download must
        // succeed.
        Map done = download(base + "report.bin", dir, "report.bin", md5(file));
        assertEquals(200, ((Map) done.get("response")).get("status"));
        File saved = new File((String) done.get("filePath"));
        // The service saves the file under the requested directory and name.
        assertEquals(new File(dir, "report.bin"), saved);
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));

        // the expected checksum is not the served file's: the download is reported failed
        Map bad = download(base + "other.bin", dir, "other.bin", md5("something else".getBytes()));
        // The same bytes checked against another file's MD5 produce status -1.
        assertEquals(-1, ((Map) bad.get("response")).get("status"));
    }

    /** Asks the service the way a Flutter page does and waits for the completion event. */
    private Map download(String url, File dir, String name, String md5) {
        // The request goes in as params.request.url, and the target directory, file name and
        // expected checksum go in params.config.
        Map<String, Object> request = new HashMap<>();
        request.put("url", url);
        Map<String, Object> config = new HashMap<>();
        config.put("targetDir", dir.getAbsolutePath());
        config.put("targetName", name);
        config.put("sign", md5);
        Map<String, Object> params = new HashMap<>();
        params.put("request", request);
        params.put("config", config);
        // The array lets the anonymous callback write the flag, and it is checked right after
        // doAsk, so onSuccess must have run before doAsk returns.
        boolean[] accepted = new boolean[1];
        ServiceHub.getInstance().doAsk(new Request.Builder().setService("internal.download")
                .setMethod("downloadTask").setParams(params).build(), new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                accepted[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        assertTrue("the download service did not take the task", accepted[0]);
        Map[] done = new Map[1];
        // Each poll scans every completion and keeps the one for this URL; the two calls use
        // different URLs, so their events never mix.
        assertTrue("no completion for " + url, driver.idleUntil(() -> {
            for (Map c : completions) {
                if (url.equals(((Map) c.get("request")).get("url"))) {
                    done[0] = c;
                }
            }
            return done[0] != null;
        }));
        return done[0];
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads the result to 32
        // hex digits, so a digest starting with byte 0x0a keeps its leading "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
