/*
 * Drives the app's web-page bridge from a test. The test logs in, opens a common web page, finds
 * its WebView and feeds internal.chat.openConversation calls straight into the page's
 * WebChromeClient, as the page's script would through a prompt. Each call carries the other user's
 * encoded uid, a type and its fields. The test waits for the server's message count in the
 * one-to-one chat to grow before each next step, so the stored messages come in a known order. It
 * then reads the stored content models and finally sends a third link through ChatMessageSender
 * directly.
 */
package com.alibaba.android.dingtalkim.imtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkim.activities.ChatMsgV2Activity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.im.context.ModuleCenterV1;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.LwpServer;

/**
 * Another part sends a link and a card into a chat through the chat part's custom-message
 * call (IMInterface.sendCustomMessage): a web page's internal.chat.openConversation with type 1
 * (a link: ChatMessageSender sends a link message) and type 2 (a card: a robot markdown message
 * with its button). The server holds both in the one-to-one chat, from the user, with their
 * titles and the link's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCardFromPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver per test; tearDown stops it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A page sends a link and a card -> both reach the chat on the server as link and card messages
    @Test
    public void pageSendsLinkAndCardIntoChat() throws Exception {
        long me = LwpServer.addUser("13700000321", "secret1", "Cora");
        long colleague = LwpServer.addUser("13700000322", "secret2", "Dean");
        HomeActivity home = driver.logInToHome("13700000321", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://oa.portal.example/report/weekly.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // Opens the page through the light-app runtime's navigation call; the test does not start
        // the activity itself.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        // The navigation only yields an Intent; the next line starts the activity with it.
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        // The bridge sits on the NuvaWebView's core view, which is cast to a platform WebView so
        // Robolectric's shadow can reach its chrome client.
        android.webkit.WebView core = (android.webkit.WebView) find(activity.getWindow().getDecorView(),
                NuvaWebView.class).getCoreView();
        // Same id scheme as any single chat: smaller uid, colon, larger uid.
        String cid = Math.min(me, colleague) + ":" + Math.max(me, colleague);

        call(core, page, new JSONObject().put("uid", DigestUtils.encodeUid(colleague)).put("type", 1)
                .put("title", "Weekly report").put("content", "All teams, week 50")
                .put("url", "https://oa.portal.example/report/50"), "cb_link_32");
        // Waiting for exactly one message before sending the card keeps the link at index 0 and
        // the card at index 1.
        assertTrue("the link did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() == 1));
        // The image is empty; the card must still carry its title and button address.
        call(core, page, new JSONObject().put("uid", DigestUtils.encodeUid(colleague)).put("type", 2)
                .put("title", "Approve budget").put("image", "")
                .put("url", "https://oa.portal.example/approve/7"), "cb_card_32");
        assertTrue("the card did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));

        List<LwpServer.StoredMessage> stored = LwpServer.messages(cid);
        ContentModel link = stored.get(0).model.baseMessage.content;
        // The first attachment's extension as text, or "null" when there are no attachments; it
        // serves both as the checked content and as the failure message.
        String linkText = String.valueOf(link.attachments == null ? null : link.attachments.get(0).extension);
        // The link and the card are told apart by the content type the server stored: 102 expected
        // for the link, 1201 for the card.
        assertEquals(linkText, 102, link.contentType.intValue());
        assertTrue(linkText, linkText.contains("Weekly report") && link.attachments.get(0).url.equals("https://oa.portal.example/report/50"));
        ContentModel card = stored.get(1).model.baseMessage.content;
        String cardText = String.valueOf(card.attachments == null ? null : card.attachments.get(0).extension);
        assertEquals(cardText, 1201, card.contentType.intValue());
        assertTrue(cardText, cardText.contains("Approve budget") && cardText.contains("https://oa.portal.example/approve/7"));
        // Both messages count as sent by the logged-in user, not by the colleague whose uid was
        // passed.
        assertEquals(me, stored.get(0).senderUid);
        assertEquals(me, stored.get(1).senderUid);

        // a link sent through the sender's link call keeps its page address and title
        new ChatMessageSender(ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid))
                .sendLinkMessage("https://oa.portal.example/report/51", "Monthly report", "All teams, May", "", false);
        // This is the third message, so the new link is read at index 2.
        assertTrue("the link was not sent", driver.idleUntil(() -> LwpServer.messages(cid).size() == 3));
        ContentModel sent = LwpServer.messages(cid).get(2).model.baseMessage.content;
        assertEquals("https://oa.portal.example/report/51", sent.attachments.get(0).url);
        assertTrue(String.valueOf(sent.attachments.get(0).extension).contains("Monthly report"));
    }

    /**
     * Builds the JSON the bridge script would pass: the inner args travel as a string under
     * jsonArgs, and the callbackId names the answer's target.
     */
    private static void call(android.webkit.WebView core, String page, JSONObject args, String callbackId) throws Exception {
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "internal.chat.openConversation")
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        // Hands the call to onJsPrompt with "nuva:exec" as the message and the call JSON as the
        // default value; the prompt result passed is null.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
    }

    /**
     * Depth-first search that returns the first view of the type in pre-order, the root itself
     * included; null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
