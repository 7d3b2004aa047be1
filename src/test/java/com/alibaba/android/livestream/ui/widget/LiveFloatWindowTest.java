/*
 * Follows a viewer from the group lives list into a live's watch page, then minimises the page and
 * checks the float window. The server holds a live started by the anchor, and overlay permission
 * is granted through ShadowSettings. The viewer opens the list by URL, taps the live's row and
 * waits until the watch page shows its title. Tapping the minimise button must finish the page.
 * The float window's root is then found among the window manager's views and tapped after a
 * one-second guard, and it must start the watch page again for the same channel.
 */
package com.alibaba.android.livestream.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.ui.activity.LiveStreamListActivity;
import com.alibaba.android.livestream.ui.activity.WatchActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import standin.server.ConfServices;
import standin.server.LwpServer;

/**
 * A viewer minimises the watch page: the live goes on in a float window over the app; a tap on it
 * checks the live with the server and returns to the watch page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFloatWindowTest {

    /**
     * Created in setUp and stopped in tearDown; all logins, activity waits and polls go through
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

    // Live float window
    @Test
    public void leavingTheWatchPageKeepsTheLiveInAFloatWindowThatReturns() {
        long anchor = LwpServer.addUser("13600054001", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600054002", "secret2", "Gus");
        // The returned channel is what the intent opened from the float window must carry at the
        // end.
        String channel = ConfServices.startLive(anchor, "g-40-1", "Product team", "Launch rehearsal", viewer);
        // the user allowed the app to draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = driver.logInToHome("13600054002", "secret2");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/group_live_streaming_list"), new Intent());
        LiveStreamListActivity list = driver.open(LiveStreamListActivity.class, driver.waitForActivity(LiveStreamListActivity.class));
        RecyclerView rows = list.findViewById(R.id.list);
        assertTrue("no live shown", driver.idleUntil(() -> row(rows, "Launch rehearsal") != null));
        // the watch check drops a tap within a second of the clock's start (a double-tap guard)
        driver.idleUntil(() -> SystemClock.elapsedRealtime() >= 1000);
        row(rows, "Launch rehearsal").performClick();
        // The watch page is really created, since the minimise button and the title exist only on
        // the running activity.
        WatchActivity watching = driver.open(WatchActivity.class, driver.waitForActivity(WatchActivity.class));
        TextView title = watching.findViewById(R.id.tv_title);
        // Waiting for the title ensures the page has loaded the live before it is minimised.
        assertTrue("the live is not shown", driver.idleUntil(() -> String.valueOf(title.getText()).contains("Launch rehearsal")));

        watching.findViewById(R.id.float_window_min).performClick();
        // Minimising must finish the activity rather than hide it; after this the live is expected
        // to go on only in the float window.
        assertTrue("the watch page stayed", driver.idleUntil(watching::isFinishing));
        // One-element holder so the lambda can hand out the view it finds.
        View[] cover = new View[1];
        assertTrue("no float window", driver.idleUntil(() -> {
            // Views added straight to the window manager belong to no activity, so they are looked
            // up through the shadow of the application's window service on every poll.
            ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
            for (View v : windows.getViews()) {
                // A window view that contains cover_root is taken as the float window; when
                // several do, the last one found is kept.
                View c = v.findViewById(R.id.cover_root);
                if (c != null) {
                    cover[0] = c;
                }
            }
            return cover[0] != null;
        }));
        // the float window drops taps in its first moments (a double-tap guard)
        long shown = SystemClock.elapsedRealtime();
        // Elapsed time is counted from when the window was found, unlike the list tap, which only
        // needs the clock to be one second past its start.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 1000);
        cover[0].performClick();
        // The tap must start a fresh watch activity whose intent carries the same channel the live
        // was started with.
        Intent back = driver.waitForActivity(WatchActivity.class);
        assertNotNull("the float window did not return to the watch page", back);
        assertEquals(channel, ((LiveChannelInfoObject) back.getSerializableExtra("intent_key_live_channel_info")).channelId);
    }

    private static View row(RecyclerView rv, String title) {
        texts(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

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
