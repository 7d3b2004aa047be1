/*
 * Logs in as the anchor and starts a live in one of two groups the other user creates. It waits
 * for the server to record the live's start. It then opens the more sheet, the share list and the
 * group picker, picks the second group and confirms the dialog. Finally it checks the groups the
 * server shares the live to. Waits go through an AppDriver created before and stopped after the
 * test. row scans a ListView's adapter, view finds a button by its text and texts collects a
 * tree's texts.
 */
package com.alibaba.android.livestream.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkim.activities.GroupConversationActivity;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.android.livestream.ui.bottom.LiveMoreBottomDialog;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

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
import standin.server.ImServices;
import standin.server.LiveServices;
import standin.server.LwpServer;

/**
 * The anchor of a running group live shares it to another of their groups: more, share,
 * add, pick the group, confirm what the server allows; the server shares the live there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShareToGroupsTest {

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

    // Share a running live to a group picked in the group picker
    @Test
    public void anchorSharesTheLiveToAnotherGroup() {
        long anchor = LwpServer.addUser("13600053801", "secret1", "Hana");
        LwpServer.addUser("13600053802", "secret2", "Gus");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600053801", "secret1");
        assertNotNull("not logged in", home);
        // Both groups are created by the second user with the anchor's id passed in; the first is
        // the one the live starts in, and the second is the share target.
        String cid = ImServices.createGroup("13600053802", "secret2", "Product team", "hello", anchor);
        String design = ImServices.createGroup("13600053802", "secret2", "Design team", "hi", anchor);

        LiveNavigator.nav2CreateLiveStreamingActivity(home, cid, false);
        AnchorActivity page = driver.open(AnchorActivity.class, driver.waitForActivity(AnchorActivity.class));
        ((EditText) page.findViewById(R.id.et_title)).setText("Weekly review");
        long shown = SystemClock.elapsedRealtime();
        // Lets 1000 ms of the clock pass after the page opens, so the create button's double-tap
        // guard does not drop the click.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 1000);
        page.findViewById(R.id.create_live).performClick();
        // The channel is read from the first created record as its fourth colon-separated field
        // (index 3), so a record a:b:c:d yields d.
        assertTrue("no live created", driver.idleUntil(() -> !LiveServices.created().isEmpty()));
        String channel = LiveServices.created().get(0).split(":")[3];
        // An anchorId:channel:1 control record marks the live as started; the more button is used
        // only after it appears.
        assertTrue("the live did not start", driver.idleUntil(() ->
                LiveServices.controls().contains(anchor + ":" + channel + ":1")));

        // more -> share: the page of the groups the live is shared to
        page.findViewById(R.id.running_more).performClick();
        // A one-element array lets the lambda hand out the sheet it finds, since a lambda can only
        // capture effectively final locals.
        LiveMoreBottomDialog[] more = new LiveMoreBottomDialog[1];
        // The sheet is a fragment and counts only once its view exists, because its share item is
        // reached through getView(); if several match, the last one in the list is kept.
        assertTrue("no more sheet", driver.idleUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof LiveMoreBottomDialog && f.getView() != null) {
                    more[0] = (LiveMoreBottomDialog) f;
                }
            }
            return more[0] != null;
        }));
        more[0].getView().findViewById(R.id.tv_more_live_share).performClick();
        Intent open = driver.waitForActivity(LiveStreamShareListActivity.class);
        assertNotNull("the share page did not open", open);
        LiveStreamShareListActivity share = driver.open(LiveStreamShareListActivity.class, open);
        // The add button is tapped only after it is shown; this wait's result is not asserted.
        driver.idleUntil(() -> share.findViewById(R.id.btn_add_share).isShown());
        share.findViewById(R.id.btn_add_share).performClick();

        // the group picker: pick the design team, confirm
        Intent pick = driver.waitForActivity(GroupConversationActivity.class);
        assertNotNull("the group picker did not open", pick);
        GroupConversationActivity picker = driver.open(GroupConversationActivity.class, pick);
        // The list's id comes from the IM module's R class, because the picker belongs to that
        // module.
        ListView groups = picker.findViewById(com.alibaba.android.dingtalkim.R.id.group_list);
        assertTrue("the design team is not offered", driver.idleUntil(() -> row(groups, "Design team") >= 0));
        // The index is fetched again after the wait, because the wait only reports that the row
        // exists.
        int at = row(groups, "Design team");
        // performItemClick needs a view for the position, so a fresh one is taken from the
        // adapter; the position is passed again as the item id.
        groups.performItemClick(groups.getAdapter().getView(at, null, groups), at, at);
        picker.findViewById(com.alibaba.android.dingtalkim.R.id.message_recipients_view)
                .findViewById(com.alibaba.android.dingtalkim.R.id.btn_finish_select).performClick();

        // the server allows it: the page asks to confirm, naming the group
        String confirm = share.getString(com.alibaba.android.dingtalkbase.R.string.dt_common_confirm);
        // The dialog must be both showing and naming the picked group, so an earlier dialog cannot
        // satisfy the wait.
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Design team")));
        Dialog sure = ShadowDialog.getLatestDialog();
        // The button is found as the TextView whose text equals the confirm label.
        view(sure.getWindow().getDecorView(), confirm).performClick();
        assertTrue("the live was not shared", driver.idleUntil(() -> !ConfServices.sharedTo(channel, anchor).isEmpty()));
        // Both sides are copied into ArrayLists so that equals compares them as lists; exactly the
        // design group's id is expected.
        assertEquals(new ArrayList<>(Collections.singletonList(design)), new ArrayList<>(ConfServices.sharedTo(channel, anchor)));
    }

    /**
     * Asks the adapter for each position's view instead of the attached children, so rows outside
     * the visible area are checked too. Returns -1 when the adapter is null or no row holds title.
     */
    private static int row(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly,
     * including v itself; returns null when there is none.
     */
    private static View view(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = view(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of v and then of its descendants, depth first in child order; a null text
     * is added as the string null.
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
