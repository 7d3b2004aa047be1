/*
 * Creates a group through the IM SDK as the logged-in owner, makes one member admin on the server,
 * then drives GroupAdminActivity through a removal and an addition. After each change the test
 * checks the server first and then the page. Removal goes through the row's last child and a
 * confirm dialog read via Robolectric's ShadowAlertDialog. Addition goes through the adapter's
 * footer into ConversationMembersActivity, where Carol's checkbox is ticked and menu item 1 is
 * clicked. The find and collect helpers search the view tree depth first by type.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.GroupMoreServices;
import standin.server.LwpServer;

/**
 * The owner's group-admin page lists the group's admins as the server holds them; the owner
 * removes one, confirms, and the server no longer holds them as admin; then adds another through
 * the member picker. The group settings page
 * that opens GroupAdminActivity is not in the project, so the test opens it by class name with the
 * extras that page would pass.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminTest {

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

    // GroupAdminActivity -> admins listed -> remove -> OK; add -> member picker -> OK (IDLConversation/updateRole)
    @Test
    public void ownerRemovesAnAdmin() {
        LwpServer.addUser("13800000701", "secret1", "Alice");
        long bob = LwpServer.addUser("13800000702", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000703", "secret3", "Carol");
        HomeActivity home = driver.logInToHome("13800000701", "secret1");
        assertNotNull("not logged in", home);
        // A one-element array, so the anonymous callback can hand the created group back to the
        // test.
        Conversation[] group = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                group[0] = c;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "Choir", "", null, Conversation.ConversationType.GROUP, 0L, null, new Long[]{bob, carol});
        assertTrue("the group was not created", driver.idleUntil(() -> group[0] != null));
        String cid = group[0].conversationId();
        // Bob is made admin on the server directly rather than through the UI, so the page starts
        // with exactly one admin.
        GroupMoreServices.makeAdmin(cid, bob);

        Intent intent = new Intent(home, GroupAdminActivity.class)
                .putExtra("conversation", group[0]).putExtra("intent_key_role_type", 1);
        GroupAdminActivity page = driver.open(GroupAdminActivity.class, intent);
        ListView list = page.findViewById(R.id.lv_admin);
        // The page's adapter field is read directly, and a count of 1 means Bob's row has loaded.
        assertTrue("the admin is not listed", driver.idleUntil(() -> page.adapter.getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        // find returns the row's first TextView in depth-first order, which the test takes as the
        // name.
        assertEquals("Bob", find(row, TextView.class).getText().toString());
        TextView count = page.findViewById(R.id.tv_admin_num);
        // The count label ends in "(current/12)", so one admin gives "(1/12)" and none gives
        // "(0/12)". The label itself is the failure message.
        assertTrue(count.getText().toString(), count.getText().toString().endsWith("(1/12)"));

        // the row: avatar, name, remove button
        View remove = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        // The row is expected to end with a visible ImageView, which acts as the remove button.
        assertTrue(remove instanceof ImageView && remove.getVisibility() == View.VISIBLE);
        remove.performClick();
        // getLatestAlertDialog returns the most recently shown dialog, which should be the removal
        // confirmation.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the server to drop Bob before waiting for the page to refresh, so a failure
        // shows which side lagged.
        assertTrue("the server still holds the admin", driver.idleUntil(() -> GroupMoreServices.admins(cid).isEmpty()));
        assertTrue("the admin is still listed", driver.idleUntil(() -> page.adapter.getCount() == 0));
        assertTrue(count.getText().toString(), count.getText().toString().endsWith("(0/12)"));
        // After the wait, the admin list must be exactly empty, not merely without Bob.
        assertEquals(List.of(), GroupMoreServices.admins(cid));

        // add: the footer opens the member picker; the owner ticks Carol and taps OK
        page.adapter.footerView.performClick();
        Intent picker = driver.waitForActivity(ConversationMembersActivity.class);
        assertNotNull("the member picker did not open", picker);
        ConversationMembersActivity members = driver.open(ConversationMembersActivity.class, picker);
        ListView memberList = find(members.getWindow().getDecorView(), ListView.class);
        // Three rows: Alice plus the members Bob and Carol.
        assertTrue("the members are not listed", driver.idleUntil(() -> memberList.getAdapter() != null
                && memberList.getAdapter().getCount() == 3));
        // Each row is built fresh by getView, and only the row whose texts include "Carol" has its
        // first CheckBox clicked.
        for (int i = 0; i < 3; i++) {
            View member = memberList.getAdapter().getView(i, null, memberList);
            List<TextView> texts = new java.util.ArrayList<>();
            collect(member, TextView.class, texts);
            if (texts.stream().anyMatch(t -> "Carol".equals(t.getText().toString()))) {
                find(member, CheckBox.class).performClick();
            }
        }
        // clickMenuItem returns whether the activity handled menu item 1, which confirms the
        // picker.
        assertTrue(shadowOf(members).clickMenuItem(1));
        // The server must hold exactly Carol as admin, as a one-element list.
        assertTrue("the server did not make Carol admin", driver.idleUntil(() ->
                GroupMoreServices.admins(cid).equals(List.of(carol))));
        assertTrue("the new admin is not listed", driver.idleUntil(() -> page.adapter.getCount() == 1));
        assertTrue(count.getText().toString(), count.getText().toString().endsWith("(1/12)"));
    }

    /** The first view of the given type, depth first. */
    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Pre-order: the root is added before its children, so find can return the root itself.
     */
    private static <T extends View> void collect(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }
}
