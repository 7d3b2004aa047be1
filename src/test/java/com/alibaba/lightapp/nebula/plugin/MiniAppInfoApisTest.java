/*
 * Starts a mini-app whose link adds nbversion 1.4.0, while the platform publishes 2.0.0. It then
 * makes four calls in a row through the same MiniAppCalls handle. Each call after the first
 * records answers plus responses beforehand and waits for that count to grow. This way app.last()
 * is read only once the new reply has arrived, not the previous one.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A running mini-app asks for the app's version (getAppInfo) and has a QR code drawn for a
 * text (generateImageFromCode): it gets the version of the app it runs in and a PNG image; a
 * format other than QRCODE is refused. Run at an older version than the platform's latest, its
 * updateCheck answers that an update is there.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppInfoApisTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // getAppInfo and generateImageFromCode answer the mini-app
    @Test
    public void miniAppGetsVersionAndQrImage() {
        LwpServer.addUser("13800004060", "secret1", "Ivo");
        LightAppServices.publishMiniApp("2021004060", "Visitor pass", "2.0.0");
        HomeActivity home = driver.logInToHome("13800004060", "secret1");
        assertNotNull("not logged in", home);
        // The extra query part sets the version the mini-app runs at to 1.4.0, below the published
        // 2.0.0, and the updateCheck result depends on that gap.
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004060", "&nbversion=1.4.0");

        assertTrue(app.call("getAppInfo", new JSONObject()));
        assertTrue("no app info", driver.idleUntil(() -> app.last() != null));
        // The expected value is the host app's version, not the mini-app's 2.0.0 or 1.4.0.
        assertEquals("2.71.0", app.last().getString("version"));

        JSONObject qr = new JSONObject();
        qr.put("code", "visitor-4060");
        qr.put("format", "QRCODE");
        qr.put("width", 200);
        // The getAppInfo answer is still last at this point, so the test counts replies first and
        // waits for the count to rise.
        int before = app.answers.size() + app.responses.size();
        assertTrue(app.call("generateImageFromCode", qr));
        assertTrue("no image", driver.idleUntil(() -> app.answers.size() + app.responses.size() > before));
        String image = app.last().getString("image");
        assertNotNull(app.last().toJSONString(), image);
        byte[] png = Base64.decode(image, Base64.DEFAULT);
        // A PNG file begins with the byte 0x89 followed by 'P', 'N', 'G', so the first two decoded
        // bytes are enough to tell the image is a PNG.
        assertEquals("not a PNG", (byte) 0x89, png[0]);
        assertEquals('P', png[1]);

        // The same request object is reused with only the format changed, so code and width stay
        // valid and the refusal can only come from the format.
        qr.put("format", "BARCODE");
        int beforeBad = app.answers.size() + app.responses.size();
        app.call("generateImageFromCode", qr);
        assertTrue(driver.idleUntil(() -> app.answers.size() + app.responses.size() > beforeBad));
        // Only the presence of an error field is checked; its text is not compared.
        assertNotNull("an unknown format was not refused", app.last().getString("error"));

        int beforeUpdate = app.answers.size() + app.responses.size();
        assertTrue(app.call("updateCheck", new JSONObject()));
        assertTrue("no update answer", driver.idleUntil(() -> app.answers.size() + app.responses.size() > beforeUpdate));
        // getBoolean returns a Boolean, and comparing it with Boolean.TRUE makes a missing
        // hasUpdate (null) fail instead of passing or unboxing.
        assertEquals(app.last().toJSONString(), Boolean.TRUE, app.last().getBoolean("hasUpdate"));
    }
}
