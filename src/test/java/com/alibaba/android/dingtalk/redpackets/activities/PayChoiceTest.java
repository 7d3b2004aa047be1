/*
 * Drives a balance-paid send in a single chat. First the sender picks a packet from Bob, so the
 * server holds a balance for them. Then the test opens the send page from the red-packet service,
 * types 3.00 and sends. It checks that the pay choice offers and shows that balance, clicks the
 * balance row, and hands the result code to the send page by hand. Finally the server's order
 * records show the packet paid with no channel step, and Bob picks the whole amount.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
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

import standin.server.LwpServer;
import standin.server.RedPacketSendServices;
import standin.server.RedPacketServices;
import unnamed.ResourceIds2;

/**
 * The pay choice of the send page offers the red-packet balance when it covers the packet
 * (the server's balance is shown); choosing it (result 2) sends the packet paid from the balance:
 * the server takes the amount off the balance and the packet exists at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChoiceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Pay a red packet from the balance
    @Test
    public void paysFromTheBalance() {
        long me = LwpServer.addUser("13900004221", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004222", "secret2", "Bob");
        // Bob's one-share packet of 10.00 is picked whole by the sender, leaving the sender 10.00
        // of balance, which covers the 3.00 sent below.
        RedPacketServices.pick(me, RedPacketServices.addRedPacket(bob, 1, "10.00", 1, "for you"));
        HomeActivity home = driver.logInToHome("13900004221", "secret1");
        assertNotNull("not logged in", home);
        Conversation chat = chatWith(bob);

        RedPacketInterface.getInstance().sendRedPackets(home, chat);
        Intent sendIntent = driver.waitForActivity(SendActivity.class);
        assertNotNull("the send page did not open", sendIntent);
        SendActivity send = driver.open(SendActivity.class, sendIntent);
        ((EditText) send.findViewById(ResourceIds2.id.edt_redpackets_money)).setText("3.00");
        send.findViewById(ResourceIds2.id.send).performClick();

        Intent choice = driver.waitForActivity(PaySelectDialogActivity.class);
        assertNotNull("no pay choice", choice);
        assertTrue(choice.getBooleanExtra("balance_enable", false));
        PaySelectDialogActivity pay = driver.open(PaySelectDialogActivity.class, choice);
        // The quota text must show the 10.00 the server holds for the sender.
        assertTrue(((TextView) pay.findViewById(ResourceIds2.id.tv_pay_quota_text)).getText().toString().contains("10.00"));
        pay.findViewById(ResourceIds2.id.dlg_rl).performClick();
        assertEquals(2, shadowOf(pay).getResultCode());
        // The driver opens the two pages separately, so the pay choice's result reaches the send
        // page only through this call on its shadow.
        shadowOf(send).receiveResult(choice, shadowOf(pay).getResultCode(), null);

        // The order is made asynchronously, so the test idles until exactly one order exists.
        // channelPaysOrdersOf is never called here, so the paid flag must come from the balance.
        assertTrue("no order was made", driver.idleUntil(() -> RedPacketSendServices.orders(me).size() == 1));
        RedPacketSendServices.Order order = RedPacketSendServices.orders(me).get(0);
        assertEquals(1, order.payType);
        assertTrue(order.paid);
        // A one-share packet of 3.00 gives its only picker all of it.
        assertEquals("3.00", RedPacketServices.pick(bob, order.clusterId));
    }

    /** The single chat with the user, made the way the app makes one (createConversation). */
    private Conversation chatWith(long uid) {
        // A one-slot array carries the callback's result, since the anonymous class can only read
        // effectively final locals. onException is empty, so a failed create shows up only as the
        // idle timeout below.
        Conversation[] found = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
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
        }, "", "", null, 1, uid);
        assertTrue("the chat was not made", driver.idleUntil(() -> found[0] != null));
        return found[0];
    }
}
