/*
 * Seeds a scene with five suggested questions, logs in, waits for the config and opens the chat
 * page directly, then reads every TextView under the window's decor view. The first three
 * questions must show together. After the change control is tapped, the last two must show and the
 * first must be gone. texts and collect give the texts in child order, empty strings included.
 */
package com.alibaba.android.dingtalkim.llmchat.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchatimpl.activity.LLMStudyChatActivity;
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

import standin.server.AguaServices;
import standin.server.AiMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The AI assistant's page shows the server's stage line and welcome card (introduction,
 * tip, suggested questions); tapping "change" on the card shows the next questions. The page is
 * opened by class: nothing in the app opens the AI chat screen (no route, no caller).
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantHomeTest {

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

    // AI page -> homepage welcome card with suggested questions -> change -> next questions
    @Test
    public void welcomeCardAndNextQuestions() {
        // the AI assistant is switched on by the app's config
        AguaServices.publish("ai_chat_llm_router_config", "enable", true);
        // The arguments after the scene id are the stage line, the introduction, the tip, then the
        // questions. The test expects three per batch: the first three, then the fourth and fifth.
        AiMoreServices.publishScene("xuexi_app", "Grade 8, term 2", "Hi, I'm your study buddy", "Try asking",
                "What is photosynthesis?", "Explain Newton's second law", "How do I solve x^2=9?",
                "Summarise the French Revolution", "What is a prime number?");
        LwpServer.addUser("13700000961", "secret1", "Alice");
        HomeActivity home = driver.logInToHome("13700000961", "secret1");
        assertNotNull("not logged in", home);
        // Polls until AguaEntry returns the published true. Boolean.FALSE is the default until it
        // arrives.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("ai_chat_llm_router_config", "enable", Boolean.FALSE)));

        LLMStudyChatActivity page = driver.open(LLMStudyChatActivity.class, new Intent(home, LLMStudyChatActivity.class));
        // Searching from the decor view covers the whole window, wherever the card sits in it.
        View root = page.getWindow().getDecorView();
        assertTrue("the welcome card is not shown", driver.idleUntil(() ->
                texts(root).containsAll(List.of("Try asking", "What is photosynthesis?",
                        "Explain Newton's second law", "How do I solve x^2=9?"))));
        // tv_desc carries the stage line, given as the scene's second argument.
        assertEquals("Grade 8, term 2", ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(texts(root).contains("Hi, I'm your study buddy"));

        root.findViewById(R.id.ll_refresh).performClick();
        // Both parts sit in one poll, so it waits until the old questions are replaced, not just
        // until the new ones appear.
        assertTrue("the next questions are not shown", driver.idleUntil(() ->
                texts(root).containsAll(List.of("Summarise the French Revolution", "What is a prime number?"))
                        && !texts(root).contains("What is photosynthesis?")));
    }

    /**
     * Empty strings stay in, since only contains checks read this list.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // TextViews are read without descending, and ViewGroups are walked child by child.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
