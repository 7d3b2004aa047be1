package com.mpaas.mriver.uc.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.alipay.mobile.canvas.tinyapp.CanvasEmbedViewController;
import com.mpaas.core.impl.MPInfo;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.engine.MRRender;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.canvas.NativeCanvas;
import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The container's U4 web view: on a device whose U4 core is loaded (the UC kernel is a host:
 * setting uc.core), the engine's render shows the mini-app's page in UCWebView; the page's canvas
 * element gets the canvas embed view through the page's embed view manager, the finished page gets
 * the bridge script, and a call of the page's script reaches the app's canvas plug-in, and
 * the mPaaS core's info (MPInfo) holds the init param the app's mini-app runtime started the core with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alipay.antgraphic", shadows = {NativeCanvas.class, NativeCanvas.Isolate.class})
public class UCWebViewPageTest {

    private AppDriver driver;
    private HttpServer host;

    @Before
    public void setUp() throws Exception {
        // the mini-app's online host: its page holds a canvas element
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/sketch/index.html", exchange -> {
            byte[] body = "<body><embed type=\"canvas\" id=\"pad\" canvasId=\"c7\" width=\"320\" height=\"200\"></body>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        NativeCanvas.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("uc.core");
        host.stop(0);
        driver.stop();
    }

    // The page loads in UCWebView, its <embed type=canvas> becomes the canvas embed view, the bridge script is
    // injected and the page's call reaches the canvas plug-in (loadCanvasFontFace), whose answer reaches the page
    @Test
    public void pageInU4WebViewEmbedsTheCanvasAndCallsThePlugin() {
        LwpServer.addUser("13800004077", "secret1", "Ugo");
        LightAppServices.publishMiniApp("2021004077", "Sketch pad", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004077", "secret1");
        assertNotNull("not logged in", home);
        System.setProperty("uc.core", "u4");
        String onlineHost = "http://127.0.0.1:" + host.getAddress().getPort() + "/sketch/";
        MiniAppCalls.start(driver, home, "2021004077", "&onlineHost=" + Uri.encode(onlineHost));
        // The mPaaS core's info keeps what the app's runtime started it with (the mini-app container)
        assertEquals(1, MPInfo.getParameters().getComponents().size());
        App app = MriverApp.findAppByAppId("2021004077");
        assertTrue("the first page has no U4 web view", driver.idleUntil(() -> app.getActivePage() != null
                && app.getActivePage().getRender() instanceof MRRender && app.getActivePage().getRender().getView() != null));
        Page page = app.getActivePage();
        com.uc.webview.export.WebView u4 = (com.uc.webview.export.WebView) page.getRender().getView();
        android.webkit.WebView core = (android.webkit.WebView) u4.getCoreView();
        assertEquals(onlineHost + "index.html", page.getPageURI());

        // the page's canvas element becomes the canvas embed view, laid out at its size
        assertTrue("the page's canvas has no embed view", driver.idleUntil(
                () -> page.getPageContext().getEmbedViewManager().findViewById("pad") != null));
        BaseEmbedView embed = page.getPageContext().getEmbedViewManager().findViewById("pad");
        assertTrue(String.valueOf(embed), embed instanceof CanvasEmbedViewController);
        View canvasView = u4.getChildAt(u4.getChildCount() - 1);
        assertEquals(320, canvasView.getLayoutParams().width);

        // the finished page got the bridge script
        assertTrue("no bridge script", driver.idleUntil(() -> String.valueOf(shadowOf(core).getLastLoadedUrl()).startsWith("javascript:")));
        String bridge = shadowOf(core).getLastLoadedUrl();
        assertTrue(bridge, bridge.contains("window.AlipayJSBridge"));
        assertTrue(bridge, bridge.contains("\"bridge_token_" + page.getNodeId() + "\"") && bridge.contains("window.APVIEWID=" + page.getRender().getRenderId()));
        assertTrue(bridge, bridge.contains("AlipayJSBridge.startupParams={") && bridge.contains("2021004077"));

        String call = "{\"func\":\"loadCanvasFontFace\",\"param\":{\"family\":\"Title\"},\"clientId\":\"loadCanvasFontFace_1\"}";
        assertTrue(shadowOf(core).getWebChromeClient().onJsPrompt(core, page.getPageURI(), call, "AlipayJSBridge", null));
        String answer = shadowOf(core).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:AlipayJSBridge._invokeJS(\"loadCanvasFontFace_1\",") && answer.contains("\"error\":20"));
    }
}
