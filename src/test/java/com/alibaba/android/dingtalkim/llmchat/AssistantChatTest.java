package com.alibaba.android.dingtalkim.llmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.customtag.CardPlaceholderSpan;
import com.alibaba.android.dingtalkim.llmchat.customtag.OverlayManager;
import com.alibaba.android.dingtalkim.llmchatimpl.activity.LLMStudyChatActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.gallaren.afm.markdown.widget.PrinterMarkDownTextView;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.AiMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * On the AI assistant's page the user asks a question; the answer streams in from the
 * assistant's server (server-sent events, the setting "llm.chat.server" points the page at the
 * stand-in) and shows in the chat, and the server keeps the exchange as a new AI chat of the user.
 * The page is opened by class: nothing in the app opens the AI chat screen (no route, no caller).
 */
@RunWith(RobolectricTestRunner.class)
// by name, so the test that logs in runs first in the JVM
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AssistantChatTest {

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

    // AI page -> type a question -> send -> the streamed answer shows; the server keeps the chat
    @Test
    public void askAndGetStreamedAnswer() {
        AguaServices.publish("ai_chat_llm_router_config", "enable", true);
        AiMoreServices.publishScene("xuexi_app", "Grade 8", "Hi, I'm your study buddy", "Try asking",
                "What is photosynthesis?");
        String answer = "Photosynthesis is how plants turn light, water and carbon dioxide into sugar.";
        AiMoreServices.publishAnswer("xuexi_app", "What is photosynthesis?", answer);
        long me = LwpServer.addUser("13700000951", "secret1", "Alice");
        HomeActivity home = driver.logInToHome("13700000951", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("ai_chat_llm_router_config", "enable", Boolean.FALSE)));

        LLMStudyChatActivity page = driver.open(LLMStudyChatActivity.class, new Intent(home, LLMStudyChatActivity.class));
        RecyclerView chat = page.findViewById(R.id.recycler_chat);
        assertTrue("the page did not load", driver.idleUntil(() -> texts(chat).contains("Try asking")));

        ((EditText) page.findViewById(R.id.edit_input)).setText("What is photosynthesis?");
        page.findViewById(R.id.btn_send).performClick();
        assertTrue("the answer did not show: " + texts(chat), driver.idleUntil(() ->
                texts(chat).containsAll(List.of("What is photosynthesis?", answer))));
        assertEquals(List.of(List.of("What is photosynthesis?", "What is photosynthesis? = " + answer)),
                AiMoreServices.chatsOf(me, "xuexi_app"));
    }

    // a think block whose tags are split over stream frames is kept out of the shown answer
    @Test
    public void thinkTagsSplitOverFramesStayHidden() {
        ThinkTagParser think = new ThinkTagParser();
        String shown = think.process("Hi <thi").markdownContent + think.process("nk>{}</th").markdownContent
                + think.process("ink>there").markdownContent;
        assertEquals("Hi there", shown);
    }

    // a card span that changes height after its answer row was recycled does not crash the page
    @Test
    public void cardSpanInvalidatedAfterCleanupDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        OverlayManager overlays = new OverlayManager();
        overlays.bind(new FrameLayout(app), new PrinterMarkDownTextView(app), null, null);
        CardPlaceholderSpan.Invalidator invalidator = overlays.getSpanInvalidator();
        overlays.cleanup();
        invalidator.invalidate();
    }

    /** The non-empty texts the list's rows show. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        out.removeIf(String::isEmpty);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
