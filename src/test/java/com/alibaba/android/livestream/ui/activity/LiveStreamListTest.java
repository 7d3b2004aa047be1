/*
 * Logs in as a viewer and opens the group lives list from its link. It checks that the viewer's
 * live shows its title, anchor and group, and that a live started with a different last argument
 * is absent. It then ends the shown live on the server and taps its row. It expects the ended-live
 * notice as the latest toast. row and texts read RecyclerView rows after laying the list out at a
 * fixed size.
 */
package com.alibaba.android.livestream.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.util.List;

import standin.server.ConfServices;
import standin.server.LwpServer;

/**
 * The group lives list opens from its link and shows the lives playing in the user's groups
 * (title, anchor and group), read from the server; a live that ended meanwhile says so when
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamListTest {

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

    // Live list
    @Test
    public void listLinkShowsLivesOfTheUsersGroups() {
        long anchor = LwpServer.addUser("13600053501", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600053502", "secret2", "Gus");
        long other = LwpServer.addUser("13600053503", "secret3", "Olaf");
        String launch = ConfServices.startLive(anchor, "g-35-1", "Product team", "Launch rehearsal", viewer);
        // This live gets the anchor's id as its last argument instead of the viewer's, and the
        // test expects it to be missing from the viewer's list.
        ConfServices.startLive(other, "g-35-2", "Board", "Board only", anchor);
        HomeActivity home = driver.logInToHome("13600053502", "secret2");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/group_live_streaming_list"), new Intent());
        Intent open = driver.waitForActivity(LiveStreamListActivity.class);
        assertNotNull("the live list did not open", open);
        LiveStreamListActivity page = driver.open(LiveStreamListActivity.class, open);
        RecyclerView list = page.findViewById(R.id.list);
        assertTrue("no live shown", driver.idleUntil(() -> row(list, "Launch rehearsal") != null));
        List<String> shown = texts(row(list, "Launch rehearsal"));
        // The anchor's name and the group may share one TextView; the check passes if any text
        // contains both Han and Product team.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("Han") && t.contains("Product team")));
        // On failure the message prints every text in the laid-out list.
        assertNull(texts(list).toString(), row(list, "Board only"));

        // Ending the live after the list has loaded leaves its row on screen, so the tap below
        // meets a live that has ended.
        ConfServices.endLive(launch);
        long from = SystemClock.elapsedRealtime();
        // Waits for 1000 ms of the clock to pass so the row's tap guard does not drop the click.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - from >= 1000);
        row(list, "Launch rehearsal").performClick();
        String ended = page.getString(R.string.st_livestream_been_end_live);
        // Only the latest toast is compared, so the ended notice must be the last toast shown.
        assertTrue("no notice that the live ended",
                driver.idleUntil(() -> ended.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Lays the list out through texts(rv), then returns the first attached child with a TextView
     * whose text equals title, or null when none does.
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
     * Lays out any RecyclerView at exactly 1080 x 4000 px so its rows are bound as children, then
     * collects TextView texts depth first in child order.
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
