package com.alibaba.android.rimet.huoyan.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.scan.widget.v2ui.V2ToolScanTopView;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.taobao.ma.ui.CaptureNewFragmentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The app's QR interface draws a link as a QR code with a logo, reads it back from the
 * picture, and the scan result handler opens the page the link names; the v2 scan page's top view
 * works over the capture fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void encodedLinkDecodesAndOpensItsPage() {
        LwpServer.addUser("13500000000", "secret1", "Fay");
        HomeActivity home = driver.logInToHome("13500000000", "secret1");
        assertNotNull("not logged in", home);

        String link = "https://qr.dingtalk.com/page/studycontact?orgId=42";
        QRCodeInterface qr = QRCodeInterface.getInterfaceImpl();
        Bitmap logo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap code = qr.encodeQrCodeWithLogo(link, logo, 360);
        assertNotNull("no QR code drawn", code);
        assertEquals(360, code.getWidth());

        Object result = qr.codeDecodePictureWithQr(code, false);
        assertTrue("the QR code was not read", result instanceof MaScanResult);
        assertEquals(link, ((MaScanResult) result).text);

        boolean[] completed = new boolean[1];
        qr.onQRCodeResultArrived(home, result, true, () -> completed[0] = true);
        Intent opened = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the linked page did not open", opened);
        assertEquals("42", opened.getStringExtra("orgId"));
        assertEquals("scan", opened.getStringExtra("intent_key_source"));
        assertTrue(completed[0]);

        // the v2 scan page's top view over its capture fragment: the torch switch shows on dark
        // frames, follows the camera's answer and hides on bright frames once the torch is off; a code held at a
        // steady share of the frame for five frames zooms in
        CaptureNewFragmentV2 capture = new CaptureNewFragmentV2();
        home.getSupportFragmentManager().beginTransaction().add(capture, "capture").commitNow();
        V2ToolScanTopView top = new V2ToolScanTopView(home);
        top.attachActivity(capture);
        top.setTopViewCallback(() -> {
            capture.setTorch(!capture.isTorchOn());
            return capture.isTorchOn();
        });
        View torch = top.findViewById(com.calteno.scanner.R.id.torch_view_v2);

        top.onGetAvgGray(30);
        assertEquals(View.VISIBLE, torch.getVisibility());
        torch.performClick();
        assertTrue(capture.isTorchOn() && torch.isSelected());
        top.onGetAvgGray(120);
        assertEquals(View.VISIBLE, torch.getVisibility());
        torch.performClick();
        top.onGetAvgGray(120);
        assertEquals(View.GONE, torch.getVisibility());

        for (int i = 0; i < 6; i++) {
            top.onGetMaProportion(0.2f);
        }
        assertTrue(driver.idleUntil(() -> capture.getZoomCode() != 0));
        assertEquals(60, capture.getZoomCode());
    }
}
