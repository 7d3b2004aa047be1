package com.alibaba.android.dingtalkim.llmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.tts.TtsTokenManager;
import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;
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
import standin.server.DevServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The user taps "read aloud" on an answer of the AI assistant: the page gets the speech
 * service's token for its source from the server, hands it to the speech synthesis engine and
 * starts it. The engine is a host: its stand-in refuses to start, and the page puts the
 * answer's read-aloud button back and is not speaking. The page is opened by class: nothing in
 * the app opens the AI chat screen (no route, no caller).
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantReadAloudTest {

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

    // AI page -> answer -> read aloud -> token from the server -> synthesis engine (host) refuses -> button back
    @Test
    public void readAnswerAloud() {
        AguaServices.publish("ai_chat_llm_router_config", "enable", true);
        AiMoreServices.publishScene("xuexi_app", "Grade 8", "Hi, I'm your study buddy", "Try asking",
                "What is photosynthesis?");
        String answer = "Photosynthesis is how plants turn light into sugar.";
        AiMoreServices.publishAnswer("xuexi_app", "What is photosynthesis?", answer);
        long me = LwpServer.addUser("13700001001", "secret1", "Alice");
        HomeActivity home = driver.logInToHome("13700001001", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("ai_chat_llm_router_config", "enable", Boolean.FALSE)));
        LLMStudyChatActivity page = driver.open(LLMStudyChatActivity.class, new Intent(home, LLMStudyChatActivity.class));
        RecyclerView chat = page.findViewById(R.id.recycler_chat);
        assertTrue("the page did not load", driver.idleUntil(() -> texts(chat).contains("Try asking")));
        ((EditText) page.findViewById(R.id.edit_input)).setText("What is photosynthesis?");
        page.findViewById(R.id.btn_send).performClick();
        assertTrue("the answer did not show", driver.idleUntil(() -> rowWith(chat, answer) != null));
        DevServices.tokenRequests().clear();

        View row = rowWith(chat, answer);
        row.findViewById(R.id.btn_full_tts).performClick();
        assertTrue("the page did not ask for the speech token", driver.idleUntil(() -> !DevServices.tokenRequests().isEmpty()));
        assertEquals(me, DevServices.tokenRequests().get(0).uid);
        assertEquals("xuexi_app", DevServices.tokenRequests().get(0).from);
        assertTrue("the token did not reach the read-aloud", driver.idleUntil(() ->
                TtsTokenManager.getInstance().getTokenIfValid() != null && DevServices.issuedToken(me, "xuexi_app")
                        .equals(TtsTokenManager.getInstance().getTokenIfValid().getToken())));
        assertTrue("the read-aloud button did not come back", driver.idleUntil(() ->
                row.findViewById(R.id.btn_full_tts).getVisibility() == View.VISIBLE
                        && row.findViewById(R.id.btn_lottie_full_tts).getVisibility() == View.GONE));
        assertFalse(page.isTtsSpeaking());
    }

    // The history banner, back to its default state after a page loaded, reacts to a tap again
    @Test
    public void historyBannerTakesTapsAfterLoading() {
        HistoryBannerView banner = new HistoryBannerView(RuntimeEnvironment.getApplication());
        banner.setState(HistoryBannerView.State.LOADING);
        banner.setState(HistoryBannerView.State.DEFAULT);
        assertTrue(banner.isClickable());
    }

    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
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
