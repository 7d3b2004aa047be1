/*
 * Sets up a user the server bars from conferences, logs in, reaches the records page through the
 * conference list link and taps join there. The test first reads the server's reason from the
 * "message" extra of the intent that starts the notice page, then opens that page itself with
 * driver.open so that it runs. The page shows its notice as a dialog, so
 * ShadowDialog.getLatestDialog is how the test reaches the title and the button. The one tap on
 * the button must both finish the page and dismiss the dialog.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.teleconf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.DevServices;
import standin.server.LwpServer;

/**
 * A user the server bars from video conferences who taps "join a conference" on the records page
 * gets the conference notice page with the server's reason; its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceNoticeDialogTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Global conference dialog with the server's notice
    @Test
    public void barredUserGetsTheServersNotice() {
        long user = LwpServer.addUser("13600052701", "secret1", "Hana");
        // The bar is placed before logging in, so the server already holds it when join is tapped.
        DevServices.barFromConferences(user);
        HomeActivity home = driver.logInToHome("13600052701", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/videoConfList"), new Intent());
        Intent list = driver.waitForActivity(TeleVideoConfRecordActivity.class);
        assertNotNull("the record page did not open", list);
        TeleVideoConfRecordActivity records = driver.open(TeleVideoConfRecordActivity.class, list);
        // The pause keeps the tap away from the page's own opening, since a tap that comes too
        // fast is dropped.
        pause(1000);
        records.findViewById(R.id.ll_into_conf).performClick();

        // Only the starting intent comes back here; the page does not run until it is opened
        // below.
        Intent notice = driver.waitForActivity(TeleConfGlobalDialogActivity.class);
        assertNotNull("the notice page did not open", notice);
        assertEquals("not allowed to use video conferences", notice.getStringExtra("message"));
        TeleConfGlobalDialogActivity page = driver.open(TeleConfGlobalDialogActivity.class, notice);
        // The latest dialog is taken to be the notice, as nothing else shows a dialog between
        // opening the page and this line.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("no notice shown", shown);
        assertTrue(shown.isShowing());
        assertEquals("not allowed to use video conferences", ((TextView) shown.findViewById(
                com.alibaba.android.dingtalkbase.R.id.tv_center_tip_title)).getText().toString());

        // the one button closes the notice and its page
        pause(1000);
        shown.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();
        // Finishing is waited for rather than checked at once, so it may happen on a later
        // main-loop task.
        assertTrue("the notice page stayed", driver.idleUntil(page::isFinishing));
        assertFalse(shown.isShowing());
    }

    /**
     * Reads the uptime clock once, then idles the driver until it has moved at least ms past that
     * reading; the boolean from idleUntil is ignored, so if it gives up the pause just ends
     * without failing the test.
     */
    private void pause(long ms) {
        long from = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - from >= ms);
    }
}
