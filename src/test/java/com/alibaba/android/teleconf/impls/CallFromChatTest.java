/*
 * Logs one of two server users in, creates a single chat with the other through the conversation
 * service, then opens the call-from-conversation link with that chat's id. It checks that the
 * dialog which appears lists both the voice-call and the video-call button texts. The conversation
 * id reaches the link only through the callback's array slot, so the link step has to wait until
 * that slot is filled. Each test builds its own driver in setUp and stops it in tearDown.
 */
package com.alibaba.android.teleconf.impls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * The call link of a single chat opens the call menu for the chat's peer (after reading the peer's
 * profile from the server), offering a voice and a video call.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFromChatTest {

    /**
     * Created per test in setUp and stopped in tearDown, so each test runs against its own driver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Call from a single chat (its quick-call menu, nav2QuickStartCallDialog)
    @Test
    public void singleChatCallLinkOffersVoiceAndVideoToThePeer() {
        LwpServer.addUser("13600050501", "secret1", "Hana");
        // Only the peer's id is kept, because it is the single member passed to createConversation
        // below.
        long peer = LwpServer.addUser("13600050502", "secret2", "Gustav");
        HomeActivity home = driver.logInToHome("13600050501", "secret1");
        assertNotNull("not logged in", home);
        // the user's single chat with the peer
        Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                chat[0] = c;
            }

            // A failure leaves chat[0] null, so the wait below fails with "no single chat" instead
            // of failing here.
            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{peer});
        // The conversation can arrive later through the callback, so the test idles until the slot
        // is set and asserts the boolean result.
        assertTrue("no single chat", driver.idleUntil(() -> chat[0] != null));
        String cid = chat[0].conversationId();

        // The conversation id is appended as the cid query parameter, and a fresh empty Intent is
        // passed along with the link.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/create_call_from_conversation?cid=" + cid), new Intent());
        // Both non-null and isShowing are checked, because a latest dialog can exist without being
        // on screen.
        assertTrue("no call menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog menu = ShadowDialog.getLatestDialog();
        // Every TextView text under the dialog window's decor view is collected, so the buttons
        // are found wherever the menu layout places them.
        List<String> shown = texts(menu.getWindow().getDecorView());
        // The expected texts come from the module's string resources, so the check follows the
        // resource values rather than fixed words, and the whole list of shown texts is the
        // failure message.
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.dt_conference_start_btntitle_voip)));
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.dt_conference_start_btntitle_video)));
    }

    /**
     * Walks the view tree depth-first: a view first adds its own text if it is a TextView, then
     * its children's texts if it is a ViewGroup, keeping pre-order and duplicates.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            // String.valueOf turns a null text into the string "null" instead of throwing.
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
