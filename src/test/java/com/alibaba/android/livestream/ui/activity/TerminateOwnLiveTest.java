/*
 * Drives the app end to end under Robolectric to check that a user whose own live is still running
 * on the server can end it from the group lives list. Two users and a live started by the first
 * are seeded on the server. The driver then logs that user in, opens the list through its page
 * URL, finds the live's row by its title and taps it. It taps the dialog's negative button,
 * labelled with the terminate string, and checks the server's recorded live controls. The row and
 * texts helpers lay out the list before searching it, since a RecyclerView only creates its child
 * rows during layout.
 */
package com.alibaba.android.livestream.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.livestream.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;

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
import standin.server.LiveServices;
import standin.server.LwpServer;

/**
 * The user's own live is still playing (the broadcast was broken off): a tap on it in the group
 * lives list offers to continue or end it; ending it ends the live on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminateOwnLiveTest {

    /**
     * Created in setUp and stopped in tearDown; every step of the test goes through it to log in,
     * wait for and open activities, and run the app until a condition holds.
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

    // Resume or stop a broadcast
    @Test
    public void endingTheBrokenOffLiveEndsItOnTheServer() {
        long me = LwpServer.addUser("13600053301", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600053302", "secret2", "Gus");
        // The live is started on the server before login, so the list loaded after login already
        // holds it; the returned channel is what the final control entry must carry.
        String channel = ConfServices.startLive(me, "g-33-1", "Product team", "Launch rehearsal", viewer);
        HomeActivity home = driver.logInToHome("13600053301", "secret1");
        assertNotNull("not logged in", home);

        // Opens the group lives list by its page URL, as a link inside the app would, rather than
        // by class.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/group_live_streaming_list"), new Intent());
        LiveStreamListActivity page = driver.open(LiveStreamListActivity.class, driver.waitForActivity(LiveStreamListActivity.class));
        RecyclerView list = page.findViewById(R.id.list);
        // The rows come from the server after the page opens, so the search is retried until the
        // titled row appears.
        assertTrue("no live shown", driver.idleUntil(() -> row(list, "Launch rehearsal") != null));
        // the watch check drops a tap within a second of the clock's start (a double-tap guard)
        driver.idleUntil(() -> SystemClock.elapsedRealtime() >= 1000);
        // row is called again here, which lays the list out anew before the click, so the tapped
        // view is a current child of the list.
        row(list, "Launch rehearsal").performClick();

        // The end button is recognised by its label: the wait below passes only when the latest
        // dialog is a showing AlertDialog whose negative button reads this string.
        String end = page.getString(R.string.st_livestream_terminate_live);
        assertTrue("no continue-or-end choice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && end.contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The control entry can arrive after the tap returns, so the test waits for the list to be
        // non-empty; the next assertion then requires exactly one entry, built from this user,
        // this channel and 4, with nothing else recorded.
        assertTrue("the live was not ended", driver.idleUntil(() -> !LiveServices.controls().isEmpty()));
        assertEquals(Collections.singletonList(me + ":" + channel + ":4"), LiveServices.controls());
    }

    /**
     * Returns the direct child of the list whose texts include the title exactly, or null when no
     * row matches; the first texts call is made only for its side effect of measuring and laying
     * out the list at 1080 by 4000 pixels, so that its children exist.
     */
    private static View row(RecyclerView rv, String title) {
        texts(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView under v, depth first in child order; a row holding a
     * title view and then a subtitle view gives the list [title, subtitle], and a RecyclerView met
     * on the way is first laid out at a fixed 1080 by 4000 size.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 4000);
        }
        if (v instanceof TextView) {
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
