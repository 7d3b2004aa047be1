/*
 * Checks that a request to the service hub's "im.favorite" service, method "sendMessage", ends in
 * a local "send_favorite_to_chat" broadcast that carries a text message with the favourite's text,
 * but only after the user confirms a dialog. The test logs in one of two users, creates a single
 * chat with the other, and registers a receiver that collects every broadcast on that action. It
 * then sends the request, clicks the dialog's right button and polls the collected intents. The
 * callbacks write into one-element arrays because anonymous classes and lambdas can only capture
 * effectively final locals.
 */
package com.alibaba.dingtalk.cspace.favorite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.base.IMInterface;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * A favourites page (web or Flutter) asks the app's favourite service to send a favourite to a
 * chat: the app asks the user to confirm, turns the favourite into chat messages and hands them on
 * (the local broadcast "send_favorite_to_chat"; its receiver, the chat page that sends them, is
 * not in the first commit).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSendToChatTest {

    /**
     * A new driver is built for each test and stopped after it.
     */
    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A text favourite sent to a chat (confirmed in the app's dialog) is handed on as a text message for the chat
    @Test
    public void favouriteIsSentToTheChat() {
        long me = LwpServer.addUser("13500000630", "secret1", "Yu");
        long other = LwpServer.addUser("13500000631", "secret2", "Ping");
        assertNotNull("not logged in", driver.logInToHome("13500000630", "secret1"));
        // The lower id comes first, so the string is the same whichever user is "me". For example,
        // ids 7 and 3 give "3:7". The test sends this as conv_id for the chat created below.
        String cid = Math.min(me, other) + ":" + Math.max(me, other);
        Conversation[] chat = new Conversation[1];
        // Only onSuccess records anything. On an exception chat[0] stays null, and the wait below
        // fails with "no chat". The other user is passed as the only member, in the Long array.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                chat[0] = c;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        assertTrue("no chat", driver.idleUntil(() -> chat[0] != null));

        // The receiver is registered before the request is sent, so a broadcast that arrives early
        // is still collected.
        List<Intent> handed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handed.add(intent);
            }
        }, new IntentFilter("send_favorite_to_chat"));
        // Every parameter is a String, including action "1" and the current time in milliseconds.
        // The content is the JSON of a text favourite built by FavoriteConvert.
        Map<String, Object> params = new HashMap<>();
        params.put("conv_id", cid);
        params.put("itemId", "fav-1");
        params.put("type", "text");
        params.put("action", "1");
        params.put("modifiedTime", String.valueOf(System.currentTimeMillis()));
        params.put("content", FavoriteConvert.convertTextModel(null, "Bring the signed contract").getContent().toJson());
        Request<Map<String, Object>> request = new Request.Builder().setService("im.favorite")
                .setMethod("sendMessage").setParams(params).build();
        String[] answer = new String[1];
        // answer is read only in the failure message below. It holds either the response args or
        // the error code and message.
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = String.valueOf(response.getArgs());
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = code + " " + message;
            }
        });
        // ShadowDialog.getLatestDialog returns the most recently created dialog. The poll ends
        // once that dialog is showing.
        assertTrue("no confirmation was asked: " + answer[0], driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicking the dialog's right button is the confirmation step the test relies on before it
        // looks for the broadcast.
        confirm.findViewById(R.id.btn_right_text).performClick();
        // Each collected intent is scanned, and intents without a "key_send_custom_msg" list are
        // skipped. The poll succeeds on the first text-type message whose data, turned into a
        // string, contains the favourite's text.
        assertTrue("the favourite was not handed to the chat", driver.idleUntil(() -> {
            for (Intent sent : handed) {
                List<IMInterface.SendMessageObject> messages = sent.getParcelableArrayListExtra("key_send_custom_msg");
                if (messages != null) {
                    for (IMInterface.SendMessageObject m : messages) {
                        if (m.messageType == IMInterface.SendMessageObject.MSG_CONTENT_TYPE_TEXT && String.valueOf(m.messageData).contains("Bring the signed contract")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }));
    }
}
