/*
 * The image-preload call of the canvas bundle is checked from inside a running mini-app. A user is
 * logged in, a mini-app is published and started, and its page calls preloadCanvasImage with a
 * list that holds only an empty url. The call must be registered, and the page must be answered
 * asynchronously with an empty data array.
 */
package com.alipay.mobile.canvas.tinyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.canvas.NativeCanvas;
import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The canvas bundle's image preload (preloadCanvasImage): a running mini-app asks to preload its
 * canvas images; a list holding only empty urls leaves nothing to load, and the page is answered
 * with an empty result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alipay.antgraphic", shadows = {NativeCanvas.class, NativeCanvas.Isolate.class})
public class CanvasPreloadImageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is stored in the security guard before any login takes place.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // NativeCanvas is shadowed in through @Config and is reset before each test.
        NativeCanvas.reset();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void preloadOfOnlyEmptyUrlsIsAnswered() {
        LwpServer.addUser("13800004082", "secret1", "Ivy");
        LightAppServices.publishMiniApp("2021004082", "Sketch", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004082", "secret1");
        assertNotNull("not logged in", home);
        // Starts the published mini-app from the home screen; calls then sends bridge calls from
        // its page.
        MiniAppCalls calls = MiniAppCalls.start(driver, home, "2021004082");

        JSONObject args = new JSONObject();
        JSONArray urls = new JSONArray();
        // A list holding a single empty string, so nothing in it can be loaded.
        urls.add("");
        args.put("urls", urls);
        // call returns false when no handler is registered for the name.
        assertTrue("preloadCanvasImage is not registered", calls.call("preloadCanvasImage", args));
        // The answer arrives after idling, so last() stays null until the page has been answered.
        assertTrue("the preload was never answered", driver.idleUntil(() -> calls.last() != null));
        assertEquals(0, calls.last().getJSONArray("data").size());
    }
}
