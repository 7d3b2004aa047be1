/*
 * Registers on the server a callee who refuses the user's calls, creates a single chat with that
 * callee through the IM conversation service, and opens the chat's call menu by URL. Choosing the
 * video entry must start the calling activity. That activity asks the server for the permitted
 * call types and shows a dialog with the server's reason. ConfMoreServices must hold exactly one
 * type check, made by the user. texts gathers the text of each TextView under a view, so dialogs
 * are searched without knowing their layout.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.List;

import standin.server.ConfMoreServices;
import standin.server.LwpServer;

/**
 * A video call chosen from a single chat's call menu first asks the server which call types the
 * user may use; a peer who refuses the user's calls stops it with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTypeCheckTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The server picks the call type (here: the peer refuses calls)
    @Test
    public void videoCallToAPeerWhoRefusesShowsTheServersReason() {
        long me = LwpServer.addUser("13600052001", "secret1", "Hana");
        long peer = LwpServer.addUser("13600052002", "secret2", "Gustav");
        // The refusal is registered before login, so the later type check finds it.
        ConfMoreServices.refuseCallsFrom(peer, me);
        HomeActivity home = driver.logInToHome("13600052001", "secret1");
        assertNotNull("not logged in", home);
        // A one-element array lets the anonymous callback hand the conversation out, since inner
        // classes capture only effectively final locals.
        Conversation[] chat = new Conversation[1];
        // CHAT type with the peer as the only member makes a single chat. Errors and progress are
        // ignored and would show only as the wait below timing out.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                chat[0] = c;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{peer});
        // createConversation answers asynchronously; the test waits until onSuccess has stored the
        // chat.
        assertTrue("no single chat", driver.idleUntil(() -> chat[0] != null));

        // The route carries the conversation id as cid; the call menu then appears as a dialog,
        // not an activity.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.app.example/page/create_call_from_conversation?cid="
                + chat[0].conversationId()), new Intent());
        assertTrue("no call menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // Kept so the later wait can tell the reason dialog apart from this menu.
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.list_view);
        String video = home.getString(R.string.dt_conference_start_btntitle_video);
        // The entry is found by its text among the list's shown children, not by a fixed position,
        // and the last match wins. If nothing matches, at stays -1 and the assertion message lists
        // every text in the menu.
        int at = -1;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(video)) {
                at = i;
            }
        }
        assertTrue(texts(items).toString(), at >= 0);
        // The item id is taken from the list itself, so the click reaches the listener as a real
        // tap would.
        items.performItemClick(items.getChildAt(at), at, items.getItemIdAtPosition(at));

        Intent check = driver.waitForActivity(TeleConfCallingActivity.class);
        assertNotNull("the call check did not open", check);
        // The type check runs once the driver actually opens the calling activity.
        driver.open(TeleConfCallingActivity.class, check);
        // The reason dialog is recognised by being newer than the menu and containing the server's
        // refusal text with the peer's nickname.
        assertTrue("no reason shown", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != menu
                && ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Gustav does not take calls from you")));
        // Exactly one check, made for the logged-in user: entries start with the user id and a
        // colon.
        assertEquals(1, ConfMoreServices.typeChecks().size());
        assertTrue(ConfMoreServices.typeChecks().get(0), ConfMoreServices.typeChecks().get(0).startsWith(me + ":"));
    }

    /**
     * Walks the view tree depth first, adding a TextView's text before its children's; a view that
     * is neither a TextView nor a ViewGroup gives an empty list.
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
