/*
 * Checks that an administrator's add-members page loads the organisation's invite from the server
 * and passes that invite to the QR page. The organisation, its admin and its open-invite setting
 * are set up on the server. The page is then opened directly by class with the org id. The test
 * waits until a visible, clickable face-to-face row appears and checks that a manual-add row is
 * also offered. It clicks the row and inspects the intent that opens the QR page. shownRow finds
 * rows by their displayed text.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.model.OrgInviteObject;

import java.util.ArrayList;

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
 * An administrator opens the add-members page of an organisation that lets members
 * invite; the page loads the invite from the server and offers the invite and add rows; the
 * face-to-face row opens the invite QR page with the server's invite.
 */
@RunWith(RobolectricTestRunner.class)
public class Add2OrgTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Add2OrgActivity (nothing opens it: by class) -> invite rows -> face-to-face QR page
    @Test
    public void faceToFaceRowOpensTheQrPageWithTheServersInvite() {
        long me = LwpServer.addUser("13500001201", "secret1", "Lan");
        long org = ContactJoinServices.addOrg("Lakeside Studio");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        // Lets members invite, which is the kind of organisation this page is expected to show
        // invite rows for.
        OrgServices.openInvite(org, true);
        assertNotNull("not logged in", driver.logInToHome("13500001201", "secret1"));

        Add2OrgActivity page = driver.open(Add2OrgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Add2OrgActivity.class).putExtra("org_id", org));
        String faceToFace = page.getString(R.string.dt_add_member_to_organization_by_qrcode_face_to_face);
        // A one-element array, because the lambda below can only capture effectively final locals
        // but must hand the found row back.
        View[] row = new View[1];
        // The assignment inside the condition stores the row on the same poll that finds it, so no
        // second lookup is needed.
        assertTrue("no face-to-face row", driver.idleUntil(() -> (row[0] = shownRow(page, faceToFace)) != null));
        assertNotNull("the administrator is offered no manual add",
                shownRow(page, page.getString(R.string.dt_add_member_to_organization_by_manual_input)));

        row[0].performClick();
        Intent qr = driver.waitForActivity(OrgInviteQrcodeActivity.class);
        assertNotNull("the QR page did not open", qr);
        OrgInviteObject invite = qr.getParcelableExtra("org_invite_info");
        assertNotNull("the QR page got no invite", invite);
        // The URL must equal what the server hands out for this organisation, which ties the QR
        // page's invite to the server response.
        assertEquals(OrgServices.inviteLink(org), invite.url);
    }

    /** The clickable row holding the shown text, or null. */
    private static View shownRow(Add2OrgActivity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners() && p.isShown()) {
                    return p;
                }
            }
        }
        return null;
    }
}
