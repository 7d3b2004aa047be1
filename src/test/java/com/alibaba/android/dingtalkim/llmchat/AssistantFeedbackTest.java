/*
 * Walks a like and a dislike through the AI study chat page against test servers. Before login the
 * server gets the scene, the dislike reasons and a past chat with two exchanges. The page is
 * opened by class, the past chat is picked from its history list, and the buttons of each answer
 * row are tapped. After each tap the test polls AiMoreServices.feedback for that exchange id until
 * the expected record appears. Views are found by their shown text through rowWith and texts,
 * which walk the view tree.
 */
package com.alibaba.android.dingtalkim.llmchat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.AiMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * On an answer of a past AI chat the user taps like (the server keeps the rating), then
 * taps dislike on another answer: the dialog offers the server's reasons, the user picks one,
 * adds a text and submits; the server keeps the dislike with the reason and the text. The page is
 * opened by class: nothing in the app opens the AI chat screen (no route, no caller).
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantFeedbackTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before any login in the test.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Past AI chat -> like one answer, dislike another with a reason and text -> server keeps both
    @Test
    public void likeAndDislikeAnswers() {
        // Enables the AI router config on the server; the test later waits until the app reads it
        // as true.
        AguaServices.publish("ai_chat_llm_router_config", "enable", true);
        AiMoreServices.publishScene("xuexi_app", "Grade 8", "Hi, I'm your study buddy", "Try asking",
                "What is photosynthesis?");
        // A title, then one category, then its reasons; the dialog must show all of them.
        AiMoreServices.publishDislikeReasons("xuexi_app", "Tell us what went wrong", "Accuracy",
                "Wrong facts", "Out of date");
        long me = LwpServer.addUser("13700000981", "secret1", "Alice");
        // The chat is dated 60,000 ms, one minute, before now.
        String chatId = AiMoreServices.addChat(me, "xuexi_app", "Physics revision", System.currentTimeMillis() - 60_000);
        // The returned exchange ids are the keys under which the server records feedback.
        String first = AiMoreServices.addExchange(chatId, "What is inertia?", "Inertia is resistance to change in motion.");
        String second = AiMoreServices.addExchange(chatId, "And momentum?", "Momentum is mass plus velocity.");
        HomeActivity home = driver.logInToHome("13700000981", "secret1");
        assertNotNull("not logged in", home);
        // The default FALSE keeps the condition false until the published true has been fetched.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("ai_chat_llm_router_config", "enable", Boolean.FALSE)));

        LLMStudyChatActivity page = driver.open(LLMStudyChatActivity.class, new Intent(home, LLMStudyChatActivity.class));
        RecyclerView chat = page.findViewById(R.id.recycler_chat);
        assertTrue("the page did not load", driver.idleUntil(() -> texts(chat).contains("Try asking")));
        // Opens the history panel whose list holds past chats.
        page.findViewById(R.id.btn_right).performClick();
        RecyclerView history = page.findViewById(R.id.rv_history);
        assertTrue("the past chat is not listed", driver.idleUntil(() -> texts(history).contains("Physics revision")));
        // Opening the past chat loads both of its exchanges into the main list.
        rowWith(history, "Physics revision").performClick();
        assertTrue("the answers are not shown", driver.idleUntil(() -> texts(chat).containsAll(List.of(
                "Inertia is resistance to change in motion.", "Momentum is mass plus velocity."))));

        // The button is looked up inside the row holding the answer, so the tap rates that answer
        // only.
        rowWith(chat, "Inertia is resistance to change in motion.").findViewById(R.id.btn_like).performClick();
        // A like is stored as the single value 1.
        assertTrue("the like did not reach the server", driver.idleUntil(() ->
                List.of(1).equals(AiMoreServices.feedback(first))));

        rowWith(chat, "Momentum is mass plus velocity.").findViewById(R.id.btn_feedback).performClick();
        // The result is not checked here; the next lines fail if the dialog never appeared.
        driver.idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("negative_feedback") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("negative_feedback");
        assertNotNull("the dislike dialog did not open", dialog);
        // The dialog draws in its own window, so its views are searched from that window's decor
        // view rather than from the page.
        View form = dialog.getDialog().getWindow().getDecorView();
        assertTrue(texts(form).containsAll(List.of("Tell us what went wrong", "Accuracy", "Wrong facts", "Out of date")));
        // Here rowWith matches a TextView whose whole text equals the reason, so this taps the
        // reason tag.
        rowWith(form, "Wrong facts").performClick();
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("  It is mass times velocity  ");
        form.findViewById(R.id.btn_submit_feedback).performClick();
        // A dislike is stored as 2, then the category and reason joined by ": ", then the text
        // with its padding spaces trimmed.
        assertTrue("the dislike did not reach the server", driver.idleUntil(() ->
                List.of(2, "Accuracy: Wrong facts", "It is mass times velocity").equals(AiMoreServices.feedback(second))));
        assertTrue("no 'submitted' note", driver.idleUntil(() ->
                page.getString(R.string.llm_chat_feedback_submitted).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The innermost view under root whose texts include the text (a row, a tag). */
    private static View rowWith(View root, String text) {
        // In a list only the direct child rows are tested; a row matches when one of its texts
        // equals the text exactly, and no deeper search follows if none does.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under root matches.
        return null;
    }

    /** The non-empty texts shown under the view. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        out.removeIf(String::isEmpty);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Buttons and edit fields are TextViews too, so their labels and contents are collected as
        // well.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
