package com.alipay.mobile.canvas.tinyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.alipay.mobile.tinycanvas.view.ExternalSurfaceCanvasView;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.canvas.NativeCanvas;
import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * E4-80 (mini-app canvas): a running mini-app's page holds a canvas element; the container (a
 * host) makes its embed view of type "canvas" and hands it the element's attributes and, for
 * same-layer drawing, the page's surface. The canvas element is created in the native renderer (a
 * host: its stand-in NativeCanvas) with the page's id and size, the page's render call is answered
 * and the page told the canvas is ready once the surface is there; closing the page destroys the
 * canvas in the renderer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alipay.antgraphic", shadows = NativeCanvas.class)
public class CanvasEmbedViewTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        NativeCanvas.reset();
    }

    @After
    public void tearDown() {
        MriverEngine.setRenderSink(null);
        driver.stop();
    }

    // E4-80: the page's canvas is created in the renderer, gets the page's surface and is destroyed with the page
    @Test
    public void pageCanvasIsDrawnByTheRenderer() {
        LwpServer.addUser("13800004080", "secret1", "Gil");
        LightAppServices.publishMiniApp("2021004080", "Sketch", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004080", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls.start(driver, home, "2021004080");
        List<String> toPage = new CopyOnWriteArrayList<>();
        MriverEngine.setRenderSink((page, event, data, callback) -> toPage.add(event));

        CanvasEmbedViewController canvas = new CanvasEmbedViewController();
        canvas.init(pageOf(home, MriverApp.findAppByAppId("2021004080")));
        canvas.onCreate(new HashMap<>());
        Map<String, String> params = new HashMap<>();
        params.put("selfdraw", "true");
        View view = canvas.getView(300, 150, "sketch", "holder_1", params);
        assertEquals("canvas", canvas.getType());

        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        BridgeCallback render = new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                answers.add(data);
            }

            public void sendJSONResponse(JSONObject data, boolean keep) {
                answers.add(data);
            }

            public void sendBridgeResponse(BridgeResponse response) {
            }

            public void sendBridgeResponseWithKeep(BridgeResponse response, boolean keep) {
            }
        };
        JSONObject attrs = new JSONObject();
        attrs.put("id", "sketch");
        attrs.put("canvasId", "c1");
        attrs.put("width", 300);
        attrs.put("height", 150);
        canvas.onReceivedRender(attrs, render);
        assertEquals(1, NativeCanvas.CREATED.size());
        long handle = NativeCanvas.CREATED.keySet().iterator().next();
        List<String> options = NativeCanvas.CREATED.get(handle);
        assertTrue(options.toString(), options.contains("canvasId=c1"));
        assertTrue(options.toString(), options.contains("width=300") && options.contains("height=150"));
        assertTrue(options.toString(), options.contains("canvasBizId=2021004080,index.html,c1"));
        assertTrue(((ViewGroup) view).getChildAt(0) instanceof ExternalSurfaceCanvasView);
        assertTrue("answered before the surface", answers.isEmpty());

        canvas.onSurfaceAvailable(new Surface(new SurfaceTexture(0)), 300, 150, frames -> { });
        assertEquals(1, answers.size());
        assertTrue(toPage.toString(), toPage.contains("nbcomponent.canvas.onReady"));

        canvas.onDestroy();
        assertTrue("the canvas was not destroyed", driver.idleUntil(() -> NativeCanvas.DESTROYED.contains(handle)));
    }

    /** The running mini-app's page, rendered in the screen it was started from (the engine's part). */
    private static Page pageOf(Activity screen, App app) {
        Render render = new Render() {
            public String getRenderId() {
                return "render_1";
            }

            public Activity getActivity() {
                return screen;
            }

            public String getUserAgent() {
                return null;
            }

            public View getView() {
                return null;
            }
        };
        return new Page() {
            public App getApp() {
                return app;
            }

            public Render getRender() {
                return render;
            }

            public String getPageURI() {
                return "index.html";
            }

            public Bundle getStartParams() {
                return app.getStartParams();
            }

            public Bundle getSceneParams() {
                return app.getSceneParams();
            }

            public <T> T getData(Class<T> type) {
                return null;
            }

            public <T> void setData(Class<T> type, T data) {
            }

            public long getNodeId() {
                return 2;
            }

            public Node getParentNode() {
                return app;
            }

            public <T extends Node> T bubbleFindNode(Class<T> type) {
                return null;
            }
        };
    }
}
