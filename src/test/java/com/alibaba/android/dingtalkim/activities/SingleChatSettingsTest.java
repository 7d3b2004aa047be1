package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The settings entry of a single chat opens the single-chat settings page: it shows the
 * peer, and its bottom bar opens the search of this chat's messages. (Its top and mute switches
 * are the public settings page's; the peer's profile page, /user/profile.html, is named by
 * its URL alone and no class of the tree stands for it.)
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatSettingsTest {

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

    // Chat with Bob -> settings -> Bob shown -> search bar -> the chat's search
    @Test
    public void settingsOfASingleChat() {
        long me = LwpServer.addUser("13700000331", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000332", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000332", "secret2", cid, "ping");
        HomeActivity home = ChatScreens.logIn(driver, "13700000331", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the chat did not load", driver.idleUntil(() -> chat.getConversationId() != null));

        shadowOf(chat).clickMenuItem(1);
        Intent opened = driver.waitForActivity(SingleChatConversationSettingActivity.class);
        assertNotNull("the single-chat settings did not open", opened);
        SingleChatConversationSettingActivity settings = driver.open(SingleChatConversationSettingActivity.class, opened);
        TextView peer = settings.findViewById(R.id.tv_title);
        assertTrue("the peer is not shown", driver.idleUntil(() -> "Bob".equals(peer.getText().toString())));
        settings.bottomView.performClick();
        Intent search = driver.waitForActivity(ConversationSearchActivity.class);
        assertNotNull("the chat's search did not open", search);
        assertEquals(cid, search.getStringExtra("conversation_id"));
    }
}
