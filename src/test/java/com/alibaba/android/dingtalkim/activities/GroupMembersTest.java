/*
 * Covers the member page in two ways. The first is a full flow: login, group creation via the SDK,
 * opening the page through the IM facade, and a long-press removal checked on both the server and
 * the list. The second is a plain MemberAdapter check on a bare Activity, with no login. The
 * helpers read rows by asking the adapter for freshly built views and collecting their TextView
 * texts, and they find views depth first with the root included.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.adapters.MemberAdapter;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * The group's member page (/group_chat_member.html, opened through
 * IMI.navToConversationMemberPage as the group settings do) lists the members with the owner
 * first; the owner long-presses a member, removes them, and the server drops them from the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    /**
     * One driver per test method, created in setUp and stopped in tearDown.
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

    // IMI.navToConversationMemberPage -> member list (owner first) -> long press -> remove
    @Test
    public void listAndRemoveMembers() {
        long me = LwpServer.addUser("13800000691", "secret1", "Alice");
        long bob = LwpServer.addUser("13800000692", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000693", "secret3", "Carol");
        HomeActivity home = driver.logInToHome("13800000691", "secret1");
        assertNotNull("not logged in", home);
        // Holds either the new id or an "error ..." string, so the wait ends on failure too. An
        // error string then fails at the members check.
        String[] cid = new String[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                cid[0] = c.conversationId();
            }

            @Override
            public void onException(String code, String reason) {
                cid[0] = "error " + code + " " + reason;
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "Choir", "", null, Conversation.ConversationType.GROUP, 0L, null, new Long[]{bob, carol});
        assertTrue("the group was not created", driver.idleUntil(() -> cid[0] != null));
        // The server lists the members in order: creator first, then Bob and Carol, as they were
        // passed.
        assertEquals(List.of(me, bob, carol), GroupServices.members(me, cid[0]));

        Bundle extras = new Bundle();
        extras.putInt("choose_mode", 2);
        IMInterface.getInterfaceImpl().navToConversationMemberPage(home, cid[0], extras);
        Intent opened = driver.waitForActivity(ConversationMembersActivity.class);
        assertNotNull("the member page did not open", opened);
        ConversationMembersActivity page = driver.open(ConversationMembersActivity.class, opened);
        // The first ListView in the window's decor view, depth first.
        ListView list = find(page.getWindow().getDecorView(), ListView.class);
        assertNotNull("no member list", list);
        assertTrue("the members are not listed", driver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() == 3));
        // Row 0 must be Alice, the owner, while Bob and Carol may appear in any of the other rows
        // (-1 reads all rows).
        assertTrue(texts(list, 0).contains("Alice"));
        assertTrue(texts(list, -1).containsAll(List.of("Bob", "Carol")));

        // The loop has no break, so row ends at the last match, or stays -1 if Carol is missing.
        int row = -1;
        for (int i = 0; i < 3; i++) {
            if (texts(list, i).contains("Carol")) {
                row = i;
            }
        }
        View carolRow = list.getAdapter().getView(row, null, list);
        // clickable finds the first long-clickable view in the row, the row itself included.
        // performLongClick returns whether the long press was handled.
        assertTrue(clickable(carolRow).performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no member menu", menu);
        // Item 0 of the member menu is the one that leads to removal.
        shadowOf(menu).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog, different from the menu and showing, must be the removal confirmation.
        assertTrue("no confirmation", confirm != menu && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server must hold exactly Alice and Bob, in that order.
        assertTrue("the server still holds the member", driver.idleUntil(() ->
                GroupServices.members(me, cid[0]).equals(List.of(me, bob))));
        assertTrue("the member is still listed", driver.idleUntil(() -> list.getAdapter().getCount() == 2));
        assertFalse(texts(list, -1).contains("Carol"));
    }

    // a member who has not activated the account is labelled so in the member list
    @Test
    public void inactiveMemberIsLabelled() {
        // Robolectric builds and sets up a plain Activity only to give the adapter a context, with
        // no login or server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationUserProfileObject dan = new ConversationUserProfileObject();
        dan.mUserProfile = new UserProfileObject();
        dan.mUserProfile.uid = 1001L;
        dan.mUserProfile.nick = "Dan";
        // The member is marked as not active, which should make the adapter show the unregistered
        // label.
        dan.mUserProfile.isActive = false;
        dan.mName = "Dan";
        ArrayList<ConversationUserProfileObject> members = new ArrayList<>();
        members.add(dan);
        // The row is built directly from the adapter with a throwaway ListView as its parent.
        View row = new MemberAdapter(activity, members, 1).getView(0, null, new ListView(activity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_contact_unregister).getVisibility());
    }

    /** The texts of one row of the list, or of all rows for -1. */
    private static List<String> texts(ListView list, int row) {
        // Runs through every adapter position and collects from one row, or from all of them when
        // row is negative.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (row < 0 || row == i) {
                collect(adapter.getView(i, null, list), out);
            }
        }
        return out;
    }

    /**
     * Depth first with the root checked first. Returns null when nothing in the tree is
     * long-clickable.
     */
    private static View clickable(View view) {
        if (view.isLongClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        // A TextView's text is taken without descending further. Buttons and checkboxes are
        // TextViews, so their labels are collected too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first view of the type in depth-first order, the root included, or null if there
     * is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
