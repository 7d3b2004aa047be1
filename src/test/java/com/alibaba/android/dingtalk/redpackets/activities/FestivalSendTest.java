/*
 * Sends a festival red packet into a one-to-one chat through the red-packet service's festival
 * send entry, then follows it until it is posted. After logging in, the test makes the chat
 * through the IM engine and tells the test server to treat this user's orders as paid. It packs a
 * festival resource with one theme and one chat text into a Bundle and hands it to the entry. It
 * checks that the send page shows that text's price and words, clicks send, picks Alipay and feeds
 * the pay choice's result back to the send page by hand. Last, it polls for exactly one order
 * carrying the price, greeting and chat, and for a chat message that names the order's cluster id.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsChatText;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsTheme;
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
import unnamed.ResourceIds2;

/**
 * The red-packet service's festival send entry for a chat, with the festival's resource
 * package (its themes and the amount and blessing it offers for chats), opens the festival send
 * page by its URL; the page shows the offered amount and blessing; sending with Alipay makes the
 * order for them, and once the channel paid (the test says so) the packet is posted to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FestivalSendTest {

    /**
     * Created for each test in setUp and stopped in tearDown.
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

    // Send a festival red packet with the festival's offered amount
    @Test
    public void sendsAFestivalRedPacket() {
        long me = LwpServer.addUser("13900004331", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004332", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13900004331", "secret1");
        assertNotNull("not logged in", home);
        // The chat has to exist first, because the send entry takes its Conversation and the order
        // is later matched against its id.
        Conversation chat = chatWith(bob);
        String cid = chat.conversationId();
        // This is set before any order exists, so the order the send below makes is already
        // covered by the channel's payment.
        RedPacketSendServices.channelPaysOrdersOf(me);

        FestivalRedPacketsTheme theme = new FestivalRedPacketsTheme();
        theme.themeId = "spring";
        FestivalRedPacketsChatText text = new FestivalRedPacketsChatText();
        text.price = "6.66";
        text.text = "Happy spring festival";
        FestivalRedPacketsResource resource = new FestivalRedPacketsResource();
        resource.title = "Spring festival";
        resource.themes = new FestivalRedPacketsTheme[] {theme};
        resource.chatTexts = new FestivalRedPacketsChatText[] {text};
        // The resource goes into the Bundle under this key; the amount and blessing checked on the
        // send page below are taken from its single chat text.
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_festival_redpacket_resource", resource);
        RedPacketInterface.getInstance().sendFestivalRedPackets(home, chat, bundle);

        Intent sendIntent = driver.waitForActivity(FestivalRedPacketSendActivity.class);
        assertNotNull("the festival send page did not open", sendIntent);
        FestivalRedPacketSendActivity send = driver.open(FestivalRedPacketSendActivity.class, sendIntent);
        // 6.66 and the blessing are never typed in, so these checks show the page filled them from
        // the resource.
        assertEquals("6.66", ((TextView) send.findViewById(ResourceIds2.id.tv_amount)).getText().toString());
        assertEquals("Happy spring festival", ((TextView) send.findViewById(ResourceIds2.id.tv_bless_word)).getText().toString());
        send.findViewById(ResourceIds2.id.iv_send).performClick();

        // The send page starts the pay choice as its own activity.
        Intent choice = driver.waitForActivity(PaySelectDialogActivity.class);
        assertNotNull("no pay choice", choice);
        PaySelectDialogActivity pay = driver.open(PaySelectDialogActivity.class, choice);
        pay.findViewById(ResourceIds2.id.dlg_ali_pay_rl).performClick();
        // Robolectric does not deliver activity results by itself, so the pay choice's result code
        // goes back to the send page by hand, with the Intent it was started with and no data.
        shadowOf(send).receiveResult(choice, shadowOf(pay).getResultCode(), null);

        // The count must be exactly 1; a duplicate order makes it 2, and the wait then times out.
        assertTrue("no pay order was made", driver.idleUntil(() -> RedPacketSendServices.orders(me).size() == 1));
        RedPacketSendServices.Order order = RedPacketSendServices.orders(me).get(0);
        assertEquals("6.66", order.amount);
        assertEquals("Happy spring festival", order.greeting);
        assertEquals(cid, order.cid);
        // The order's clusterId is what ties it to the chat; the poll ends only when a message
        // from this user carries that id.
        assertTrue("the packet was not posted to the chat", driver.idleUntil(() -> posted(cid, me, order.clusterId)));
    }

    /**
     * Scans every stored message of the chat for one that this sender sent and whose extension map
     * has clusterId equal to the given id. It returns false when no message matches, including
     * when the chat has no messages.
     */
    private static boolean posted(String cid, long sender, String clusterId) {
        List<LwpServer.StoredMessage> messages = LwpServer.messages(cid);
        for (LwpServer.StoredMessage m : messages) {
            // The extension null check comes first, so messages without an extension map are
            // skipped instead of calling get on null.
            if (m.senderUid == sender && m.model.baseMessage.extension != null
                    && clusterId.equals(m.model.baseMessage.extension.get("clusterId"))) {
                return true;
            }
        }
        return false;
    }

    /** The single chat with the user, made the way the app makes one (createConversation). */
    private Conversation chatWith(long uid) {
        // A one-element slot that the callback fills, because captured locals must be effectively
        // final.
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
        // The helper returns only once the callback has filled the slot; a failure leaves it null
        // and fails the test here instead of returning null.
        assertTrue("the chat was not made", driver.idleUntil(() -> found[0] != null));
        return found[0];
    }
}
