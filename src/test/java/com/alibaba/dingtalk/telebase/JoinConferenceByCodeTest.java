/*
 * Drives the logged-in app through two conference-code links followed from the same home screen.
 * The first conference is still running, and the second is ended before its link is followed. In
 * the running case, TeleVideoConfCodeStartActivity must be launched with a VideoConfInviteObject
 * whose conferenceId matches what DevServices holds for the code. In the ended case, the latest
 * toast must become the conf_txt_terminated string. In both cases DevServices must log a
 * redemption keyed as guest uid, colon, code, so the code reaches the server whether or not the
 * conference is still running.
 */
package com.alibaba.dingtalk.telebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleVideoConfCodeStartActivity;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.DevServices;
import standin.server.LwpServer;

/**
 * A conference link with a join code goes through the router to the teleconference contract
 * (TelConfInterface, implemented by the teleconf module): the server redeems the code, and a
 * running conference opens the join screen for it, an ended one only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinConferenceByCodeTest {

    /**
     * Built in setUp for each test and stopped in tearDown.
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

    // Join a video conference by code through the TelConfInterface contract
    @Test
    public void codeLinkOpensJoinScreenOfRunningConference() {
        // The host only opens the conferences. The guest is the one who logs in and follows the
        // links, so redemptions are expected under the guest's uid.
        long host = LwpServer.addUser("13600001060", "secret1", "Hana");
        long guest = LwpServer.addUser("13600001061", "secret2", "Gus");
        HomeActivity home = driver.logInToHome("13600001061", "secret2");
        assertNotNull("not logged in", home);

        String code = DevServices.openConference(host, "Weekly sync");
        // The code travels only in the confCode query parameter of the link; the Intent passed
        // alongside is empty.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/codeConference?confCode=" + code), new Intent());
        // Waits for the app to start the join activity and returns the intent that started it. The
        // invite is carried in that intent under conf_video_from_page.
        Intent join = driver.waitForActivity(TeleVideoConfCodeStartActivity.class);
        assertNotNull("the join screen did not open", join);
        VideoConfInviteObject invite = join.getParcelableExtra("conf_video_from_page");
        assertNotNull(invite);
        // The join screen must be for the conference behind this code, not just any conference.
        assertEquals(DevServices.conferenceId(code), invite.conferenceId);
        assertTrue(DevServices.codeRedemptions().contains(guest + ":" + code));

        // Ended before its link is followed, so this code points to a conference that is no longer
        // running.
        String ended = DevServices.openConference(host, "Retro");
        DevServices.endConference(ended);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/codeConference?confCode=" + ended), new Intent());
        // Read from the app's own resources, so the check compares the exact text the app would
        // show instead of a copy of its wording.
        String terminated = home.getString(R.string.conf_txt_terminated);
        // No screen opens in this case and the notice only appears after the link has been
        // handled, so the toast text is polled with idleUntil rather than read once.
        assertTrue("no notice that the conference ended",
                driver.idleUntil(() -> terminated.equals(ShadowToast.getTextOfLatestToast())));
        // Even for the ended conference, the code reaches the server under the guest's uid.
        assertTrue(DevServices.codeRedemptions().contains(guest + ":" + ended));
    }
}
