/*
 * Sends a member-targeted packet in a group. Bob creates a group with the sender and Carol, the
 * app looks the conversation up, and the server is told the channel pays the sender's orders. The
 * test finds the member-targeted page among the send page's fragments, picks Bob and Carol in the
 * member picker, enters 2.50 each, sends, and chooses Alipay. It then checks the order's total,
 * share count, type and receivers, and waits for a red-packet message from the sender in the
 * group. Last, Carol picks her share.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.redpackets.fragments.SendOrientedRedPacketsFragment;
import com.alibaba.android.dingtalkim.activities.ConversationMembersActivity;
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

import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.RedPacketSendServices;
import standin.server.RedPacketServices;
import unnamed.ResourceIds2;

/**
 * In a group's send page the user picks members in the group's member picker and gives an
 * amount each; the packet's order is for the amount times the members, with one share for each
 * picked member, and once the channel paid it (the test says so) the packet is posted to the group.
 */
@RunWith(RobolectricTestRunner.class)
public class SendOrientedRedPacketTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // member-targeted packet: picked members x amount each
    @Test
    public void sendsToPickedMembers() {
        long me = LwpServer.addUser("13900004211", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004212", "secret2", "Bob");
        long carol = LwpServer.addUser("13900004213", "secret3", "Carol");
        HomeActivity home = driver.logInToHome("13900004211", "secret1");
        assertNotNull("not logged in", home);
        // Bob creates the group with the sender and Carol, so it has three members, the count the
        // picker must list.
        String cid = ImServices.createGroup("13900004212", "secret2", "Team", "hello team", me, carol);
        Conversation group = conversation(cid);
        // Called before sending, so the order the server makes counts as paid by the channel.
        RedPacketSendServices.channelPaysOrdersOf(me);

        RedPacketInterface.getInstance().sendRedPackets(home, group);
        Intent sendIntent = driver.waitForActivity(SendActivity.class);
        assertNotNull("the send page did not open", sendIntent);
        SendActivity send = driver.open(SendActivity.class, sendIntent);
        // The member-targeted page is a fragment of the send page; orientedPage returns its view,
        // or null when no such fragment is attached.
        View oriented = orientedPage(send);
        assertNotNull("no member-targeted page", oriented);

        oriented.findViewById(ResourceIds2.id.rl_members).performClick();
        Intent pickerIntent = driver.waitForActivity(ConversationMembersActivity.class);
        assertNotNull("the member picker did not open", pickerIntent);
        ConversationMembersActivity picker = driver.open(ConversationMembersActivity.class, pickerIntent);
        ListView members = find(picker.getWindow().getDecorView(), ListView.class);
        assertTrue("the members are not listed", driver.idleUntil(() -> members.getAdapter() != null
                && members.getAdapter().getCount() == 3));
        // Each row is built with getView and checked by its text. Only Bob's and Carol's check
        // boxes are clicked, leaving the sender's row alone.
        for (int i = 0; i < 3; i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (hasText(row, "Bob") || hasText(row, "Carol")) {
                find(row, CheckBox.class).performClick();
            }
        }
        // Menu item id 1 confirms the pick; clickMenuItem returns true only when the activity
        // handled the item.
        assertTrue(shadowOf(picker).clickMenuItem(1));
        TextView count = oriented.findViewById(ResourceIds2.id.count_tips);
        // The count tips must show 2 once the picked members come back to the send page.
        assertTrue("the picked members did not reach the send page", driver.idleUntil(() -> count.getText().toString().contains("2")));

        ((EditText) oriented.findViewById(ResourceIds2.id.edt_redpackets_money)).setText("2.50");
        ((EditText) oriented.findViewById(ResourceIds2.id.edt_congratulations)).setText("Well done");
        oriented.findViewById(ResourceIds2.id.send).performClick();
        Intent choice = driver.waitForActivity(PaySelectDialogActivity.class);
        assertNotNull("no pay choice", choice);
        PaySelectDialogActivity pay = driver.open(PaySelectDialogActivity.class, choice);
        pay.findViewById(ResourceIds2.id.dlg_ali_pay_rl).performClick();
        // The driver opens the pages separately, so the pay choice's result is handed to the send
        // page through its shadow.
        shadowOf(send).receiveResult(choice, shadowOf(pay).getResultCode(), null);

        assertTrue("no pay order was made", driver.idleUntil(() -> RedPacketSendServices.orders(me).size() == 1));
        RedPacketSendServices.Order order = RedPacketSendServices.orders(me).get(0);
        // 2.50 each for two members makes the 5.00 total, in two shares.
        assertEquals("5.00", order.amount);
        assertEquals(2, order.size);
        assertEquals(2, order.type);
        // Receivers are sorted before comparing, so their order in the order record does not
        // matter.
        assertEquals(List.of(Math.min(bob, carol), Math.max(bob, carol)), order.receivers.stream().sorted().toList());
        // posted only checks that the sender has some message with a clusterId in the group, not
        // this order's clusterId.
        assertTrue("the packet was not posted to the group", driver.idleUntil(() -> order.paid && posted(cid, me)));
        // Each share is the amount given per member, so Carol gets 2.50.
        assertEquals("2.50", RedPacketServices.pick(carol, order.clusterId));
    }

    private static View orientedPage(SendActivity send) {
        for (Fragment f : send.getSupportFragmentManager().getFragments()) {
            if (f instanceof SendOrientedRedPacketsFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Any stored message from the sender whose extension has a clusterId counts; messages with no
     * extension are skipped.
     */
    private static boolean posted(String cid, long sender) {
        for (LwpServer.StoredMessage m : LwpServer.messages(cid)) {
            if (m.senderUid == sender && m.model.baseMessage.extension != null
                    && m.model.baseMessage.extension.get("clusterId") != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * getConversation looks the group up by id. The one-slot array lets the callback hand back its
     * result, and a failure shows only as the idle timeout.
     */
    private Conversation conversation(String cid) {
        Conversation[] found = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        assertTrue("the group did not reach the app", driver.idleUntil(() -> found[0] != null));
        return found[0];
    }

    /**
     * Depth-first: true when v or any view under it is a TextView whose text equals text exactly.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first, in child order: returns v itself if it is of the type, else the first match
     * found under it, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
