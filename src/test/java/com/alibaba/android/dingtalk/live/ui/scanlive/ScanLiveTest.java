package com.alibaba.android.dingtalk.live.ui.scanlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.LwpServer;

/**
 * The push engine is a media host: the on-site push page, opened with the
 * link of an on-site live (nothing in the app opens it, so the test opens it by class with that
 * link), shows the live's title and the camera preview; start counts down and pushes to the
 * link's decoded push address; the push engine stand-in cannot send, so the page shows the live
 * paused and says the live was interrupted.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLiveTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // on-site push up to the push engine
    @Test
    public void pushesToTheLinksAddress() {
        LwpServer.addUser("13900004321", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004321", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        String push = "rtmp://push.live.example/app/stage-7?auth=k1";
        Uri link = Uri.parse("https://live.example/scanlive").buildUpon()
                .appendQueryParameter("pushUrl", push).appendQueryParameter("title", "All hands").build();
        ScanLiveActivity page = driver.open(ScanLiveActivity.class, new Intent(home, ScanLiveActivity.class).setData(link));
        assertEquals("All hands", ((TextView) page.findViewById(unnamed.R.id.tv_title)).getText().toString());
        assertTrue("no preview", driver.idleUntil(() -> page.liveStream != null && page.liveStream.isPreviewing()));

        page.findViewById(unnamed.R.id.btn_push_start).performClick();
        assertTrue("nothing was pushed", driver.idleUntil(() -> push.equals(page.liveStream.getPushUrl())));
        TextView status = page.findViewById(unnamed.R.id.tv_status);
        assertTrue("the page does not show the pause", driver.idleUntil(() ->
                page.getString(unnamed.R.string.dt_lv_live_pause).contentEquals(status.getText())));
        AlertDialog interrupted = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no interruption message", interrupted);
        assertTrue(interrupted.isShowing());
    }
}
