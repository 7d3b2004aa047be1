/*
 * Checks the attendee side of meeting check-in. The organizer's meeting starts now and lasts an
 * hour, with Ben invited. The server's check-in code is wrapped in the scan URL and handed to the
 * QR scan handler from Ben's home screen. The check-in page that the handler starts is captured
 * and opened. The test then waits for the success text and checks that the server holds exactly
 * Ben's check-in.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alipay.mobile.mascanengine.MaScanResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.AppResources;

/**
 * An invited user scans the organizer's meeting check-in code; the scan handler opens the
 * check-in page, which checks the user in on the server and shows the success.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCheckInTest {

    /**
     * One app session per test, created in setUp and stopped in tearDown.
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

    // Scanning the meeting's check-in code checks the invited user in
    @Test
    public void scannedCheckInCodeChecksTheUserIn() {
        long organizer = LwpServer.addUser("13500001551", "secret1", "Ola");
        long me = LwpServer.addUser("13500001552", "secret2", "Ben");
        long start = System.currentTimeMillis();
        long meeting = DingServices.addMeeting(organizer, "Weekly sync", start, start + 3_600_000L, me);
        // The code is read from the server fixture before login; the scanned text is built from
        // it, so it matches the meeting.
        String code = DingServices.checkInCode(meeting);
        HomeActivity home = driver.logInToHome("13500001552", "secret2");
        assertNotNull("not logged in", home);

        MaScanResult scanned = new MaScanResult();
        scanned.text = "https://qr.dingtalk.com/page/dingcheckin?code=" + code;
        // Uses the home activity as the context and an empty callback; the scan handler decides
        // from the URL which page to start.
        QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(home, scanned, true, () -> { });
        Intent opened = driver.waitForActivity(DingReceiverCheckInActivity.class);
        assertNotNull("the check-in page did not open", opened);
        DingReceiverCheckInActivity page = driver.open(DingReceiverCheckInActivity.class, opened);

        TextView status = page.findViewById(AppResources.id.tv_status);
        String success = page.getString(AppResources.string.dt_ding_meeting_check_in_success);
        assertTrue("no check-in success shown: " + status.getText(),
                driver.idleUntil(() -> success.contentEquals(status.getText())));
        Map<Long, Long> checkIns = DingServices.checkIns(meeting);
        // Exactly one entry, keyed by user id, shows that the scan checked in Ben alone and not
        // the organizer.
        assertEquals(1, checkIns.size());
        assertTrue("the server has no check-in of the user", checkIns.containsKey(me));
    }
}
