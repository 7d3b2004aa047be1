/*
 * Follows a one-to-one video call from a single chat through to its end on the server. The test
 * creates the chat with the IM ConversationService and opens the call menu from the chat's link.
 * It finds the video row by its text and passes through a call check page and two mobile-network
 * notices, each tapped after at least 600 ms. It then checks the server's call, the peer's name on
 * screen, the join-failure dialog and the hang-up. The texts helper flattens a view tree into its
 * TextView strings, and several checks use it to look for text anywhere on a screen or dialog.
 */
package com.alibaba.android.teleconf.conf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.alibaba.android.teleconf.activities.TeleConfCallingActivity;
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
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;

/**
 * A video call chosen from a single chat's call menu: the server allows it, the video call screen
 * opens and creates the video call with the peer on the server; with the media engine stand-in,
 * which joins no channel, the screen offers a retry, and hanging up ends the call on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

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

    // 1:1 video call from a single chat (through the conference RTC API, StRtcVideoConf)
    @Test
    public void videoCallFromChatOpensTheVideoScreen() {
        long me = LwpServer.addUser("13600050201", "secret1", "Hana");
        long peer = LwpServer.addUser("13600050202", "secret2", "Gustav");
        // Both camera and microphone are granted, because a video call needs both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600050201", "secret1");
        assertNotNull("not logged in", home);
        // The anonymous callback can only capture effectively final locals, so onSuccess stores
        // the conversation in this one-element array.
        Conversation[] chat = new Conversation[1];
        // The call creates a CHAT-type conversation whose only listed member is the peer.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                chat[0] = c;
            }

            // Failures are ignored here. If creation fails, chat[0] stays null and the "no single
            // chat" wait fails.
            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{peer});
        assertTrue("no single chat", driver.idleUntil(() -> chat[0] != null));

        // The chat's conversation id goes into the link as the cid query parameter.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/create_call_from_conversation?cid="
                + chat[0].conversationId()), new Intent());
        assertTrue("no call menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.list_view);
        String video = home.getString(R.string.dt_conference_start_btntitle_video);
        // -1 means no row matched. The loop checks only the list's current child views and keeps
        // the last row whose texts include the video title.
        int at = -1;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(video)) {
                at = i;
            }
        }
        // On failure the message lists every text in the menu, so the rows that were actually
        // shown can be seen.
        assertTrue(texts(items).toString(), at >= 0);
        // The click passes the row's view, its position and the adapter's id for that position.
        items.performItemClick(items.getChildAt(at), at, items.getItemIdAtPosition(at));

        // A call check page opens before the video screen.
        Intent check = driver.waitForActivity(TeleConfCallingActivity.class);
        assertNotNull("the call check did not open", check);
        driver.open(TeleConfCallingActivity.class, check);
        // the server allows a video call; off Wi-Fi the user confirms it
        assertTrue("no mobile network notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing()));
        // The notice is told apart from the menu by identity, not by its text.
        Dialog notice = ShadowDialog.getLatestDialog();
        // The time is taken when the notice shows. The idleUntil that follows only waits for at
        // least 600 ms of elapsed realtime; its result is not asserted.
        long shown = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 600);
        notice.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();

        // Only after the notice is confirmed does the video screen's Intent get started.
        Intent screen = driver.waitForActivity(TeleVideoConfActivityV3.class);
        assertNotNull("the video call screen did not open", screen);
        TeleVideoConfActivityV3 page = driver.open(TeleVideoConfActivityV3.class, screen);
        // the call screen asks once more before video goes out over the mobile network
        assertTrue("no second mobile network notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != notice
                && ShadowDialog.getLatestDialog().isShowing()));
        // This second notice is found by being a different dialog from the first, then tapped
        // after the same 600 ms wait.
        Dialog again = ShadowDialog.getLatestDialog();
        long shownAgain = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shownAgain >= 600);
        again.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();
        // Exactly one call made by this user is expected on the server.
        assertTrue("no call on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String call = TeleConfMoreServices.callsBy(me).get(0);
        // isVoice is false, so the call was created as video.
        assertFalse(TeleConfMoreServices.isVoice(call));
        // The member map's keys come in order, caller first and then the peer.
        assertEquals(Arrays.asList(me, peer), new ArrayList<>(TeleConfMoreServices.members(call).keySet()));
        // The peer's nick must appear somewhere in the video screen's view tree.
        assertTrue(texts(page.getWindow().getDecorView()).contains("Gustav"));

        // the media engine stand-in joins no channel: the screen offers a retry; the user hangs up,
        // which ends the call on the server and closes the screen
        String failed = home.getString(R.string.dt_conf_video_member_status_join_failed);
        // The dialog must be new since the second notice, showing, and contain the join-failure
        // string somewhere in its views.
        assertTrue("no join failure notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != again
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(failed)));
        Dialog retry = ShadowDialog.getLatestDialog();
        long shownRetry = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shownRetry >= 600);
        // The negative button hangs up instead of retrying.
        retry.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_negative).performClick();
        assertTrue("the call did not end", driver.idleUntil(() -> TeleConfMoreServices.isEnded(call)));
        // The recorded controls must contain the entry built from this user's uid, 4 and an empty
        // list. The message prints all controls if it is missing.
        assertTrue(TeleConfMoreServices.controls(call).toString(), TeleConfMoreServices.controls(call).contains(me + ":4:[]"));
        assertTrue("the call screen stayed", driver.idleUntil(page::isFinishing));
    }

    /**
     * Walks the tree depth-first and adds each TextView's text before its children's, so the
     * strings follow view order. String.valueOf turns a null text into "null". A view with no
     * TextView anywhere in it gives an empty list.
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
