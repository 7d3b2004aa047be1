/*
 * Drives the logo change end to end in Robolectric. The server is seeded first with a user, an
 * organisation she administers, and its certification. The app then logs in and the navigator
 * opens the customize page by its route with the org id. A tap on the logo row must launch the
 * album asking for a crop, and a local broadcast hands back a picture file written by the test.
 * The test then waits until the server holds a logo for the organisation and checks that it is the
 * id of the single media item the user uploaded.
 */
package com.alibaba.android.user.contact.orgmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.im.activities.AlbumActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.MediaServices;
import standin.server.OrgAdminServices;
import standin.server.OrgServices;

/**
 * An administrator of a certified organisation opens the logo page by its route, taps the
 * logo row (the album opens for one cropped picture), and the album's cropped picture is uploaded
 * and saved as the organisation's logo on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerOrgCustomizeTest {

    /**
     * A new driver is made before each test and stopped after it; the test body uses it to log in,
     * open activities, catch launched intents and idle until a condition holds.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Route -> logo row -> album -> cropped picture uploaded -> org logo saved
    @Test
    public void pickedPictureBecomesTheLogo() throws IOException {
        long me = LwpServer.addUser("13800001281", "secret1", "Lio");
        long org = ContactJoinServices.addOrg("Kite Labs");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        // All server state, the admin role and certification included, is in place before logging
        // in, so the pages read it from their first load; the argument 1 is passed as given.
        OrgAdminServices.certify(org, 1);
        HomeActivity home = driver.logInToHome("13800001281", "secret1");
        assertNotNull("not logged in", home);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to(
                "https://qr.dingtalk.com/page/manager_org_customize.html", intent -> intent.putExtra("org_id", org));
        // The navigator starts the activity rather than returning it, so waitForActivity yields
        // the launched Intent, or null if none came; open then builds the page from that same
        // Intent, so its org_id extra reaches the page.
        Intent opened = driver.waitForActivity(ManagerOrgCustomizeActivity.class);
        assertNotNull("the logo page did not open", opened);
        ManagerOrgCustomizeActivity page = driver.open(ManagerOrgCustomizeActivity.class, opened);

        // Runs the main looper through one second of virtual time so that work the page has posted
        // is done before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.ll_org_logo).performClick();
        Intent album = driver.waitForActivity(AlbumActivity.class);
        assertNotNull("the album did not open", album);
        // The extra defaults to false, so this fails both when the flag is missing and when it is
        // set to false.
        assertTrue("no crop asked", album.getBooleanExtra("album_need_crop", false));

        // A Random seeded with 3 fills the same 20 000 bytes on every run, so the uploaded content
        // is reproducible.
        byte[] bytes = new byte[20_000];
        new Random(3).nextBytes(bytes);
        // The file goes in the page's own cache directory, and its absolute path is what the
        // broadcast below carries as choose_picture_ids.
        File picture = new File(page.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        // the album's answer: the cropped picture
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("com.workapp.choose.pictire.from.crop")
                .putExtra("choose_picture_ids", picture.getAbsolutePath()));

        // Upload and save finish asynchronously, so the test idles until the server has a logo;
        // then exactly one media item must exist for the user, and its id must equal the stored
        // logo, tying the saved logo to this upload.
        assertTrue("no logo saved", driver.idleUntil(() -> OrgAdminServices.logo(org) != null));
        List<MediaServices.Media> uploaded = MediaServices.mediaOf(me);
        assertEquals(1, uploaded.size());
        assertEquals(uploaded.get(0).mediaId, OrgAdminServices.logo(org));
    }
}
