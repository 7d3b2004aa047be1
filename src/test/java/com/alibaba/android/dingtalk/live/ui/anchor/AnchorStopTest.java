/*
 * Starts a live through AnchorTest.startLive and waits until both the page and the server treat it
 * as running. It then taps stop, checks the confirmation message and accepts it. The check expects
 * the summary page to open with the live's uuid and group cid, and the server to report no running
 * live for the group.
 */
package com.alibaba.android.dingtalk.live.ui.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.android.dingtalk.live.ui.detail.LiveDataActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.LiveRecordServices;

/**
 * The anchor stops a running live (started as in {@link AnchorTest}): after the confirmation the
 * server ends it, and the page closes into the live's summary.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorStopTest {

    /**
     * A fresh session for each test, from setUp, ended in tearDown.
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

    // Stop the live as its anchor
    @Test
    public void stopEndsTheLiveAndOpensItsSummary() {
        AnchorActivity anchor = AnchorTest.startLive(driver, "Town hall", "13900004313", "13900004314");
        String cid = anchor.cid;
        // Both the page's liveStarted flag and the server's running live must hold before going
        // on, so the uuid read next is not null.
        assertTrue("no live started on the server", driver.idleUntil(() -> anchor.liveStarted && LiveRecordServices.runningLive(cid) != null));
        String uuid = LiveRecordServices.runningLive(cid);
        // Dismisses the alert left over from starting the live, so the dialog read after the stop
        // tap is the new confirmation.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        anchor.findViewById(unnamed.R.id.tv_stop).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(anchor.getString(unnamed.R.string.dt_lv_stop_live_confirm), shadowOf(confirm).getMessage().toString());
        // Accepting the confirmation is what asks the server to end the live.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent data = driver.waitForActivity(LiveDataActivity.class);
        assertNotNull("the live summary did not open", data);
        // Checked only after the summary has opened, so the server must have ended the live by the
        // time the page moved on.
        assertNull("the live still runs", LiveRecordServices.runningLive(cid));
        assertEquals(uuid, data.getStringExtra("intent_extra_live_uuid"));
        assertEquals(cid, data.getStringExtra("cid"));
        // isFinishing is enough here, because the activity only has to have called finish, not
        // been destroyed.
        assertTrue("the anchor page stayed open", anchor.isFinishing());
    }
}
