/*
 * Logs an organisation administrator in, then opens the party invite QR page directly with the
 * organisation's id and name as extras. The test waits until the page has called the server's
 * auth-apply-link endpoint and drawn the answer as a bitmap in the QR image view. It then checks
 * that the bitmap is a non-empty square and that the name passed in is shown under the code.
 */
package com.alibaba.android.user.xuexi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * The party organisation's invite QR page (its caller, the add-to-organisation page, is
 * out of the build: opened by its class with the organisation) asks the server for the
 * organisation's authentication link and shows it as a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyInviteQrcodeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Each test builds its own driver over the Robolectric application, and tearDown stops it,
        // so logins and open pages do not carry over between tests.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // QR page -> the server's link -> shown as a QR code
    @Test
    public void qrCodeOfTheOrganisationsLinkIsShown() {
        long chief = LwpServer.addUser("13800001411", "secret1", "Gao");
        long org = ContactJoinServices.addOrg("County Committee");
        ContactJoinServices.join(org, chief);
        // Membership and admin rights are set on the server before login, so the session the app
        // starts already holds them.
        OrgServices.makeAdmin(org, chief);
        HomeActivity home = driver.logInToHome("13800001411", "secret1");
        assertNotNull("not logged in", home);

        // The two extras are the organisation id the page asks the link for and the name it
        // displays, which the last assertion compares.
        PartyInviteQrcodeActivity page = driver.open(PartyInviteQrcodeActivity.class,
                new Intent(home, PartyInviteQrcodeActivity.class)
                        .putExtra("display_enterprise_oid", org).putExtra("bread_node_name", "County Committee"));
        ImageView qr = page.findViewById(R.id.iv_party_qrcode_qrcode);
        // The drawable is set only after the server answers, so the test idles until it is a
        // BitmapDrawable instead of checking at once.
        assertTrue("no QR code shown", driver.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable));
        // A non-null header record means the app really sent this request, so the code cannot have
        // come from anywhere else.
        assertTrue("the link was not asked for", LwpServer.requestHeaders("/r/Adaptor/AuthOrgI/getOrgAuthApplyUrl") != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // A QR image is square: a 300 by 300 bitmap passes, while a 0 by 0 or a 300 by 200 bitmap
        // fails.
        assertTrue(bitmap.getWidth() > 0 && bitmap.getWidth() == bitmap.getHeight());
        assertEquals("County Committee", ((android.widget.TextView) page.findViewById(R.id.tv_party_qrcode_name)).getText().toString());
    }
}
