/*
 * Logs in as a viewer of a group live that the server already runs and opens the group lives list
 * from its link. It then taps the live's row, starts the player and taps connect. It checks the
 * signed play URL handed to the viewer, the server's mic request record and the waiting toast. row
 * finds a list row by its title. texts gathers the text of a view tree, first laying out a
 * RecyclerView at a fixed size so its rows exist as children.
 */
package com.alibaba.android.livestream.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.ConfServices;
import standin.server.LiveServices;
import standin.server.LwpServer;
import standin.server.PlayerServices;

/**
 * A viewer plays a group live (on mobile data the stream waits for the viewer's tap) and asks to
 * join the anchor on the microphone: the request reaches the server and the page says it waits for
 * the anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMicRequestTest {

    /**
     * Created in setUp and stopped in tearDown; every wait and page open in the test goes through
     * it.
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

    // link-mic with viewers (the viewer's request); the stream's play URL signed by the server (urlauth)
    @Test
    public void aViewersMicRequestReachesTheServer() {
        long anchor = LwpServer.addUser("13600053701", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600053702", "secret2", "Gus");
        // The channel startLive returns is reused below in the expected play URL prefix and in the
        // expected mic request record.
        String channel = ConfServices.startLive(anchor, "g-37-1", "Product team", "Launch rehearsal", viewer);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600053702", "secret2");
        assertNotNull("not logged in", home);

        // The list page is reached through the app's URL routing, the same way a tapped link would
        // reach it, and not by starting the activity directly.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/group_live_streaming_list"), new Intent());
        LiveStreamListActivity list = driver.open(LiveStreamListActivity.class, driver.waitForActivity(LiveStreamListActivity.class));
        RecyclerView rows = list.findViewById(R.id.list);
        // Rows appear only after the list has loaded from the server, so the test waits for the
        // titled row instead of reading the list once.
        assertTrue("no live shown", driver.idleUntil(() -> row(rows, "Launch rehearsal") != null));
        // the watch check drops a tap within a second of the clock's start (a double-tap guard)
        driver.idleUntil(() -> SystemClock.elapsedRealtime() >= 1000);
        // row is looked up again because the earlier lookup lived inside the wait's lambda;
        // tapping the returned child opens the watch page.
        row(rows, "Launch rehearsal").performClick();
        WatchActivity watching = driver.open(WatchActivity.class, driver.waitForActivity(WatchActivity.class));
        TextView title = watching.findViewById(R.id.tv_title);
        // The title is filled in asynchronously, so the test waits until it contains the live's
        // title before using the page.
        assertTrue("the live is not shown", driver.idleUntil(() -> String.valueOf(title.getText()).contains("Launch rehearsal")));
        // on mobile data the stream waits for the viewer to play it
        watching.findViewById(R.id.player_status).findViewById(R.id.play).performClick();
        assertTrue("the stream's URL was not signed", driver.idleUntil(() -> PlayerServices.issuedTo(viewer).stream()
                .anyMatch(url -> url.startsWith("http://127.0.0.1/live/" + channel + ".flv?auth_key="))));
        // the connect button drops taps in its first moments (a double-tap guard)
        long shown = SystemClock.elapsedRealtime();
        // shown is taken after the player starts, so the one-second wait for the connect button's
        // guard is measured from here.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 1000);
        watching.findViewById(R.id.ll_connect).performClick();

        assertTrue("no request on the server", driver.idleUntil(() -> !LiveServices.micRequests().isEmpty()));
        // The server records a request as viewerId:channel, and exactly one is expected.
        assertEquals(Collections.singletonList(viewer + ":" + channel), LiveServices.micRequests());
        String waiting = watching.getString(R.string.st_livestream_evenwheat_send_apply_wait_agreement);
        // showedToast looks at every toast shown so far, not only the latest, so a later toast
        // cannot hide the waiting notice.
        assertTrue("no waiting notice", driver.idleUntil(() -> ShadowToast.showedToast(waiting)));
    }

    /**
     * Calls texts(rv) first only to lay the list out. It then returns the first attached child
     * with a TextView whose text equals title exactly, or null when no row matches or the row lies
     * past the laid-out height.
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
     * Measures and lays out any RecyclerView at exactly 1080 x 4000 px before walking it, so the
     * adapter's rows are bound as children. It then collects TextView texts depth first; matching
     * by the callers is on whole strings.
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
