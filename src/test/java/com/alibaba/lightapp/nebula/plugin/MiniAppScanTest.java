package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A running mini-app scans a code (scan): the app opens its scan page, which is named by a
 * URL alone (https://qr.example/scan_combine.html; no class of the tree stands for it); the code
 * the scan hands back without acting on it (read here from a picture by the app's own
 * decoder: the camera is a host) reaches the mini-app.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppScanTest {

    private AppDriver driver;
    private final List<Intent> opened = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // sees every page the app's router is asked to open
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(new Intent(intent)) && false, 1);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Scan opens the scan page by its URL; the scanned code reaches the mini-app
    @Test
    public void scanOpensTheScanPageAndAnswersTheCode() {
        LwpServer.addUser("13800004055", "secret1", "Sky");
        LightAppServices.publishMiniApp("2021004055", "Parcel locker", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004055", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004055");
        // the user allowed the camera earlier (the container keeps the answer)
        RVProxy.get(ApiPermissionConfigManagerProxy.class).setPermissionState("2021004055", "camera", true);

        opened.clear();
        assertTrue(app.call("scan", new JSONObject()));
        assertTrue("the scan page was not asked for", driver.idleUntil(() -> opened.stream().anyMatch(i ->
                i.getData() != null && "https://qr.example/scan_combine.html".equals(i.getData().toString()))));

        QRCodeInterface qr = QRCodeInterface.getInterfaceImpl();
        Object scanned = qr.codeDecodePictureWithQr(qr.encodeQrCodeWithLogo("LOCKER-4055-B7", null, 400), false);
        assertNotNull("the code in the picture was not read", scanned);
        qr.onQRCodeResultArrived(home, scanned, false, null);
        assertTrue("the mini-app got no code", driver.idleUntil(() -> app.last() != null));
        assertEquals(app.last().toJSONString(), "LOCKER-4055-B7", app.last().getString("code"));
    }
}
