package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.QrCodeEncoder;
import unnamed.R;

/**
 * The organizer opens a meeting's check-in page and sees the server's check-in code as a
 * QR code (the link an attendee scans); switching on check-in for people outside the
 * meeting reaches the server. The page is opened by class name as the ding detail's menu opens it
 * (DingNavigator.nav2DingCheckIn; the detail page's openers are not in this version).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCheckInCodeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The organizer's check-in page shows the server's code and saves the outsider switch
    @Test
    public void checkInPageShowsTheMeetingsCode() throws Exception {
        long me = LwpServer.addUser("13500001541", "secret1", "Ola");
        long guest = LwpServer.addUser("13500001542", "secret2", "Ben");
        long start = System.currentTimeMillis();
        long meeting = DingServices.addMeeting(me, "Quarterly review", start, start + 3_600_000L, guest);
        HomeActivity home = driver.logInToHome("13500001541", "secret1");
        assertNotNull("not logged in", home);

        DingSenderCheckInActivity page = driver.open(DingSenderCheckInActivity.class,
                new Intent(home, DingSenderCheckInActivity.class).putExtra("ding_id", String.valueOf(meeting)));
        ImageView qr = page.findViewById(R.id.iv_qr_code);
        assertTrue("no QR code shown", driver.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable));
        // the code the server gave drawn as the page draws it (its colours read light on dark)
        Bitmap expected = QrCodeEncoder.encode("https://qr.dingtalk.com/page/dingcheckin?code=" + DingServices.checkInCode(meeting),
                400, page.getResources().getColor(R.color.uidic_global_color_6_6), page.getResources().getColor(R.color.uidic_global_color_6_5));
        assertTrue("the QR code is not the meeting's code", expected.sameAs(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        assertTrue("the page has no meeting yet", driver.idleUntil(() -> page.ding != null));
        assertTrue("the check-in switch is not laid out", driver.idleUntil(() -> page.checkInEnableToggle.isShown() && page.checkInEnableToggle.isLaidOut() && !page.checkInEnableToggle.isLayoutRequested()));
        page.checkInEnableToggle.performClick();
        assertTrue("the outsider check-in switch did not reach the server",
                driver.idleUntil(() -> DingServices.nonParticipantCheckIn(meeting)));
    }
}
