/*
 * Checks that a group owner can shield a member's message. One user creates a group with the other
 * as member, and the member posts a text. The owner logs in, opens the group through the Navigator
 * with the conversation id, long-presses the text, picks the shield entry and confirms. The test
 * then waits until the server reports the message shielded and the local Message object reports
 * shieldStatus 1.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ChatScreenServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The owner of a group shields a member's message from its long-press menu (after the
 * confirmation): the server keeps it shielded and the row shows it so.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatShieldTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before any request, so the app can sign its traffic to the
        // test server.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        // Stops the driver after each test so the next test starts fresh.
        driver.stop();
    }

    // My group -> Bob's message -> Shield -> confirm -> server and row have it shielded
    @Test
    public void ownerShieldsAMessage() {
        LwpServer.addUser("13700000431", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000432", "secret2", "Bob");
        // The first user creates the group and so owns it; bob is its member.
        String cid = ImServices.createGroup("13700000431", "secret1", "Launch", "welcome", bob);
        ImServices.sendText("13700000432", "secret2", cid, "buy cheap watches here");
        HomeActivity home = ChatScreens.logIn(driver, "13700000431", "secret1");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to(IMConstant.ACTIVITY_SCHEME_CHAT_MSG,
                intent -> intent.putExtra("conversation_id", cid));
        // The navigation has just fired the chat intent; the test waits for it and builds the
        // activity.
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the group chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        assertTrue("the message is not shown", driver.idleUntil(() ->
                ChatScreens.message(chat, "buy cheap watches here") != null));

        // Kept before the shield so the final check reads this same Message object's status.
        Message spam = ChatScreens.message(chat, "buy cheap watches here");
        ChatScreens.longPress(chat, "buy cheap watches here");
        // The entry is matched by its localized label.
        ChatScreens.choose(chat.getString(R.string.dt_message_shield_tip));
        // Choosing shield raises a confirmation, which is now the newest dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polls the server by message id until the shield is recorded.
        assertTrue("the server did not shield it", driver.idleUntil(() -> ChatScreenServices.isShielded(spam.messageId())));
        // The shieldStatus of 1 is the value this test expects for a shielded message.
        assertTrue("the row does not show it shielded", driver.idleUntil(() -> spam.shieldStatus() == 1));
    }
}
