/*
 * Runs a full anchor flow and then checks the watchers dialog. A group with the anchor and two
 * members is created, and camera and microphone are granted so the checks on the way to the live
 * page pass. The anchor opens the live page, enters a title and taps create after the one-second
 * guard. The server's created-live record yields the channel, and a control entry for it confirms
 * the live started. One member is then marked as attending and the members widget is tapped. The
 * dialog's two tab fragments, found by their tab-type argument, are searched for the expected
 * names and the watched count.
 */
package com.alibaba.android.livestream.ui.bottom.watcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.android.livestream.ui.activity.AnchorActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ConfServices;
import standin.server.ImServices;
import standin.server.LiveServices;
import standin.server.LwpServer;

/**
 * The anchor of a running group live opens who is watching: the group's members who have
 * watched it, with their count, and those who have not.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchMembersTest {

    /**
     * Created in setUp and stopped in tearDown; it drives login, activity opening and the waits
     * below.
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

    // The live's engine joins its channel, the live runs; the members widget -> watched / not watched
    @Test
    public void anchorSeesWhoIsWatching() {
        long anchor = LwpServer.addUser("13600053901", "secret1", "Hana");
        long gus = LwpServer.addUser("13600053902", "secret2", "Gus");
        long ivy = LwpServer.addUser("13600053903", "secret3", "Ivy");
        // The anchor creates the group with both other users as members, so these two are the
        // people the dialog sorts into watched and not watched.
        String cid = ImServices.createGroup("13600053901", "secret1", "Product team", "hello", gus, ivy);
        // Granted up front so that the camera and microphone checks on the way to the live page
        // pass without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600053901", "secret1");
        assertNotNull("not logged in", home);

        LiveNavigator.nav2CreateLiveStreamingActivity(home, cid, false);
        Intent open = driver.waitForActivity(AnchorActivity.class);
        assertNotNull("the live page did not open", open);
        AnchorActivity page = driver.open(AnchorActivity.class, open);
        ((EditText) page.findViewById(R.id.et_title)).setText("Weekly review");
        // Elapsed time is measured from this moment, because the create button's guard counts from
        // when the page appears, not from the clock's start as the list taps do.
        long shown = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 1000);
        page.findViewById(R.id.create_live).performClick();
        assertTrue("no live created", driver.idleUntil(() -> !LiveServices.created().isEmpty()));
        // Created entries are colon-separated as anchor, group, title and channel, so index 3 is
        // the channel; this holds only because the title has no colon in it.
        String channel = LiveServices.created().get(0).split(":")[3];
        // the engine joined the channel: the page opened the live's stream and started it
        assertTrue("the live did not start", driver.idleUntil(() ->
                LiveServices.controls().contains(anchor + ":" + channel + ":1")));
        // Gus's client reports that he watches (statusIndication)
        assertTrue(ConfServices.attend(channel, gus));

        // Only one member attends, so exactly one should be listed as watched and the other as not
        // watched.
        page.findViewById(R.id.recently_members).performClick();
        // One-element holder so the lambda below can hand out the fragment it finds; a plain local
        // would have to be effectively final.
        LiveMembersDialog[] dialog = new LiveMembersDialog[1];
        assertTrue("who is watching did not open", driver.idleUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // A fragment without a view is not shown yet, so it is skipped until its view
                // exists; if several match, the last one in the list is kept.
                if (f instanceof LiveMembersDialog && f.getView() != null) {
                    dialog[0] = (LiveMembersDialog) f;
                }
            }
            return dialog[0] != null;
        }));
        // The watched tab's heading carries the count in parentheses; with one attendee it is the
        // watch-list title followed by (1).
        String watched = page.getString(R.string.st_livestream_watch_list_title) + "(1)";
        assertTrue("Gus is not among the watchers", driver.idleUntil(() ->
                texts(tab(dialog[0], 0)).contains("Gus") && texts(dialog[0].getView()).contains(watched)));
        assertTrue("Ivy is not among those who did not watch", driver.idleUntil(() ->
                texts(tab(dialog[0], 1)).contains("Ivy")));
        // Cross-checks: the non-attending member is absent from the watched tab, and the anchor is
        // not listed among those who did not watch.
        assertTrue(!texts(tab(dialog[0], 0)).contains("Ivy") && !texts(tab(dialog[0], 1)).contains("Hana"));
    }

    /** The view of the dialog's tab of the given type (0 watched, 1 not watched). */
    private static View tab(LiveMembersDialog dialog, int type) {
        // Scans the dialog's child fragments for a member fragment whose key_tab_type argument
        // matches; it returns null when that tab does not exist yet, which texts turns into an
        // empty list, so the waits above simply retry.
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof LiveWatchMemberFragment && f.getArguments().getInt("key_tab_type") == type) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Depth-first collection of all TextView texts under v; unlike the list helpers it lays
     * nothing out, and for a null view it returns an empty list.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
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
