package com.mpaas.mriver.engine.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.cubecore.api.CKView;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.antfin.cube.platform.handler.ICKRequestHandler;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.engine.cube.view.NXCubeView;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.NetServices;
import standin.server.ShellServices;

/**
 * A mini-app of type NATIVE_CUBE started from its link gets the cube engine (MREngineFactory ->
 * CubeEngineProxy, set up with the app's adaptors) and its first page an NXCubeView bound to the start
 * page; the app script's fetch of a relative URL goes through HttpHandlerAdapter (dot segments
 * removed, the app's onlineHost put in front, the container's transport) to a loopback host and the
 * answer comes back; the page's JS API call (lwp) goes through NXICKJsApiHandler and CubeJsCallInstance
 * (to the page's render) to the app's extension, reaches the server and the answer comes back. The
 * engine's own script VM and rendering are the host: the test makes the script's two calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CubeEngineTest {

    private AppDriver driver;
    private HttpServer host;
    private final List<String> served = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            byte[] body = ("{\"path\":\"" + exchange.getRequestURI().getPath() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
    }

    @After
    public void tearDown() {
        host.stop(0);
        driver.stop();
    }

    // Cube engine chosen for a cube app; its script's fetch and JS API call are answered
    @Test
    public void cubeAppFetchesThroughAdaptorAndCallsJsApi() {
        long me = LwpServer.addUser("13800004078", "secret1", "Cora");
        LightAppServices.publishMiniApp("2021004078", "Canteen cube", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004078", "secret1");
        assertNotNull("not logged in", home);
        String onlineHost = "http://127.0.0.1:" + host.getAddress().getPort() + "/canteen/";
        MiniAppCalls.start(driver, home, "2021004078", "&appType=NATIVE_CUBE&page=pages%2Fmenu%2Ftoday&onlineHost=" + Uri.encode(onlineHost));

        AtomicReference<CubeEngineProxy> engine = new AtomicReference<>();
        assertTrue("no cube engine made and started", driver.idleUntil(() -> {
            RVEngine e = MriverApp.findAppByAppId("2021004078").getData(RVEngine.class);
            if (e instanceof CubeEngineProxy && ((CubeEngineProxy) e).getCkapp() != null) {
                engine.set((CubeEngineProxy) e);
            }
            return engine.get() != null;
        }));
        CKApp app = engine.get().getCkapp();
        assertTrue("the first page has no cube view", driver.idleUntil(() -> {
            Page first = MriverApp.findAppByAppId("2021004078").getActivePage();
            return first != null && first.getRender() instanceof NXCubeView;
        }));
        Page page = MriverApp.findAppByAppId("2021004078").getActivePage();
        CKView view = ((NXCubeView) page.getRender()).getCkView();
        assertEquals("pages/menu/today", view.getUrl());
        assertTrue("the page was not loaded", view.isLoaded());

        AtomicReference<ICKRequestHandler.ICKHttpResponse> fetched = new AtomicReference<>();
        app.request("pages/./menu/../data/today.json", "GET", null, fetched::set);
        assertTrue("no answer to the fetch", driver.idleUntil(() -> fetched.get() != null));
        assertEquals(fetched.get().getErrorMessage(), 200, fetched.get().getStatusCode());
        assertEquals("{\"path\":\"/canteen/pages/data/today.json\"}", new String(fetched.get().getData(), StandardCharsets.UTF_8));
        assertEquals(List.of("/canteen/pages/data/today.json"), served);

        AtomicReference<JSONObject> answer = new AtomicReference<>();
        JSONObject request = new JSONObject();
        request.put("uri", "/r/Adaptor/HostStorageI/put");
        request.put("body", "[\"dish\",\"noodles\"]");
        view.callJsApi("lwp", request, new ICKJsApiHandler.JsApiCallback() {
            @Override
            public void handleJsResult(ICKJsApiHandler.JsApiResult result) {
                answer.set(result.getResult());
            }

            @Override
            public void handleJsResultAlive(ICKJsApiHandler.JsApiResult result) {
                answer.set(result.getResult());
            }
        });
        assertTrue("no answer to the JS API call", driver.idleUntil(() -> answer.get() != null));
        assertEquals(answer.get().toJSONString(), 200, answer.get().getIntValue("statusCode"));
        assertEquals("noodles", NetServices.stored(me, "dish"));
    }
}
