/*
 * Logs in as a viewer, opens the group lives list from its link and starts watching a live the
 * server runs. It waits until the live module reports the watch as going. It then opens a
 * conference code link from the watch page. It expects the notice that a live holds the audio as
 * the latest toast, and no redemption of the code on the server. row and texts read RecyclerView
 * rows after laying the list out at a fixed size.
 */
package com.alibaba.android.livestream.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.livebase.LiveStreamingInterface;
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
import standin.server.DevServices;
import standin.server.LwpServer;

/**
 * While the user watches a live, other parts ask the live module whether a live holds the audio:
 * a conference link then only says that a live is in the way.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStateQueryTest {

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

    // Live state queries (a watched live blocks a conference)
    @Test
    public void watchedLiveKeepsAConferenceOut() {
        long anchor = LwpServer.addUser("13600054201", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600054202", "secret2", "Gus");
        ConfServices.startLive(anchor, "g-42-1", "Product team", "Launch rehearsal", viewer);
        HomeActivity home = driver.logInToHome("13600054202", "secret2");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/group_live_streaming_list"), new Intent());
        Intent open = driver.waitForActivity(LiveStreamListActivity.class);
        assertNotNull("the live list did not open", open);
        LiveStreamListActivity page = driver.open(LiveStreamListActivity.class, open);
        RecyclerView list = page.findViewById(R.id.list);
        // Rows appear only after the list has loaded from the server, so the test waits for the
        // titled row.
        assertTrue("no live shown", driver.idleUntil(() -> row(list, "Launch rehearsal") != null));

        // the watch check drops a tap within a second of the clock's start (a double-tap guard)
        driver.idleUntil(() -> SystemClock.elapsedRealtime() >= 1000);
        // Tapping the row that holds the live's title is what opens the watch page awaited next.
        row(list, "Launch rehearsal").performClick();
        Intent watch = driver.waitForActivity(WatchActivity.class);
        assertNotNull("the watch page did not open", watch);
        WatchActivity watching = driver.open(WatchActivity.class, watch);
        TextView title = watching.findViewById(R.id.tv_title);
        assertTrue(driver.idleUntil(() -> String.valueOf(title.getText()).contains("Launch rehearsal")));
        // The conference link must meet a live that is already playing; without this wait it could
        // be routed before isWatchGoing turns true.
        assertTrue("the live does not play", driver.idleUntil(() -> LiveStreamingInterface.getInterfaceImpl().isWatchGoing()));

        // a conference code link while the live plays: the conference part asks the live part
        // and only says that a live holds the audio; the code is not redeemed
        String code = DevServices.openConference(anchor, "Standup", 9);
        // The conference link is routed with the watch page as context while the live still plays;
        // the code returned by openConference is put into the link's confCode parameter.
        UrlUtils.navigateFromUrl(watching, Uri.parse("https://qr.dingtalk.com/page/codeConference?confCode=" + code), new Intent());
        String busy = watching.getString(com.alibaba.android.teleconf.R.string.dt_live_audio_in_focused);
        // Only the latest toast is compared, so the busy notice must be the last toast shown when
        // the wait ends.
        assertTrue("no notice that a live is on", driver.idleUntil(() -> busy.equals(ShadowToast.getTextOfLatestToast())));
        // An empty redemption list shows that the code was never sent to the server.
        assertTrue(DevServices.codeRedemptions().isEmpty());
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
