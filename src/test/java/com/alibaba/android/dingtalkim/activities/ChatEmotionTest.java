/*
 * Sends an emotion from the chat's input panel. It seeds a chat with one message from the second
 * user, logs in as the first, opens the emotion panel, taps its first emotion and sends it. It
 * then checks the input text and the server's copy of the chat. The grid helper finds the panel's
 * emotion grid by its adapter items, not by id.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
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
 * The emotion button of the chat opens the emotion panel; a tapped emotion goes into the
 * input, and Send sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEmotionTest {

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

    // Emotion button -> panel -> tap the first emotion -> input has it -> Send -> server has it
    @Test
    public void sendAnEmotion() {
        long me = LwpServer.addUser("13700000381", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000382", "secret2", "Bob");
        // The single chat's id is both user ids in ascending order, joined by a colon.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000382", "secret2", cid, "good news!");
        HomeActivity home = ChatScreens.logIn(driver, "13700000381", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "good news!") != null));

        chat.inputPanel.getFaceButton().performClick();
        // The panel counts as open only once the footer is shown and holds a grid with emotions in
        // it.
        assertTrue("the emotion panel did not open", driver.idleUntil(() ->
                chat.inputPanel.emotionFooter.isShown() && grid(chat.inputPanel.emotionFooter) != null));
        AdapterView<?> grid = grid(chat.inputPanel.emotionFooter);
        String emotion = ((EmotionGridView.EmotionItem) grid.getAdapter().getItem(0)).emotionName;
        assertNotNull(emotion);
        // A cell for position 0 is built from the adapter and clicked directly, without being laid
        // out in the grid.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.performClick();
        // The input must hold the name alone, so it was empty before the tap.
        assertEquals(emotion, chat.inputPanel.getSendMessageEditText().getText().toString());

        chat.inputPanel.getSendButton().performClick();
        // Two messages are expected: Bob's greeting at 0 and the emotion at 1.
        assertTrue("the emotion was not sent", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));
        assertEquals(emotion, LwpServer.messages(cid).get(1).text());
    }

    /** the grid of emotions the panel shows first */
    private static AdapterView<?> grid(View root) {
        // Goes depth first. A view matches when it is a shown AdapterView whose adapter is
        // non-empty and whose first item is an EmotionItem. isShown skips grids on hidden pages,
        // and null is returned when nothing matches.
        if (root instanceof AdapterView && root.isShown() && ((AdapterView<?>) root).getAdapter() != null
                && ((AdapterView<?>) root).getAdapter().getCount() > 0
                && ((AdapterView<?>) root).getAdapter().getItem(0) instanceof EmotionGridView.EmotionItem) {
            return (AdapterView<?>) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> found = grid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
