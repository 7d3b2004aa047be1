/*
 * Seeds two users, logs in as the first, and creates a chat with the second through the IM
 * conversation service, waiting on a callback for the result. The conversation's id is then
 * registered with an org record, and the conversation object is handed to the settings screen as
 * an extra. Once both switches are shown and laid out, one click each on mute and stick-on-top
 * must show up in the server's state for that user and conversation.
 */
package com.alibaba.android.oa.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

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

import standin.server.ContractServices;
import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.R;

/**
 * On the settings of an org's OA conversation the user mutes it and sticks it on top; both
 * settings reach the server. The screen is opened by class name (its opener, the OA conversation
 * list, is not in this version; OrgAppsTest checks the org it shows).
 */
@RunWith(RobolectricTestRunner.class)
public class OAConversationSettingsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Mute and stick-on-top of the OA conversation are saved on the server
    @Test
    public void muteAndStickReachTheServer() {
        long me = LwpServer.addUser("13500001831", "secret1", "Oda");
        long other = LwpServer.addUser("13500001832", "secret2", "Pia");
        HomeActivity home = driver.logInToHome("13500001831", "secret1");
        assertNotNull("not logged in", home);
        Result created = new Result();
        IMEngine.getIMService(ConversationService.class)
                .createConversation(created, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        // The result of this wait is not asserted. The next line fails instead, and its message
        // carries the error code and reason if the call failed.
        driver.idleUntil(() -> created.done);
        assertNotNull("no conversation: " + created.error, created.value);
        String cid = created.value.conversationId();
        // The org record is given the conversation id just created, together with both user ids.
        ContractServices.addOrg("ding_corp_acme", "Acme Ltd", cid, me, other);

        EnterpriseOASettingsActivity settings = driver.open(EnterpriseOASettingsActivity.class,
                new Intent(home, EnterpriseOASettingsActivity.class).putExtra("conversation", created.value));
        ToggleButton mute = settings.findViewById(R.id.conversation_setting_toggle);
        ToggleButton top = settings.findViewById(R.id.conversation_sticky_toggle);
        // The clicks are made only once both switches are shown and laid out, as a user would see
        // them.
        assertTrue("the switches are not laid out", driver.idleUntil(() -> mute.isShown() && top.isShown() && mute.isLaidOut() && top.isLaidOut()
                && !mute.isLayoutRequested() && !top.isLayoutRequested()));
        mute.performClick();
        top.performClick();
        // Each server check waits on its own, so the two settings may arrive in either order.
        // Stick on top counts as saved when the server's value is above zero.
        assertTrue("the mute did not reach the server", driver.idleUntil(() -> DingServices.conversationMuted(me, cid)));
        assertTrue("stick on top did not reach the server", driver.idleUntil(() -> DingServices.conversationTop(me, cid) > 0));
    }

    /**
     * Callback that the test thread polls: done turns true on success or on failure. The fields
     * are volatile because the callback may run on a thread other than the one reading them.
     */
    private static final class Result implements Callback<Conversation> {
        volatile boolean done;
        volatile Conversation value;
        volatile String error;

        @Override
        public void onSuccess(Conversation data) {
            // value is written before done, so once the volatile done is seen true, the
            // conversation is visible too.
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        /**
         * Progress is ignored; only success or failure ends the wait.
         */
        @Override
        public void onProgress(Conversation data, int progress) {
        }
    }
}
