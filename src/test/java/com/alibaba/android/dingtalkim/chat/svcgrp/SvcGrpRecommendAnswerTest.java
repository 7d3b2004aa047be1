/*
 * Seeds two answers for org 7 and a customer question from Bob. It then opens the
 * suggested-answers page for that message and checks both the listed answer and the result handed
 * back on Send. Only the password answer matches the question, so the list must hold exactly one
 * row. After the click finishes the activity, the page's result is read through Robolectric's
 * shadow.
 */
package com.alibaba.android.dingtalkim.chat.svcgrp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.ChatScreenServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The suggested-answers page of a service group (nothing in the app opens it: opened by its
 * class with the message, org and chat) lists the answers the server recommends for the
 * customer's message; Send hands the chosen answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class SvcGrpRecommendAnswerTest {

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

    // Bob asks about a password -> page for his message -> the library's answer -> Send
    @Test
    public void recommendedAnswerIsListedAndSent() {
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000341", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000342", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Both answers belong to org 7, the org the page is later opened with. The invoice answer
        // must not be listed.
        ChatScreenServices.addAnswer(7L, "invoice", "Invoices are sent on the 1st of each month.");
        ChatScreenServices.addAnswer(7L, "password", "Use Settings > Security > Reset password.");
        ImServices.sendText("13700000342", "secret2", cid, "How do I reset my password?");
        driver.logInToHome("13700000341", "secret1");
        // The question is the only message in the chat, so index 0 holds its id.
        long messageId = LwpServer.messages(cid).get(0).messageId;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SvcGrpRecommendAnswerActivity.class);
        intent.putExtra("extra_message_id", messageId);
        intent.putExtra("extra_org_id", 7L);
        intent.putExtra("extra_cid", cid);
        SvcGrpRecommendAnswerActivity page = driver.open(SvcGrpRecommendAnswerActivity.class, intent);
        ListView list = page.findViewById(R.id.list);
        // Exactly one row is expected. A count of 2 would mean the unrelated invoice answer was
        // listed too.
        assertTrue("no answer listed", driver.idleUntil(() -> list.getAdapter().getCount() == 1));
        // A fresh view for row 0, bound by the adapter, is where both the answer text and its Send
        // button are read.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Use Settings > Security > Reset password.",
                ((TextView) row.findViewById(R.id.recommend_answer)).getText().toString());

        row.findViewById(R.id.send_answer).performClick();
        // Send ends the page at once.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // Each extra falls back to 0 when missing, so each check fails if the page left that extra
        // out. result_type must be 1, and the message id must match the one the page was opened
        // with.
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("Use Settings > Security > Reset password.", result.getStringExtra("result_content"));
        assertEquals(messageId, result.getLongExtra("result_msg_id", 0L));
    }
}
