/*
 * Checks that a user can stop sharing her calendar with one person and that the server then drops
 * that person. The server shares calendar "cal_ada" with Cai and Dov before Ada logs in. The
 * receiver list is opened with that folder id and must show Cai then Dov by name. Clicking Cai
 * opens his page, where stop and confirm are tapped. The server must then keep only Dov, with his
 * value unchanged, and the page must close.
 */
package com.alibaba.android.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.android.calendar.widget.ShareReceiverItemView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.R;

/**
 * The user opens the list of people her calendar is shared with (from the server), opens
 * one of them and stops sharing with that person; the server no longer shares the calendar with
 * them. The list is opened by class name (its opener, the calendar tab's settings, is not in the
 * build).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarShareTest {

    /**
     * Created per test and stopped in tearDown.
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

    // shared-with list from the server; stopping a share removes it there
    @Test
    public void stopSharingWithOneReceiver() {
        long me = LwpServer.addUser("13500001711", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001712", "secret2", "Cai");
        long dov = LwpServer.addUser("13500001713", "secret3", "Dov");
        // Both receivers get the value 2; the final check expects Dov to still have it after Cai
        // is removed.
        DingServices.shareCalendar(me, "cal_ada", 2, cai, dov);
        HomeActivity home = driver.logInToHome("13500001711", "secret1");
        assertNotNull("not logged in", home);

        CalendarShareSettingReceiverActivity list = driver.open(CalendarShareSettingReceiverActivity.class,
                new Intent(home, CalendarShareSettingReceiverActivity.class).putExtra("intent_key_folder_id", "cal_ada"));
        ListView rows = list.findViewById(R.id.lv_content);
        // The list is checked in order: exactly two rows, Cai first, then Dov.
        assertTrue("the receivers did not show by name", driver.idleUntil(() -> rows.getAdapter().getCount() == 2
                && "Cai".equals(name(rows, 0)) && "Dov".equals(name(rows, 1))));

        // The list position adds the header count to adapter row 0, so the click reaches Cai's row
        // even if the list has headers.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), rows.getHeaderViewsCount(), 0);
        Intent detail = driver.waitForActivity(CalendarShareReceiverDetailActivity.class);
        assertNotNull("the receiver's page did not open", detail);
        CalendarShareReceiverDetailActivity page = driver.open(CalendarShareReceiverDetailActivity.class, detail);
        View stop = page.findViewById(R.id.tv_stop_share);
        assertTrue("the stop button is not laid out", driver.idleUntil(() -> stop.isShown() && stop.isLaidOut() && !stop.isLayoutRequested()));
        stop.performClick();
        // The confirmation is the most recent dialog shown after the stop click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation asked", confirm);
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until Cai is no longer among the calendar's receivers on the server.
        assertTrue("the share did not end on the server",
                driver.idleUntil(() -> !DingServices.calendarShares("cal_ada").containsKey(cai)));
        // The remaining shares must be exactly one entry, Dov with 2, so Dov's share was neither
        // removed nor changed.
        assertEquals(Collections.singletonMap(dov, 2), DingServices.calendarShares("cal_ada"));
        assertTrue("the receiver's page stays open", driver.idleUntil(page::isFinishing));
    }

    /**
     * Builds a fresh row view for position i, with no view to reuse, and reads its name text. This
     * relies on each row being a ShareReceiverItemView.
     */
    private static String name(ListView rows, int i) {
        return ((ShareReceiverItemView) rows.getAdapter().getView(i, null, rows)).nameView.getText().toString();
    }
}
