package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.forward.EmotionSendForwardHandler;
import com.alibaba.android.dingtalkim.imtools.EmotionObjectWrapper;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ChatEmotionServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.OpenLibServices;
import standin.server.ShellServices;

/**
 * The emotion panel's GIF button opens the emotion search over the keyboard
 * (TopicEmotionSearchCenter); a keyword typed there finds the server's matching emotions, and a
 * tapped one is sent to the chat. The soft keyboard is a host: here it tells the window its
 * insets when it is shown or hidden, as the system does.
 * Send an emotion to chosen chats: a tap on the sent emotion opens the emotion preview,
 * a page named by its URL alone (/im/emotion_preview: no class or layout of the tree stands for
 * it), with the emotion; that page hands the forward page an EmotionSendForwardHandler, which sends
 * the emotion to the picked chat.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionSearchTest {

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
        OpenLibServices.stopImageHost();
        NavHookerMap.mPriorHookers.remove(1);
    }

    // Emotion button -> GIF button -> type "cat" + enter -> two cats found -> tap one -> sent
    @Test
    public void searchAndSendAnEmotion() throws Exception {
        String host = OpenLibServices.startImageHost(0);
        String cat = ChatEmotionServices.addDynamicEmotion(host + "/gif/cat1.gif", host + "/gif/cat1_s.gif", 120, 90, "cat", "kitten");
        ChatEmotionServices.addDynamicEmotion(host + "/gif/cat2.gif", host + "/gif/cat2_s.gif", 100, 100, "Cat", "meow");
        ChatEmotionServices.addDynamicEmotion(host + "/gif/dog.gif", host + "/gif/dog_s.gif", 100, 100, "dog");
        long me = LwpServer.addUser("13700000397", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000398", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000398", "secret2", cid, "show me a cat");
        HomeActivity home = ChatScreens.logIn(driver, "13700000397", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "show me a cat") != null));
        InputMethodManager ime = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(ime).setSoftInputVisibilityHandler(visible -> chat.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, visible ? 800 : 0))
                        .setVisible(WindowInsets.Type.ime(), visible).build()));

        chat.inputPanel.getFaceButton().performClick();
        assertTrue("the emotion panel did not open", driver.idleUntil(() -> chat.inputPanel.emotionFooter.isShown()));
        chat.inputPanel.emotionFooter.dynamicEmotionButton.performClick();
        assertTrue("the search did not open", driver.idleUntil(() ->
                chat.emotionSearchCenter.searchView != null && chat.emotionSearchCenter.searchView.isShown()));

        EditText keyword = chat.findViewById(R.id.et_topic_emotion_search);
        keyword.setText("cat");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        GridView results = chat.findViewById(R.id.gv_emotion_search_result);
        assertTrue("no emotions found", driver.idleUntil(() ->
                results.getAdapter() != null && results.getAdapter().getCount() == 2 && results.isShown() && results.getChildCount() > 0));
        assertEquals(View.GONE, chat.findViewById(R.id.rl_topic_search_empty).getVisibility());

        results.getChildAt(0).performClick();
        assertTrue("the emotion was not sent", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(1);
        ContentModel content = sent.model.baseMessage.content;
        assertEquals(me, sent.senderUid);
        assertEquals(cat, content.photoContent.extension.get("3rd_emotion_id"));
        assertEquals("-12", content.photoContent.extension.get("p_id"));

        // The sent emotion -> the emotion preview (a URL alone; the emotion goes in the
        // extras of a page that resolves, which this one does not)
        List<Intent> opened = new CopyOnWriteArrayList<>();
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent), 1);
        ListView list = chat.getChatMsgListView().getListView();
        assertTrue("the emotion is not in the chat", driver.idleUntil(() -> image(list) != null));
        image(list).performClick();
        assertTrue("the preview was not opened", driver.idleUntil(() -> !opened.isEmpty()));
        assertEquals("/im/emotion_preview", opened.get(0).getData().getPath());

        // what the preview hands the forward page: the emotion goes to the chat picked there
        EmotionObjectWrapper emotion = new EmotionObjectWrapper.Builder().setEmotionPackageId("-12")
                .setThirdPartyEmotionId(cat).setEmotionMediaId(content.photoContent.mediaId)
                .setThirdPartyEmotionUrl(host + "/gif/cat1_s.gif").setThirdPartyEmotionWidth(120).setThirdPartyEmotionHeight(90).build();
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), MsgForwardActivity.class);
        forward.putExtra(IMConstant.INTENT_KEY_MESSAGE_FORWARD_HANDLER, new EmotionSendForwardHandler(emotion));
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, forward);
        ListView chats = find(picker.getWindow().getDecorView(), ListView.class);
        assertTrue("the chats are not listed", driver.idleUntil(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > 0));
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tvSend) != null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvSend).performClick();
        assertTrue("the emotion was not forwarded", driver.idleUntil(() -> LwpServer.messages(cid).size() == 3));
        ContentModel again = LwpServer.messages(cid).get(2).model.baseMessage.content;
        assertEquals(cat, again.photoContent.extension.get("3rd_emotion_id"));
    }

    /** the first picture of the list that takes a tap */
    private static View image(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.chatting_content_image);
            if (image != null && image.hasOnClickListeners()) {
                return image;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
