/*
 * Follows a one-to-one voice call from a single chat. The test creates the chat with the IM
 * ConversationService and opens the call menu from the chat's link. It picks the voice row by its
 * text, opens the voice call screen and confirms the mobile-network notice after at least 600 ms.
 * It then checks the server's voice call, its members and the peer's nick. Finally it waits for
 * the join-failure toast, the call's end on the server with a single control entry, and the screen
 * finishing.
 */
package com.alibaba.android.teleconf.conf.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;

/**
 * A voice call chosen from a single chat's call menu opens the call screen for the peer (after the
 * user goes on over the mobile network) and creates the voice call on the server; with the media
 * engine stand-in, which joins no channel, the call then ends on the server and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    /**
     * Created anew for each test and stopped after it.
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

    // 1:1 voice call from a single chat
    @Test
    public void voiceCallFromChatOpensTheCallScreen() {
        long me = LwpServer.addUser("13600050101", "secret1", "Hana");
        long peer = LwpServer.addUser("13600050102", "secret2", "Gustav");
        // Only the microphone is granted, because a voice call needs no camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600050101", "secret1");
        assertNotNull("not logged in", home);
        // The anonymous callback can only capture effectively final locals, so it stores the
        // conversation in this one-element array.
        Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                chat[0] = c;
            }

            // Errors are ignored; a failed creation surfaces as the "no single chat" wait failing.
            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{peer});
        assertTrue("no single chat", driver.idleUntil(() -> chat[0] != null));

        // The chat's conversation id is passed as the cid query parameter.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/create_call_from_conversation?cid="
                + chat[0].conversationId()), new Intent());
        assertTrue("no call menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.list_view);
        String voice = home.getString(R.string.dt_conference_start_btntitle_voip);
        // -1 means no row matched. Only the list's current child views are searched, and the last
        // match wins.
        int at = -1;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(voice)) {
                at = i;
            }
        }
        assertTrue(texts(items).toString(), at >= 0);
        // The click passes the matched row's view, its position and the adapter's id for it.
        items.performItemClick(items.getChildAt(at), at, items.getItemIdAtPosition(at));

        // Unlike the video path, no call check page comes first; the voice call screen opens
        // directly.
        Intent screen = driver.waitForActivity(TeleVoipActivityV3.class);
        assertNotNull("the call screen did not open", screen);
        TeleVoipActivityV3 page = driver.open(TeleVoipActivityV3.class, screen);
        // off Wi-Fi the call screen asks before the call goes out; the user goes on
        assertTrue("no mobile network notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing()));
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice is tapped only after at least 600 ms of elapsed realtime have passed since it
        // showed. The wait's result is not asserted.
        long shown = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 600);
        notice.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();
        // Exactly one call by this user is expected once the notice is confirmed.
        assertTrue("no call on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String call = TeleConfMoreServices.callsBy(me).get(0);
        // isVoice is true here, the opposite of the video call's check.
        assertTrue(TeleConfMoreServices.isVoice(call));
        // The member map lists the caller first and then the peer.
        assertEquals(Arrays.asList(me, peer), new ArrayList<>(TeleConfMoreServices.members(call).keySet()));
        TextView nick = page.findViewById(R.id.tv_user_nick);
        assertEquals("Gustav", nick.getText().toString());

        // the media engine stand-in never joins a channel: the call ends on the server and the
        // screen closes saying the join failed
        String failed = home.getString(R.string.dt_conf_video_member_status_join_failed);
        // The failure is shown as a toast here, not as a retry dialog as on the video path.
        assertTrue("no join failure notice", driver.idleUntil(() -> ShadowToast.showedToast(failed)));
        assertTrue("the call did not end", driver.idleUntil(() -> TeleConfMoreServices.isEnded(call)));
        // Unlike the video test's contains check, the controls must be exactly this one entry,
        // built from the user's uid, 4 and an empty list.
        assertEquals(Collections.singletonList(me + ":4:[]"), TeleConfMoreServices.controls(call));
        assertTrue("the call screen stayed", driver.idleUntil(page::isFinishing));
    }

    /**
     * Collects every TextView text in the tree, depth-first and parent before children. A null
     * text becomes the string "null".
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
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
