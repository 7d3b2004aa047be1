package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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

import java.util.List;

import standin.server.LwpServer;
import standin.server.RedPacketSendServices;
import standin.server.RedPacketServices;
import unnamed.ResourceIds2;

/**
 * The red-packet service's send entry for a chat opens the send page by its URL; the user
 * types the amount and greeting, sends, and picks Alipay in the pay choice. The server makes the
 * packet's pay order; the pay SDK stand-in answers unpaid, so the app asks the server for the
 * order's result, and since the test said the channel paid the sender's orders, the packet exists
 * and the app posts the red-packet message into the chat, where the receiver can pick it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Send a normal red packet in a chat, paid by the channel
    @Test
    public void sendsANormalRedPacket() {
        long me = LwpServer.addUser("13900004201", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004202", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13900004201", "secret1");
        assertNotNull("not logged in", home);
        Conversation chat = chatWith(bob);
        String cid = chat.conversationId();
        RedPacketSendServices.channelPaysOrdersOf(me);

        RedPacketInterface.getInstance().sendRedPackets(home, chat);
        Intent sendIntent = driver.waitForActivity(SendActivity.class);
        assertNotNull("the send page did not open", sendIntent);
        SendActivity send = driver.open(SendActivity.class, sendIntent);
        EditText money = send.findViewById(ResourceIds2.id.edt_redpackets_money);
        assertNotNull("no amount field", money);
        money.setText("5.20");
        ((EditText) send.findViewById(ResourceIds2.id.edt_congratulations)).setText("Happy birthday");
        send.findViewById(ResourceIds2.id.send).performClick();

        Intent choice = driver.waitForActivity(PaySelectDialogActivity.class);
        assertNotNull("no pay choice", choice);
        PaySelectDialogActivity pay = driver.open(PaySelectDialogActivity.class, choice);
        pay.findViewById(ResourceIds2.id.dlg_ali_pay_rl).performClick();
        assertTrue(pay.isFinishing());
        shadowOf(send).receiveResult(choice, shadowOf(pay).getResultCode(), null);

        assertTrue("no pay order was made", driver.idleUntil(() -> RedPacketSendServices.orders(me).size() == 1));
        RedPacketSendServices.Order order = RedPacketSendServices.orders(me).get(0);
        assertEquals("5.20", order.amount);
        assertEquals(1, order.size);
        assertEquals("Happy birthday", order.greeting);
        assertEquals(cid, order.cid);
        assertTrue("the packet was not posted to the chat", driver.idleUntil(() -> posted(cid, me, order.clusterId)));
        assertTrue(order.paid);
        assertEquals("5.20", RedPacketServices.pick(bob, order.clusterId));
    }

    private static boolean posted(String cid, long sender, String clusterId) {
        List<LwpServer.StoredMessage> messages = LwpServer.messages(cid);
        for (LwpServer.StoredMessage m : messages) {
            if (m.senderUid == sender && m.model.baseMessage.extension != null
                    && clusterId.equals(m.model.baseMessage.extension.get("clusterId"))) {
                return true;
            }
        }
        return false;
    }

    /** The single chat with the user, made the way the app makes one (createConversation). */
    private Conversation chatWith(long uid) {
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
