/*
 * Builds four conferences with three users: one the guest is invited to, one the guest hosts and
 * then ends, one without the guest, and one reserved for later. It then logs in as the guest and
 * opens the records page from the list link. Rows are found by walking the RecyclerView's child
 * views for their texts, and texts forces a measure and layout so that rows exist without a real
 * screen. The long-press step checks both the list, where the ended row must disappear, and the
 * server, whose deletion log must hold exactly one entry.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.ConfServices;
import standin.server.LwpServer;

/**
 * The video conference records open from the conference list link: the running, reserved and
 * ended conferences the user takes part in, read from the server; a long press deletes an ended one.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRecordsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Conference records from the list link
    @Test
    public void listLinkShowsTheUsersConferences() {
        long host = LwpServer.addUser("13600051601", "secret1", "Hana");
        long guest = LwpServer.addUser("13600051602", "secret2", "Gus");
        long other = LwpServer.addUser("13600051603", "secret3", "Olaf");
        ConfServices.openConference(host, "Weekly sync", guest);
        String retro = ConfServices.openConference(guest, "Retro", host);
        ConfServices.endConference(retro);
        ConfServices.openConference(other, "Board only", host);
        // The first time value is now plus 86400000 ms, which is 24 × 3600 × 1000, one day ahead,
        // so this conference is a reservation and not a running one.
        ConfServices.reserveConference(host, "Planning", System.currentTimeMillis() + 86400000L, 3600000L, guest);
        HomeActivity home = driver.logInToHome("13600051602", "secret2");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/videoConfList"), new Intent());
        Intent list = driver.waitForActivity(TeleVideoConfRecordActivity.class);
        assertNotNull("the record page did not open", list);
        TeleVideoConfRecordActivity page = driver.open(TeleVideoConfRecordActivity.class, list);
        RecyclerView rv = page.findViewById(R.id.rv_list);
        // Retro is waited for first because the rows come from a server read; the other checks run
        // on the same loaded list and print all of its texts when they fail.
        assertTrue("no records shown", driver.idleUntil(() -> row(rv, "Retro") != null));
        assertNotNull(texts(rv).toString(), row(rv, "Weekly sync"));
        assertNotNull(texts(rv).toString(), row(rv, "Planning"));
        // The guest is not passed to Board only, so the guest's list must not show it.
        assertNull(texts(rv).toString(), row(rv, "Board only"));

        // a long press on the ended conference deletes it from the user's records
        row(rv, "Retro").performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no delete confirmation", confirm);
        // the dialog's buttons drop a tap within 600 ms of the clock's start (a double-tap guard)
        long shown = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 600);
        confirm.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();
        assertTrue("the record stayed", driver.idleUntil(() -> row(rv, "Retro") == null));
        // The single-element list proves that exactly one deletion reached the server, logged as
        // guest uid, colon and conference id.
        assertEquals(Collections.singletonList(guest + ":" + retro), ConfServices.deletions());
        // Deleting one record must leave the others in place.
        assertNotNull(row(rv, "Weekly sync"));
    }

    /** The list row whose texts start with the title, or null. */
    private static View row(RecyclerView rv, String title) {
        // texts is called only for its side effect: it measures and lays out the list so that its
        // child rows are current before they are read.
        texts(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (String t : texts(rv.getChildAt(i))) {
                // The title must be followed by a space, so a row text "Retro 10:00" matches
                // "Retro" while "Retrospective" does not, and a text equal to the bare title does
                // not match either.
                if (t.startsWith(title + " ")) {
                    return rv.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView under v, depth first and in child order. A RecyclerView
     * is first measured and laid out at an exact 1080 by 4000 px so that it has rows to read, and
     * an inner RecyclerView gets the same treatment when the walk reaches it.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
        }
        if (v instanceof TextView) {
            // String.valueOf turns a null text into "null" instead of throwing.
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
