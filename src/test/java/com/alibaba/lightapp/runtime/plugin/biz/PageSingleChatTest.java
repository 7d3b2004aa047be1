/*
 * Logs in as one of two LwpServer users, opens a page and calls biz.chat.openSingleChat with the
 * other user's uid, encoded by DigestUtils.encodeUid. It then checks the conversation id twice: in
 * the page's answer and in the ChatMsgV2Activity intent the driver waits for.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkim.activities.ChatMsgV2Activity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page's biz.chat.openSingleChat opens the one-to-one chat with a colleague (biz.chat is
 * registered by class name in PluginRegistry).
 */
@RunWith(RobolectricTestRunner.class)
public class PageSingleChatTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.chat.openSingleChat opens the one-to-one chat and answers its conversation id
    @Test
    public void pageOpensSingleChat() throws Exception {
        long me = LwpServer.addUser("13800004136", "secret1", "Cleo");
        long colleague = LwpServer.addUser("13800004137", "secret2", "Dirk");
        HomeActivity home = driver.logInToHome("13800004136", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/team/members.html");

        String answer = page.call("biz.chat.openSingleChat", new JSONObject().put("uid", DigestUtils.encodeUid(colleague)));

        // The expected id is the smaller user id, a colon, then the larger one, whoever opens the
        // chat: with me 5 and colleague 9, or the other way round, it is 5:9.
        String cid = Math.min(me, colleague) + ":" + Math.max(me, colleague);
        assertTrue(answer, answer.contains("\"cid\":\"" + cid + "\""));
        // The same cid must reach the chat screen as its conversation_id extra, so the answer and
        // the opened screen agree.
        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", chat);
        assertEquals(cid, chat.getStringExtra("conversation_id"));
    }
}
