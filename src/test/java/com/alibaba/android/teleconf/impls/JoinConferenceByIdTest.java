/*
 * Drives the conference-id join link twice against the test server: once for a running conference
 * and once for a conference ended beforehand. For the running one it waits for the pre-join page,
 * checks the page's title, clicks the join control, then verifies the conference screen's intent
 * and the server's joined list. For the ended one it expects the terminated toast, plus a recorded
 * info check for that user and conference. That record shows the outcome followed the server's
 * answer.
 */
package com.alibaba.android.teleconf.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleVideoConfCodeStartActivity;
import com.alibaba.android.teleconf.conf.video.TeleVideoConfActivityV3;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ConfServices;
import standin.server.LwpServer;

/**
 * A conference link with the conference id: the server's conference info decides; a running one
 * opens the pre-join page with its title, and joining there puts the user into the conference on
 * the server and opens the conference screen; an ended one only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinConferenceByIdTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Join a conference by id from its link
    @Test
    public void joinLinkOpensPreJoinPageAndJoins() {
        long host = LwpServer.addUser("13600050701", "secret1", "Hana");
        long guest = LwpServer.addUser("13600050702", "secret2", "Gus");
        // The guest is named at opening, and the returned id is what the join link carries.
        String running = ConfServices.openConference(host, "Design review", guest);
        // the user let the app use the camera and microphone before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600050702", "secret2");
        assertNotNull("not logged in", home);

        // The conference id travels as the conferenceId query parameter.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/joinConference?conferenceId=" + running), new Intent());
        Intent preJoin = driver.waitForActivity(TeleVideoConfCodeStartActivity.class);
        assertNotNull("the pre-join page did not open", preJoin);
        // The page is created from its recorded intent before any of its views can be read.
        TeleVideoConfCodeStartActivity page = driver.open(TeleVideoConfCodeStartActivity.class, preJoin);
        assertEquals("Design review", ((TextView) page.findViewById(R.id.tv_conf_title_txt)).getText().toString());

        // The elapsed time is read when the page opens and the test idles until one second has
        // passed since then, so the click lands at least a second after the page appeared.
        long opened = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - opened >= 1000);
        page.findViewById(R.id.tv_into_conf).performClick();
        Intent conf = driver.waitForActivity(TeleVideoConfActivityV3.class);
        assertNotNull("the conference screen did not open", conf);
        // The conference screen receives the conference as a parcelable under
        // conf_video_from_page, and its id has to match the one from the link.
        VideoConfInviteObject invite = conf.getParcelableExtra("conf_video_from_page");
        assertEquals(running, invite.conferenceId);
        // The server's joined map is keyed by user id, and its contents are the failure message.
        assertTrue(ConfServices.joined(running).toString(), ConfServices.joined(running).containsKey(guest));

        // A second conference is opened and ended before its link is used, so the server reports
        // it as ended when the client asks.
        String ended = ConfServices.openConference(host, "Retro", guest);
        ConfServices.endConference(ended);
        // No activity is expected for this link; only the toast is awaited.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/joinConference?conferenceId=" + ended), new Intent());
        String terminated = home.getString(R.string.conf_txt_terminated);
        assertTrue("no notice that the conference ended",
                driver.idleUntil(() -> terminated.equals(ShadowToast.getTextOfLatestToast())));
        // Info checks are recorded as userId:conferenceId, which proves the client asked the
        // server about the ended conference.
        assertTrue(ConfServices.infoChecks().contains(guest + ":" + ended));
    }
}
