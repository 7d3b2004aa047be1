/*
 * Checks the translate entry of a received text's menu. The peer's text is sent before login.
 * Choosing translate must put the translation and its provider in the list while the original text
 * stays. A second long-press must then offer the hide entry instead.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.ChatTranslateServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * "translate" in a received text's menu asks the server for the translation, which then
 * stands under the text with its provider; the menu then offers to hide it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTranslateTest {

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

    // long-press Bob's text -> translate -> the translation and its provider under the text
    @Test
    public void theTranslationStandsUnderTheText() {
        long me = LwpServer.addUser("13700000401", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000402", "secret2", "Bob");
        // Registers the translation and provider name the server returns for this phrase.
        ChatTranslateServices.addPhrase("Guten Morgen", "Good morning", "Glossary");
        // A single chat's id is the smaller uid, a colon and the larger uid; for example, uids 7
        // and 5 give "5:7".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000402", "secret2", cid, "Guten Morgen");
        HomeActivity home = ChatScreens.logIn(driver, "13700000401", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "Guten Morgen") != null));

        List<String> menu = ChatScreens.longPress(chat, "Guten Morgen");
        String translate = chat.getString(R.string.chat_menu_translate_show);
        // The menu's entries are the failure message, so a missing entry shows what was offered.
        assertTrue(menu.toString(), menu.contains(translate));
        ChatScreens.choose(translate);

        ListView list = chat.getChatMsgListView().getListView();
        // All three strings must appear together, so the translation is added under the text and
        // does not replace it.
        assertTrue("the translation is not shown", driver.idleUntil(() -> {
            List<String> texts = ChatScreens.texts(list);
            return texts.contains("Good morning") && texts.contains("Glossary") && texts.contains("Guten Morgen");
        }));
        // The menu is read again because its entries depend on whether a translation is shown.
        menu = ChatScreens.longPress(chat, "Guten Morgen");
        assertTrue(menu.toString(), menu.contains(chat.getString(R.string.chat_menu_translate_hidden)));
    }
}
