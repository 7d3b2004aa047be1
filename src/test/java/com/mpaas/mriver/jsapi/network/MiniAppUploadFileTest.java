/*
 * Runs the container's uploadFile call from a mini-app page against a loopback HTTP server started
 * for each test. The server records each request body and answers with status 201 and a JSON count
 * of the first body's characters. The test writes the file where the container keeps resources,
 * calls uploadFile with the file path, a field name and form data, then waits for the page's
 * answer. It checks the multipart body, the status and data the page got, and that the last render
 * event reports progress 100.
 */
package com.mpaas.mriver.jsapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The container's own uploadFile API (which the container registers with its engine): a
 * running mini-app's page uploads a file it was handed, with a form field, to the upload server it
 * names; the server gets the multipart body, the page gets the server's status and answer, and
 * its progress events end at 100.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppUploadFileTest {

    private AppDriver driver;
    private HttpServer uploads;
    /**
     * Copy-on-write because the server's handler adds bodies on its own thread while the test
     * thread reads them.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // Port 0 lets the system pick a free port, which the test reads back when it builds the
        // upload URL.
        uploads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        uploads.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Counts the first body received, not the current one, so a second request would
            // report the first body's length; for a 300-character body the answer is
            // {"stored":300}.
            byte[] answer = ("{\"stored\":" + received.get(0).length() + "}").getBytes(StandardCharsets.UTF_8);
            // The status 201 differs from a plain 200, so the statusCode check can pass only if
            // the page is handed this server's status.
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        uploads.start();
    }

    @After
    public void tearDown() {
        // Clears the sink the test installs, so render events from later tests do not land in this
        // test's list.
        MriverEngine.setRenderSink(null);
        uploads.stop(0);
        driver.stop();
    }

    // A mini-app page's uploadFile sends its file and form to the upload server and answers the page
    @Test
    public void uploadFileReachesTheServer() throws Exception {
        LwpServer.addUser("13800014079", "secret1", "Gus");
        LightAppServices.publishMiniApp("2021014079", "Receipts", "1.0.0");
        HomeActivity home = driver.logInToHome("13800014079", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls calls = MiniAppCalls.start(driver, home, "2021014079");
        List<String> events = new CopyOnWriteArrayList<>();
        // Each render event is kept as "event data" text; only the last one is checked, for the
        // final progress value.
        MriverEngine.setRenderSink((page, event, data, callback) -> events.add(event + " " + data));
        // the file the container handed the page (a picked picture's temporary id)
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mriver/resource/receipt.txt");
        // Creates mriver/resource first; without it, Files.write fails on the missing parent
        // directory.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "taxi 42.50".getBytes(StandardCharsets.UTF_8));
        JSONObject params = new JSONObject();
        params.put("url", "http://127.0.0.1:" + uploads.getAddress().getPort() + "/upload");
        params.put("filePath", "https://resource/receipt.txt");
        params.put("name", "receipt");
        params.put("uploadTaskId", 7);
        JSONObject form = new JSONObject();
        form.put("trip", "T-9");
        params.put("formData", form);
        assertTrue(calls.call("uploadFile", params));

        // Polls the main looper until the page has an answer, because the upload runs off the test
        // thread.
        assertTrue("the page got no answer", driver.idleUntil(() -> calls.last() != null));
        JSONObject answer = calls.last();
        assertEquals(answer.toString(), 201, answer.getIntValue("statusCode"));
        String body = received.get(0);
        // The file's part must carry the call's "name" as its field name and the file's own name
        // as its filename.
        assertTrue(body, body.contains("name=\"receipt\"; filename=\"receipt.txt\"") && body.contains("taxi 42.50"));
        assertTrue(body, body.contains("name=\"trip\"") && body.contains("T-9"));
        // Both sides use the same body's length, so the page's data must be the server's answer
        // text unchanged.
        assertEquals("{\"stored\":" + body.length() + "}", answer.getString("data"));
        assertTrue(events.toString(), events.get(events.size() - 1).contains("\"progress\":100"));
    }
}
