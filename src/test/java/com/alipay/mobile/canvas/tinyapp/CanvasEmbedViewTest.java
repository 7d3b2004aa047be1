package com.alipay.mobile.canvas.tinyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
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
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.antgraphic.isolate.media.BaseMediaSourcePlugin;
import com.alipay.antgraphic.isolate.media.UpdateTextureResult;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.canvas.media.CanvasBridgeManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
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
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.canvas.NativeCanvas;
import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Mini-app canvas: a running mini-app's page holds a canvas element; the container (a
 * host) makes its embed view of type "canvas" and hands it the element's attributes and, for
 * same-layer drawing, the page's surface. The canvas element is created in the native renderer (a
 * host: its stand-in NativeCanvas) with the page's id and size, the page's render call is answered
 * and the page told the canvas is ready once the surface is there; closing the page destroys the
 * canvas in the renderer. Media into the canvas: with the camera switch of the config
 * service on, the canvas's isolate hands the renderer the camera source, which takes the preview
 * a camera page (a host) registered and latches its frames into the canvas's texture. The canvas
 * bundle's WebGL plug-in answers the page's shader precompile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alipay.antgraphic", shadows = {NativeCanvas.class, NativeCanvas.Isolate.class})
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

    private static JSONObject attrs(String id, String canvasId, int width, int height) {
        JSONObject attrs = new JSONObject();
        attrs.put("id", id);
        attrs.put("canvasId", canvasId);
        attrs.put("width", width);
        attrs.put("height", height);
        return attrs;
    }

    // The page's canvas is created in the renderer, gets the page's surface and is destroyed with the page;
    // With the camera switch on, the renderer gets the camera source, which latches the camera page's
    // preview frames into the canvas's texture at the preview's size
    @Test
    public void pageCanvasIsDrawnByTheRendererWithCameraFrames() {
        ConfigService config = new ConfigService();
        config.saveConfig("SWITCH_KEY_CANVAS_RENDER_CAMERA", "yes");
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(ConfigService.class.getName(), config);
        List<String> toPage = new CopyOnWriteArrayList<>();
        MriverEngine.setRenderSink((page, event, data, callback) -> toPage.add(event));
        LwpServer.addUser("13800004080", "secret1", "Gil");
        LightAppServices.publishMiniApp("2021004080", "Sketch", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004080", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls calls = MiniAppCalls.start(driver, home, "2021004080");
        // the canvas bundle's plug-in, registered with the engine, answers the page's WebGL shader precompile
        JSONObject shader = new JSONObject();
        shader.put("shaderType", "vertex");
        shader.put("shaderSource", "void main() { gl_Position = vec4(0.0); }");
        assertTrue("precompileWebGLShader is not registered", calls.call("precompileWebGLShader", shader));
        assertEquals(BridgeResponse.SUCCESS.get(), calls.last());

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
        canvas.onReceivedRender(attrs("sketch", "c1", 300, 150), render);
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

        try {
            assertEquals(1, NativeCanvas.CAMERA_SOURCES.size());
            BaseMediaSourcePlugin camera = NativeCanvas.CAMERA_SOURCES.get(0);
            assertEquals("no camera is open yet", -1, camera.init("camera_1", false));
            // the camera page (the camera is a host) hands its preview to the canvas bridge
            SurfaceTexture preview = new SurfaceTexture(0);
            CameraParams camParams = new CameraParams();
            camParams.setSurfaceTexture(preview);
            CanvasBridgeManager.getInstance().setCameraPreviewSize(new Rect(0, 0, 640, 480));
            CanvasBridgeManager.getInstance().register(new WeakReference<>(camParams));
            int media = camera.init("camera_1", false);
            assertTrue(media != -1);
            assertEquals("no frame yet", 0, camera.updateMediaTexture(media, 7).width);
            // the camera delivers a frame, as its native side does
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(preview)));
            shadowOf(Looper.getMainLooper()).idle();
            UpdateTextureResult frame = camera.updateMediaTexture(media, 7);
            assertEquals(1, frame.result);
            assertEquals(640, frame.width);
            assertEquals(480, frame.height);
            assertEquals(1, camera.destroy(media));
            assertEquals(-1, camera.updateMediaTexture(media, 7).result);
        } finally {
            config.saveConfig("SWITCH_KEY_CANVAS_RENDER_CAMERA", null);
            CanvasBridgeManager.getInstance().unRegisterAndDestroy();
        }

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
