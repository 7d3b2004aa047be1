/*
 * Checks that config published for the "h5" group reaches a web page through AguaApi.getConfig,
 * and that other namespaces do not. Each test first serves files from a local HttpServer and
 * registers them with AguaServices through host, then logs in, then polls ask until the answer's
 * status is "0", since the config does not arrive at once after login. The order in setUp matters:
 * the signing key and the running server must exist before host publishes a URL that carries the
 * server's port.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.plugin.internal.AguaApi;
import com.alibaba.android.rimet.start.AppDriver;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A web page asks the "Agua" JS-API (the bridge's AguaApi.getConfig, answered by the
 * AguaJsApiServiceImpl that DingTalkBaseTask registers) for config of "h5" namespaces the server
 * publishes as files on its CDN: the gray-release list (web_gray_config) and a dynamic KV.
 */
@RunWith(RobolectricTestRunner.class)
public class AguaJsApiTest {

    private AppDriver driver;
    private HttpServer cdn;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Set before the driver logs in, so the key is in place from the app's first request.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // Port 0 lets the system pick a free port, which host reads back through getAddress();
        // backlog 0 takes the system default.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.start();
    }

    @After
    public void tearDown() {
        driver.stop();
        // Delay 0 stops the server at once, without waiting for open exchanges.
        cdn.stop(0);
    }

    private String host(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        cdn.createContext(path, exchange -> {
            // The Content-Length is the byte count, not the character count; closing the body
            // stream in the try block ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        AguaServices.publishResource(path.substring(1), "uri_kv", "http://127.0.0.1:" + cdn.getAddress().getPort() + path,
                AguaServices.sign(bytes));
        AguaServices.setGroup(path.substring(1), "h5");
        return path.substring(1);
    }

    /** What the page gets back from dd.agua.getConfig(args). */
    private JSONObject ask(String args) throws Exception {
        ActionRequest request = new ActionRequest();
        request.action = "getConfig";
        request.url = "https://h5.example.test/page.html";
        request.args = new JSONObject(args);
        ActionResponse response = new AguaApi().getConfig(request);
        // Any non-OK status fails the test here, so callers only look at the status inside the
        // returned message, where the polling waits for "0".
        assertEquals(ActionResponse.Status.OK, response.getStatus());
        return (JSONObject) response.getMessage();
    }

    @Test
    public void pageGetsPublishedH5Config() throws Exception {
        host("/web_gray_config", "{\"mall\":[{\"gray_id\":\"cart\",\"gray_url\":\"https://h5.example.test/cart2\"},"
                + "{\"gray_id\":\"pay\",\"gray_url\":\"https://h5.example.test/pay2\"}]}");
        host("/h5_theme_kv", "{\"banner\":\"Spring sale\",\"max_items\":12}");
        LwpServer.addUser("13600000055", "secret1", "Gus");
        assertNotNull("not logged in", driver.logInToHome("13600000055", "secret1"));

        AtomicReference<JSONObject> gray = new AtomicReference<>();
        assertTrue("no gray config", driver.idleUntil(() -> {
            try {
                gray.set(ask("{\"namespace\":\"web_gray_config\",\"param\":{\"gray_group\":\"mall\",\"gray_id\":\"pay\"}}"));
                // Retried by idleUntil until status is "0"; ask declares Exception, so a failure
                // is rethrown unchecked and ends the wait instead of being retried.
                return "0".equals(gray.get().optString("status"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        JSONObject data = gray.get().getJSONObject("data");
        assertEquals("mall", data.getString("gray_group"));
        // Of the two "mall" entries only the one whose gray_id is "pay" comes back.
        assertEquals(1, data.getJSONArray("data").length());
        assertEquals("https://h5.example.test/pay2", data.getJSONArray("data").getJSONObject(0).getString("gray_url"));

        AtomicReference<JSONObject> kv = new AtomicReference<>();
        assertTrue("no dynamic kv", driver.idleUntil(() -> {
            try {
                kv.set(ask("{\"namespace\":\"h5_theme_kv\"}"));
                return "0".equals(kv.get().optString("status"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        assertEquals("Spring sale", kv.get().getJSONObject("data").getString("banner"));
        assertEquals(12, kv.get().getJSONObject("data").getInt("max_items"));
        // a namespace outside the "h5" group is not handed to pages
        AguaServices.publish("im_config", "secret", "x");
        // im_config is never put in the "h5" group by setGroup, so the page gets status "1" rather
        // than its value.
        assertEquals("1", ask("{\"namespace\":\"im_config\"}").optString("status"));
    }
}
