package com.renretra.tv.lib.ali_tvsharelib.all.okhttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The TV library's HTTP helper, against a one-shot HTTP server on loopback: a body cut off by the
 * network reaches the callback as a failure, and a request answered in full leaves nothing pending,
 * so the helper closes cleanly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library: no app start
public class EasyOkHttpTest {

    @Test
    public void cutOffBodyIsAFailure() throws Exception {
        // A chunked body (length unknown) whose connection drops in the middle of a chunk.
        String got = get(new EasyOkHttp(), "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\nhello");
        assertEquals("failed", got);
    }

    @Test
    public void answeredRequestLeavesNothingPending() throws Exception {
        EasyOkHttp http = new EasyOkHttp();
        assertEquals("ok", get(http, "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok"));
        http.closeObj();
    }

    /** Sends one GET to a server that answers with reply, and returns the text or "failed". */
    private static String get(EasyOkHttp http, String reply) throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread serve = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // the request head
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception ignored) {
                    // the test sees it as a failed request
                }
            });
            serve.start();
            String[] result = new String[1];
            http.request(new Request.Builder().url("http://127.0.0.1:" + server.getLocalPort() + "/").build(),
                    new OkHttpDef.EasyOkHttpCb_str() {
                        @Override
                        public void onHttpResp(String resp) {
                            result[0] = resp;
                        }

                        @Override
                        public void onHttpFailed() {
                            result[0] = "failed";
                        }
                    }, null);
            long end = System.currentTimeMillis() + 10_000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            serve.join(1000);
            return result[0];
        }
    }
}
