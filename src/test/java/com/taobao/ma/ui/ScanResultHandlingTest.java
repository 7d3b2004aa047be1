/*
 * Logs in, draws two QR pictures (a mini-app start link and a tel: link), reads each back with the
 * app's own decoder and hands the decoded object to onQRCodeResultArrived with the home screen as
 * the caller. For the mini-app link, the mini-app must appear in the running-app registry after
 * exactly one status check. For the tel: link, a dialog must show the number. Each test gets a
 * fresh driver from setUp, and tearDown stops it.
 */
package com.taobao.ma.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.mpaas.mriver.api.app.MriverApp;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A scanned code is classified and acted on (DingMaHandlerV2 through
 * QRCodeInterface.onQRCodeResultArrived, as the scan screen hands its result on; the camera is a
 * host, so the code comes from a picture the app's own decoder reads): a mini-app link starts the
 * mini-app, a phone number asks before calling.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultHandlingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is stored in setUp, so it is in place before the test body logs in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no driver outlives its test.
        driver.stop();
    }

    // Scanned mini-app links start the mini-app; phone numbers ask before calling
    @Test
    public void scannedCodesAreActedOn() {
        LwpServer.addUser("13800004086", "secret1", "Quin");
        // The app id here must match the appId in the link drawn below and the ids checked after
        // the scan.
        LightAppServices.publishMiniApp("2021004086", "Visitor desk", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004086", "secret1");
        assertNotNull("not logged in", home);
        QRCodeInterface qr = QRCodeInterface.getInterfaceImpl();

        Bitmap picture = qr.encodeQrCodeWithLogo("dtxuexi://appclient/action/start_tiny_app?appId=2021004086", null, 400);
        assertNotNull("no code picture", picture);
        // The decoded value is kept as an opaque object and passed on unchanged, as the scan
        // screen would pass it.
        Object scanned = qr.codeDecodePictureWithQr(picture, false);
        assertNotNull("the code in the picture was not read", scanned);
        qr.onQRCodeResultArrived(home, scanned, true, null);
        // idleUntil keeps running the app until the mini-app is registered under this id, or
        // reports false.
        assertTrue("the scanned mini-app was not started", driver.idleUntil(() -> MriverApp.findAppByAppId("2021004086") != null));
        // Exactly one check is required, so both a skipped check and a repeated one fail the test.
        assertEquals(1, LightAppServices.statusChecks("2021004086"));

        Object phone = qr.codeDecodePictureWithQr(qr.encodeQrCodeWithLogo("tel:+861380004086", null, 400), false);
        assertNotNull(phone);
        qr.onQRCodeResultArrived(home, phone, true, null);
        // Both conditions are needed because the latest dialog may be one that was already
        // dismissed.
        assertTrue("no call confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The full "tel:+861380004086" string is searched, so showing only the digits would not
        // pass.
        assertTrue("the confirmation does not show the number", contains(confirm.getWindow().getDecorView(), "tel:+861380004086"));
    }

    /**
     * Depth-first search that stops at the first TextView whose text contains the string, whether
     * or not it is visible. For example, a label reading "Call tel:+861380004086?" matches.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
