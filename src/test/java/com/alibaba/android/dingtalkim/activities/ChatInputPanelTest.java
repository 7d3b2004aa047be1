package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.CustomLanguagePickerDialog;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.ChatTranslateServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * In a chat where the user turned auto translate on, the input is translated while it is
 * typed: the server's translation stands in the input panel's translate bar; its language button
 * keeps the chosen pair at the server as her own setting of the chat.
 * Quick praise: the chat's input panel has the quick praise button; held down and let go,
 * the like emotion grows over the panel and is sent to the chat as the quick praise's emotion
 * (package -10). The celebration half (keyword -> falling images) has no keywords: the first
 * commit's ChatSceneModel never loads any (its init is empty).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputPanelTest {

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

    // Auto translate on for the chat -> type a sentence -> its translation in the translate bar;
    // Hold the quick praise button, let go -> the like emotion reaches the chat at the server
    @Test
    public void translateWhileTypingAndQuickPraise() {
        long me = LwpServer.addUser("13700000341", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000342", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ChatTranslateServices.addPhrase("Wie geht es dir", "How are you", "Glossary");
        ImServices.sendText("13700000342", "secret2", cid, "we shipped it");
        ImServices.setMemberExtension(cid, me, "auto_translate", "1");
        HomeActivity home = ChatScreens.logIn(driver, "13700000341", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the chat is not ready", driver.idleUntil(() ->
                ChatScreens.message(chat, "we shipped it") != null && chat.praiseRender != null));

        chat.inputPanel.getSendMessageEditText().setText("Wie geht es dir");
        assertTrue("no translation shown", driver.idleUntil(() -> "How are you".equals(chat.inputPanel.getTranslateEditText())));
        // the bar's language button: Chinese to English -> the pair is kept at the server as her own setting
        clickable(chat.inputPanel, R.id.btn_translate_setting).performClick();
        assertTrue("no language picker", driver.idleUntil(() ->
                ShadowDialog.getLatestDialog() instanceof CustomLanguagePickerDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView<?>) picker.findViewById(R.id.wheel_view_item1)).setSelectionPosition(0);
        picker.findViewById(R.id.date_btn_sure).performClick();
        assertTrue("the language pair was not kept", driver.idleUntil(() ->
                "zh_CN@en_US".equals(ImServices.memberExtension(cid, me, "trans_language"))));
        chat.inputPanel.getSendMessageEditText().setText("");

        View praise = chat.inputPanel.getQuickPraiseView();
        assertEquals(View.VISIBLE, praise.getVisibility());

        long down = SystemClock.uptimeMillis();
        praise.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // held for longer than a tap on both the looper's clock and the wall clock
        long start = System.currentTimeMillis();
        AtomicInteger ticks = new AtomicInteger();
        driver.idleUntil(() -> ticks.incrementAndGet() > 25 && System.currentTimeMillis() - start > 500);
        praise.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, 2, 0));

        assertTrue("the like was not sent", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(1);
        ContentModel content = sent.model.baseMessage.content;
        assertEquals(me, sent.senderUid);
        assertEquals(2, content.contentType.intValue());
        assertNotNull("the like has no picture", content.photoContent.mediaId);
        assertEquals("-10", content.photoContent.extension.get("p_id"));
    }

    // text typed while a translation is on its way is translated once that answer is in
    @Test
    public void textTypedWhileTranslatingIsTranslatedToo() {
        InputPanelView panel = new InputPanelView(Robolectric.setupActivity(Activity.class));
        List<String> asked = new ArrayList<>();
        panel.setAutoTransEnable(true);
        panel.setOnTranslateListener(new InputPanelView.TranslateListener() {
            @Override
            public void onTranslateRequest(String source) {
                asked.add(source);
            }

            @Override
            public void onLanguageChanged(String src, String target) {
            }
        });
        panel.getSendMessageEditText().setText("Wie geht");
        shadowOf(Looper.getMainLooper()).idle();
        panel.getSendMessageEditText().setText("Wie geht es dir");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.onTranslateResult(true, null, null, new SpannableString("How goes"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Wie geht", "Wie geht es dir"), asked);
    }

    /** the view of the id under root that takes a tap (the panel also holds a bare copy of the id) */
    private static View clickable(View root, int id) {
        if (root.getId() == id && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
