/*
 * Checks that the chat picker, opened with a ConversationPickHandler, reports the tapped chat to
 * whoever opened it. It seeds two users and one message so a single chat exists, logs in, and
 * registers a receiver for the FORWARD local broadcast. It then starts MsgForwardActivity from
 * home with a handler that carries a corp id and a seed, and taps the row titled with the other
 * user's name. One broadcast must come back whose extras hold the chat id and title, plus the
 * handler's corp id and seed unchanged. Row lookup reuses the helpers in ChatForwardTest.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.forward.ConversationPickHandler;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A caller opens the chat picker with the pick handler; the user taps a chat and the caller
 * gets the chat's id, title and its own corp id and seed back by the local FORWARD broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationPickTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Picker with ConversationPickHandler -> tap Carol's chat -> FORWARD broadcast with her chat
    @Test
    public void pickedChatGoesBackToTheCaller() {
        long me = LwpServer.addUser("13700000591", "secret1", "Alice");
        long carol = LwpServer.addUser("13700000593", "secret3", "Carol");
        // A single chat's id is the two uids joined by a colon, smaller first: uids 7 and 3 give
        // "3:7", whichever of the two users sends.
        String carolChat = Math.min(me, carol) + ":" + Math.max(me, carol);
        // The message makes the chat exist on the server, so the picker has a row to offer.
        ImServices.sendText("13700000593", "secret3", carolChat, "lunch?");
        HomeActivity home = ChatScreens.logIn(driver, "13700000591", "secret1");
        // Every broadcast is collected, but only the first is checked.
        List<Intent> picked = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                picked.add(intent);
            }
        }, new IntentFilter("com.workapp.conversation.FORWARD"));

        Intent pick = new Intent(home, MsgForwardActivity.class);
        // "corp59" and 59L are arbitrary values that are checked at the end, which shows the
        // handler's fields travel back untouched.
        pick.putExtra(IMConstant.INTENT_KEY_MESSAGE_FORWARD_HANDLER, new ConversationPickHandler(false, "corp59", 59L));
        // Under Robolectric, startActivity only records the intent. The test takes that intent
        // back and builds the picker from it, so the handler extra is kept.
        home.startActivity(pick);
        Intent opened = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the picker did not open", opened);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, opened);
        ListView list = ChatForwardTest.find(picker.getWindow().getDecorView(), ListView.class);
        // row gives the index of the matching row or a negative number; it is polled because the
        // list fills asynchronously.
        assertTrue("Carol's chat is not offered", driver.idleUntil(() -> ChatForwardTest.row(list, "Carol") >= 0));
        // Looked up again, because the lambda above cannot hand its value out.
        int row = ChatForwardTest.row(list, "Carol");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        assertTrue("nothing came back", driver.idleUntil(() -> !picked.isEmpty()));
        Intent back = picked.get(0);
        assertEquals(carolChat, back.getStringExtra("conversation_id"));
        assertEquals("Carol", back.getStringExtra("conversation_title"));
        assertEquals("corp59", back.getStringExtra("corpid"));
        // The default is 0, so a missing seed extra fails here instead of matching.
        assertEquals(59L, back.getLongExtra("intent_key_menu_seed", 0));
    }
}
