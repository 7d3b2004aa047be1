/*
 * Seeds two users and two groups, both created by Bob with Ann as a member. It logs Ann in and
 * starts a live in the first group directly on the server. The link-list page is opened through an
 * ACTION_VIEW intent whose cid and uuid extras name the live. From there the test uses the empty
 * list's action to reach the group chooser, selects the row reading "Team B" and confirms. It then
 * checks the server's link list and the page's rows. Finally it long-presses that row, picks the
 * first menu entry and confirms, then expects both the server links and the list to be empty.
 * texts and collect read the rows' visible text.
 */
package com.alibaba.android.dingtalk.live.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.GroupConversationActivity;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The anchor's link list (opened by its URL) starts empty; its action opens the group
 * chooser, the anchor picks another group and confirms: the server links the live there and the
 * list shows the group; deleting the row stops the live in that group on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveLinkListTest {

    /**
     * A new session for each test, stopped after it.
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

    // Share a running live to another group, then stop it there
    @Test
    public void linksLiveToPickedGroupAndStopsIt() {
        long me = LwpServer.addUser("13900004261", "secret1", "Ann");
        LwpServer.addUser("13900004262", "secret2", "Bob");
        String cid = ImServices.createGroup("13900004262", "secret2", "Live group", "hello", me);
        // team is the second group's cid; the server's link list is later compared with exactly
        // this one value.
        String team = ImServices.createGroup("13900004262", "secret2", "Team B", "hi team", me);
        HomeActivity home = driver.logInToHome("13900004261", "secret1");
        assertNotNull("not logged in", home);
        // The live is started on the server, not through the UI, and its uuid is passed to the
        // page as an extra.
        String uuid = LiveRecordServices.startLive(cid, me, "Kick-off");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://live.dingtalk.com/live_link_list.html"))
                .putExtra("cid", cid).putExtra("intent_extra_live_uuid", uuid);
        LiveLinkListActivity page = driver.open(LiveLinkListActivity.class, intent);
        ListView rows = page.findViewById(R.id.list_view);
        // The empty view is set once loading ends, so the test waits for it before using its
        // action button.
        assertTrue("the empty list shows no action", driver.idleUntil(() -> rows.getEmptyView() != null));
        rows.getEmptyView().findViewById(R.id.btn_empty_action).performClick();

        Intent opened = driver.waitForActivity(GroupConversationActivity.class);
        assertNotNull("the group chooser did not open", opened);
        GroupConversationActivity picker = driver.open(GroupConversationActivity.class, opened);
        // A one-element array lets the lambda keep the list it found for the loop below.
        ListView[] groups = new ListView[1];
        assertTrue("the groups are not listed: " + (groups[0] == null ? null : texts(groups[0])), driver.idleUntil(() -> (groups[0] = picker.findViewById(R.id.group_list)) != null
                && texts(groups[0]).contains("Team B")));
        // Builds a new view for each position with a null convertView and clicks every row whose
        // texts include "Team B", passing the position as both position and id.
        for (int i = 0; i < groups[0].getAdapter().getCount(); i++) {
            View row = groups[0].getAdapter().getView(i, null, groups[0]);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains("Team B")) {
                groups[0].performItemClick(row, i, i);
            }
        }
        MessageRecipientsView bar = picker.findViewById(R.id.message_recipients_view);
        // Exactly one recipient means exactly one group was picked; a second matching row would
        // make this fail.
        assertEquals(1, bar.getRecipientList().size());
        bar.findViewById(R.id.btn_finish_select).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Equality with List.of(team) requires exactly one link, to Team B, and nothing else.
        assertTrue("the live was not linked on the server",
                driver.idleUntil(() -> LiveRecordServices.linkedTo(uuid).equals(List.of(team))));
        // texts reads through the adapter, so this checks the list's data rather than what is
        // drawn on screen.
        assertTrue("the linked group is not listed", driver.idleUntil(() -> texts(rows).equals(List.of("Team B"))));

        // The long-press listener is called directly, with a freshly built view for row 0,
        // position 0 and id 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        // Picks the first entry of the row's menu. The alert that follows it is confirmed on the
        // next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the live was not stopped there", driver.idleUntil(() -> LiveRecordServices.linkedTo(uuid).isEmpty()));
        // The row count drops only once the page has reloaded or updated after the server call.
        assertTrue("the row stayed", driver.idleUntil(() -> rows.getAdapter().getCount() == 0));
    }

    /**
     * Gathers the visible texts of all rows in adapter order, building a new view for each
     * position on every call.
     */
    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    /**
     * A visible TextView with non-empty text is added. Other ViewGroups are searched recursively.
     * Visibility is checked on the TextView alone, so text inside a hidden container still counts.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
