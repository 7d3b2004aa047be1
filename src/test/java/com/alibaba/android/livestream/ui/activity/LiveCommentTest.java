/*
 * Logs in as a viewer of a group live the server already runs and opens the group lives list from
 * its link. It taps the live's row to reach the watch page, types a comment into the input panel
 * and taps send. It then checks both the server's stored comment and the page's comment list.
 * first finds the panel's text field by type. row and texts read RecyclerView rows after laying
 * the list out at a fixed size.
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
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.ConfServices;
import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;

/**
 * A viewer on the watch page of a live writes a comment in the input panel and sends it: the
 * server keeps it under the viewer's name and the page's comment list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentTest {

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

    // Live comments
    @Test
    public void viewerSendsACommentOnTheWatchPage() {
        long anchor = LwpServer.addUser("13600053601", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600053602", "secret2", "Gus");
        // The returned channel is the key under which the server's comments are read below.
        String channel = ConfServices.startLive(anchor, "g-36-1", "Product team", "Launch rehearsal", viewer);
        HomeActivity home = driver.logInToHome("13600053602", "secret2");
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
        // The title is set asynchronously; the panel is only used once the page shows the live.
        assertTrue(driver.idleUntil(() -> String.valueOf(title.getText()).contains("Launch rehearsal")));

        View panel = watching.findViewById(R.id.ipv_panel);
        // The text field is taken as the first EditText anywhere under the panel, so it is not
        // looked up by id.
        EditText input = first(panel, EditText.class);
        assertNotNull("no comment input", input);
        input.setText("Great demo");
        // The send button's id comes from the input panel library's own R class, not from the live
        // module's.
        watching.findViewById(cn.alrebex.android.ui.inputpanel.R.id.tv_send).performClick();
        assertTrue("the server got no comment", driver.idleUntil(() -> !TeleConfMoreServices.comments(channel).isEmpty()));
        // The server stores a comment as userId:text, and exactly one is expected on this channel.
        assertEquals(Collections.singletonList(viewer + ":Great demo"), TeleConfMoreServices.comments(channel));
        View shownComments = watching.findViewById(R.id.widget_live_comment);
        // The list shows the sender's name, a full-width colon (U+FF1A) and the text, so this row
        // must read Gus followed by that colon and Great demo. On failure the message prints what
        // the list did show.
        assertTrue(texts(shownComments).toString(), driver.idleUntil(() -> texts(shownComments).contains("Gus\uff1aGreat demo")));
    }

    /**
     * Depth-first search that returns v itself when it is of the given type, else the first match
     * among its descendants in child order, or null when there is none.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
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
