/*
 * Sends internal.chat.openConversation into the web view's chrome client with a colleague's
 * encoded uid and a text. It then checks three results: that ChatMsgV2Activity starts on the
 * expected one-to-one conversation id, that the page's callback reports status "1", and that
 * LwpServer holds exactly one message in that conversation, from the logged-in user, with the
 * page's text. Each test uses a fresh AppDriver, and the shared find helper locates the web view
 * in the opened activity.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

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
 * An in-house page (internal.chat.openConversation) opens the one-to-one chat with a
 * colleague and sends the page's text into it: the chat screen opens, the server holds the message
 * in that conversation from the user, and the page is told it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PageOpensChatTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // internal.chat.openConversation opens the chat and sends the page's message
    @Test
    public void pageOpensChatAndSendsText() throws Exception {
        // addUser returns each account's uid; both uids are needed later to build the conversation
        // id and to check the sender.
        long me = LwpServer.addUser("13800004036", "secret1", "Cora");
        long colleague = LwpServer.addUser("13800004037", "secret2", "Dean");
        HomeActivity home = driver.logInToHome("13800004036", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://oa.portal.example/report/weekly.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // The colleague is named by DigestUtils.encodeUid of the uid, not by the raw number; type
        // 0 with a content string is the text message the page wants sent.
        JSONObject args = new JSONObject().put("uid", DigestUtils.encodeUid(colleague)).put("type", 0)
                .put("content", "Weekly report is ready for review");
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "internal.chat.openConversation")
                        .put("jsonArgs", args.toString())
                        .put("callbackId", "cb_chat_36"));
        // "nuva:exec" goes in as the prompt message and the whole call as its default value, the
        // same route a page's bridge script takes.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", chat);
        // Smaller uid first, so the order is the same whoever starts the chat: uids 7 and 3 give
        // "3:7".
        String cid = Math.min(me, colleague) + ":" + Math.max(me, colleague);
        assertEquals(cid, chat.getStringExtra("conversation_id"));
        // The answer is evaluated as JavaScript; the test idles until the last script names this
        // call's callback id.
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_chat_36");
        }));
        // Quotes arrive escaped in this script, so they are unescaped before searching for the
        // plain "__status__":"1" pair.
        String js = shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
        assertTrue(js, js.contains("\"__status__\":\"1\""));
        List<LwpServer.StoredMessage> stored = LwpServer.messages(cid);
        // Exactly one message means the text was sent once, with no duplicate and no drop.
        assertEquals(1, stored.size());
        assertEquals("Weekly report is ready for review", stored.get(0).text());
        // The sender must be the logged-in user, not the colleague the page named.
        assertEquals(me, stored.get(0).senderUid);
    }

    /**
     * Depth-first search that checks the view itself before its children in order, returning the
     * first match or null when there is none.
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
