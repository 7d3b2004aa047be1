/*
 * Seeds the router config, a study scene and dated chats for two users, logs the first user in,
 * waits for the config, then opens the chat page directly. It opens the side bar, polls until the
 * rows read exactly the user's two titles in date order, taps one, and polls the chat list for
 * that chat's four texts. rowWith and texts both read through collect, which walks the view tree
 * depth first and sees only the rows a list currently holds as children.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * The AI assistant's side bar lists the user's past AI chats from the server, newest
 * first; tapping one loads its questions and answers into the chat. The page is opened by class:
 * nothing in the app opens the AI chat screen (no route, no caller).
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantHistoryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // The signing key goes into SecurityGuardManager in setUp, so it is in place before the
        // test logs in.
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // AI page -> side bar lists past AI chats -> tap one -> its exchanges show in the chat
    @Test
    public void listAndOpenPastChat() {
        AguaServices.publish("ai_chat_llm_router_config", "enable", true);
        AiMoreServices.publishScene("xuexi_app", "Grade 8", "Hi, I'm your study buddy", "Try asking",
                "What is photosynthesis?");
        long me = LwpServer.addUser("13700000971", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000972", "secret2", "Bob");
        // A day in milliseconds: 24 × 3600 × 1000 = 86,400,000, and the L keeps the product in
        // long. Maths is dated three days back and Physics one day back, so newest first gives
        // Physics, then Maths.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        AiMoreServices.addChat(me, "xuexi_app", "Maths homework", now - 3 * day);
        // addChat returns the chat's id, and the exchanges below are attached to that id.
        String physics = AiMoreServices.addChat(me, "xuexi_app", "Physics revision", now - day);
        AiMoreServices.addExchange(physics, "What is inertia?", "Inertia is the tendency of a body to keep its motion.");
        AiMoreServices.addExchange(physics, "And momentum?", "Momentum is mass times velocity.");
        // Bob's chat is the newest of all, yet the expected list leaves it out, so the list must
        // hold only the logged-in user's chats.
        AiMoreServices.addChat(bob, "xuexi_app", "Bob's own chat", now);
        HomeActivity home = driver.logInToHome("13700000971", "secret1");
        assertNotNull("not logged in", home);
        // The default Boolean.FALSE keeps the condition false until the fetched value is in.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("ai_chat_llm_router_config", "enable", Boolean.FALSE)));

        LLMStudyChatActivity page = driver.open(LLMStudyChatActivity.class, new Intent(home, LLMStudyChatActivity.class));
        RecyclerView chat = page.findViewById(R.id.recycler_chat);
        // The scene's tip line appearing among the rows marks the page as loaded.
        assertTrue("the page did not load", driver.idleUntil(() -> texts(chat).contains("Try asking")));

        page.findViewById(R.id.btn_right).performClick();
        RecyclerView history = page.findViewById(R.id.rv_history);
        // equals rather than containsAll: the rows must show exactly these two non-empty texts in
        // this order, so an extra row or a swapped order fails.
        assertTrue("the past chats are not listed", driver.idleUntil(() ->
                texts(history).equals(List.of("Physics revision", "Maths homework"))));

        rowWith(history, "Physics revision").performClick();
        assertTrue("the chat's exchanges are not shown", driver.idleUntil(() -> texts(chat).containsAll(List.of(
                "What is inertia?", "Inertia is the tendency of a body to keep its motion.",
                "And momentum?", "Momentum is mass times velocity."))));
        assertEquals(View.GONE, page.findViewById(R.id.sidebar_container).getVisibility());
    }

    /**
     * Returns the first direct child whose texts include an exact match. Throwing AssertionError
     * names the missing row instead of failing later on null.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> out = new ArrayList<>();
            collect(list.getChildAt(i), out);
            if (out.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The non-empty texts the list's rows show. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        // Dropping empty texts lets the exact list comparison ignore blank labels in the rows.
        out.removeIf(String::isEmpty);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A TextView is read and not descended into, and any other ViewGroup is walked child by
        // child, so texts come out in child order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
