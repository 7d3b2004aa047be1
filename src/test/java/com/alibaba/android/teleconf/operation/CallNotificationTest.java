/*
 * Logs a user in, puts the phone into an off-hook call state, and has the server invite that user
 * and one other to a conference from a caller. The test expects exactly one busy report to the
 * server, and a notification whose title names the caller. After the phone call ends, the
 * notification's content intent is opened as BokuiActivity. That has to lead to the conference
 * screen, opened as callee for the same conference.
 */
package com.alibaba.android.teleconf.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.conf.video.TeleVideoConfActivityV3;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.CallServices;
import standin.server.LwpServer;

/**
 * A conference invite that comes in during a phone call tells the server the user is busy and
 * leaves a notification; tapped after the phone call, it opens the conference's incoming page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallNotificationTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Conference notification and its route (the busy status report, TeleReportStatusManager)
    @Test
    public void inviteDuringAPhoneCallLeavesANotificationThatJoinsLater() {
        long caller = LwpServer.addUser("13600051501", "secret1", "Gustav");
        long me = LwpServer.addUser("13600051502", "secret2", "Hana");
        long other = LwpServer.addUser("13600051503", "secret3", "Ines");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        HomeActivity home = driver.logInToHome("13600051502", "secret2");
        assertNotNull("not logged in", home);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The call state is set to off-hook after log-in and before the invite, so the invite
        // arrives while the phone is in a call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        // The returned conference id is used both in the expected report and in the final check of
        // the opened page.
        String conference = CallServices.callFrom(caller, false, true, me, other);
        assertTrue("the server was not told the user is busy",
                driver.idleUntil(() -> !CallServices.indications().isEmpty()));
        // Exactly one report is expected, in the form userId:conferenceId:7.
        assertEquals(Collections.singletonList(me + ":" + conference + ":7"), CallServices.indications());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] invite = new Notification[1];
        // Each round scans all posted notifications and keeps the last one whose title contains
        // the caller's name.
        assertTrue("no invite notification", driver.idleUntil(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // String.valueOf turns a missing title into "null", so a notification without a
                // title is skipped rather than throwing.
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Gustav")) {
                    invite[0] = n;
                }
            }
            return invite[0] != null;
        }));

        // The phone goes back to idle before the tap, so the notification is taken up after the
        // phone call.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The shadow of the PendingIntent hands back the intent it wraps, and the test starts that
        // intent itself instead of sending the PendingIntent.
        Intent tap = shadowOf(invite[0].contentIntent).getSavedIntent();
        driver.open(BokuiActivity.class, tap);
        Intent incoming = driver.waitForActivity(TeleVideoConfActivityV3.class);
        assertNotNull("the conference page did not open", incoming);
        // The intent's message extra must be conf_callee, and the parcelable must name the invited
        // conference.
        assertEquals("conf_callee", incoming.getStringExtra("message"));
        VideoConfInviteObject opened = incoming.getParcelableExtra("conf_video_from_page");
        assertEquals(conference, opened.conferenceId);
    }
}
