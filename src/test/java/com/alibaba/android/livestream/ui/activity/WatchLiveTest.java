/*
 * Checks that a viewer who taps a playing live in the group lives list reaches that live's watch
 * page. The server holds two users and a live started by the first in group g-34-1. The second
 * user logs in, opens the list by its page URL, waits for the live's row and taps it. The watch
 * intent is checked for the channel and group before the page is opened, and then the title view
 * is polled until it carries the live's title. The row and texts helpers lay out the list and
 * collect its texts so that rows can be found by title.
 */
package com.alibaba.android.livestream.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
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

import java.util.ArrayList;
import java.util.List;

import standin.server.ConfServices;
import standin.server.LwpServer;

/**
 * A tap on a playing live of the user's group (in the group lives list) checks the live with the
 * server and opens the watch page of that live, which shows its title.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    /**
     * Created in setUp and stopped in tearDown; it logs in, waits for started activities, opens
     * them and runs the app until a condition holds.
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

    // Watch a live
    @Test
    public void tapOnAPlayingLiveOpensItsWatchPage() {
        long anchor = LwpServer.addUser("13600053401", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600053402", "secret2", "Gus");
        // The returned channel is the id that the watch intent must carry.
        String channel = ConfServices.startLive(anchor, "g-34-1", "Product team", "Launch rehearsal", viewer);
        // The viewer logs in, not the anchor; in the terminate test a tap on the anchor's own live
        // leads to a continue-or-end dialog instead of the watch page.
        HomeActivity home = driver.logInToHome("13600053402", "secret2");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/group_live_streaming_list"), new Intent());
        Intent open = driver.waitForActivity(LiveStreamListActivity.class);
        assertNotNull("the live list did not open", open);
        LiveStreamListActivity page = driver.open(LiveStreamListActivity.class, open);
        RecyclerView list = page.findViewById(R.id.list);
        assertTrue("no live shown", driver.idleUntil(() -> row(list, "Launch rehearsal") != null));

        // the watch check drops a tap within a second of the clock's start (a double-tap guard)
        driver.idleUntil(() -> SystemClock.elapsedRealtime() >= 1000);
        row(list, "Launch rehearsal").performClick();
        // The intent is taken before the activity is opened, so its extras are checked even if the
        // page later fails to start.
        Intent watch = driver.waitForActivity(WatchActivity.class);
        assertNotNull("the watch page did not open", watch);
        // The live reaches the watch page as a serialized LiveChannelInfoObject under this key;
        // its channel and group ids must match what the server created.
        LiveChannelInfoObject info = (LiveChannelInfoObject) watch.getSerializableExtra("intent_key_live_channel_info");
        assertEquals(channel, info.channelId);
        assertEquals("g-34-1", info.cid);
        WatchActivity watching = driver.open(WatchActivity.class, watch);
        // The title is filled from the live's data after the page opens, so the test polls it; on
        // failure the message lists every text in the window to show what the page showed instead.
        TextView title = watching.findViewById(R.id.tv_title);
        assertTrue(texts(watching.getWindow().getDecorView()).toString(),
                driver.idleUntil(() -> String.valueOf(title.getText()).contains("Launch rehearsal")));
    }

    /**
     * Returns the list's direct child whose texts contain the title exactly, or null; the leading
     * texts call only lays the list out so its rows exist.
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
     * Depth-first collection of all TextView texts under v in child order; any RecyclerView on the
     * way is measured and laid out at 1080 by 4000 first so its rows are present.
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
