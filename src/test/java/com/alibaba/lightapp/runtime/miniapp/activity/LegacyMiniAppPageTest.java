package com.alibaba.lightapp.runtime.miniapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.PageCalls;
import com.mpaas.core.MP;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.server.LwpServer;

/**
 * With the mini-app engine switched to the Nebula container (the local "mriver" switch off),
 * the legacy mini-app page (opened by its class: nothing in the app opens it) runs the app's plug-ins
 * that the runtime registered with the container: its ddExec call reaches the app's own JS API
 * (internal.user.myProfile: the signed-in user's nick) through MiniappNuvaBridgePlugin and the page's
 * plugin manager, and its dtHttpRequest (MiniHttpPlugin) reaches a web host on loopback with the
 * mini app's id and the page as referrer; a file it downloads from that host is kept as a local
 * resource whose size and digest the file plug-in gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyMiniAppPageTest {

    private static final String PAGE = "https://timesheet.example.test/index.html";
    private static final byte[] REPORT = "week,hours\n50,38.5\n".getBytes(StandardCharsets.UTF_8);

    private AppDriver driver;
    private HttpServer host;
    private volatile String seenAppId;
    private volatile String seenReferer;

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("mini_app_config", Context.MODE_PRIVATE)
                .edit().putBoolean("mriver", false).commit();
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/hours", exchange -> {
            seenAppId = exchange.getRequestHeaders().getFirst("x-app-id");
            seenReferer = exchange.getRequestHeaders().getFirst("Referer");
            String hours;
            try (InputStream in = exchange.getRequestBody()) {
                hours = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] body = ("{\"saved\":" + hours + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.createContext("/report.csv", exchange -> {
            exchange.sendResponseHeaders(200, REPORT.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(REPORT);
            }
        });
        host.start();
    }

    @After
    public void tearDown() {
        host.stop(0);
        driver.stop();
    }

    // A legacy mini-app page's ddExec and dtHttpRequest calls run the app's plug-ins
    @Test
    public void legacyPageCallsTheAppsPlugins() throws Exception {
        LwpServer.addUser("13800004085", "secret1", "Ines Okafor");
        assertNotNull("not logged in", driver.logInToHome("13800004085", "secret1"));
        assertTrue("the mini-app runtime did not start", driver.idleUntil(MP::hasInit));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniappActivity.class)
                .putExtra("appId", "2021004085").putExtra("url", PAGE).putExtra("ddCorpId", "corp4085");
        MiniappActivity page = driver.open(MiniappActivity.class, intent);
        WebView web = PageCalls.find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull("no web view on the page", web);

        JSONObject profile = call(web, "c1", "ddExec", JSON.parseObject(
                "{\"serviceName\":\"internal.user\",\"actionName\":\"myProfile\",\"args\":{}}"));
        assertEquals(profile.toJSONString(), "Ines Okafor", profile.getString("nick"));
        // a ddExec call that names no action is refused before any plugin runs
        JSONObject refused = call(web, "c0", "ddExec", JSON.parseObject("{\"serviceName\":\"internal.user\"}"));
        assertEquals(refused.toJSONString(), 10001, refused.getIntValue("error"));

        JSONObject http = call(web, "c2", "dtHttpRequest", JSON.parseObject("{\"url\":\"http://127.0.0.1:"
                + host.getAddress().getPort() + "/hours\",\"method\":\"POST\",\"data\":\"38.5\"}"));
        assertEquals(http.toJSONString(), 200, http.getIntValue("statusCode"));
        assertEquals("38.5", JSON.parseObject(http.getString("data")).getString("saved"));
        assertEquals("2021004085", seenAppId);
        assertEquals(PAGE, seenReferer);

        // a downloaded file is kept as a local resource (LocalResManager) that the file plug-in finds
        JSONObject download = call(web, "c3", "downloadFile", JSON.parseObject("{\"url\":\"http://127.0.0.1:"
                + host.getAddress().getPort() + "/report.csv\"}"));
        assertTrue(download.toJSONString(), download.getBooleanValue("success"));
        JSONObject info = new JSONObject();
        info.put("apFilePath", download.getString("filePath"));
        info.put("digestAlgorithm", "md5");
        JSONObject file = call(web, "c4", "getFileInfo", info);
        assertEquals(file.toJSONString(), REPORT.length, file.getIntValue("size"));
        assertEquals(md5(REPORT), file.getString("digest").toLowerCase());
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The page's script calls the container's bridge; the data its callback gets. */
    private JSONObject call(WebView web, String clientId, String func, JSONObject param) {
        JSONObject message = new JSONObject();
        message.put("func", func);
        message.put("param", param);
        message.put("clientId", clientId);
        shadowOf(web).getWebChromeClient().onJsPrompt(web, PAGE, message.toJSONString(), "h5container.message", null);
        assertTrue("the page got no answer to " + func, driver.idleUntil(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.contains("\"" + clientId + "\"");
        }));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return JSON.parseObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1)).getJSONObject("responseData");
    }
}
