/*
 * Drives a web app's request to share a text into a chat, from the bridge call to the answer the
 * page gets. After the published config reaches the app and Bob's message has created the chat, a
 * web page is opened in CommonWebViewActivity. A bridge call for internal.chat.selectAndSendText
 * is then delivered to its WebView as a JavaScript prompt. The forward page this opens must show
 * the text and list Bob's chat; the first row is clicked and the dialog's send button pressed. The
 * test then requires exactly two server messages with Alice's text second, a callback script
 * naming the call's id with status "1", and the forward page finishing.
 */
package com.alibaba.android.dingtalkim.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.MsgForwardActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A web app shares a text into a chat
 * (internal.chat.selectAndSendText): the forward page (/im/forward.html) shows the text and the
 * user's chats; the user picks one and confirms, the text goes to that chat as the user's
 * message, the page closes and the web app is told it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTextToChatTest {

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

    // Share text from a web app -> forward page lists chats -> pick + confirm -> sent, caller answered
    @Test
    public void shareTextIntoAChat() throws Exception {
        // Published before login; the default of 1 in the wait below means a reading of 0 proves
        // the app fetched the value.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000601", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000602", "secret2", "Bob");
        // Single-chat id with the smaller uid first, e.g. "4:9" for uids 9 and 4, whichever user
        // sends.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Creates the chat with one message, so the list shows it and the shared text becomes
        // message index 1.
        ImServices.sendText("13700000602", "secret2", cid, "send me the numbers");
        HomeActivity home = driver.logInToHome("13700000601", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));

        String page = "https://oa.portal.example/report/share.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // The web page opens through the runtime's navigation; the driver then captures the
        // started intent and opens the activity from it.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        // The bridge call must reach the underlying android WebView, which is taken from the first
        // NuvaWebView in the page.
        android.webkit.WebView core = (android.webkit.WebView) find(activity.getWindow().getDecorView(),
                NuvaWebView.class).getCoreView();
        // jsonArgs is passed as a JSON string inside the call, not as a nested object; the empty
        // atList mentions nobody.
        JSONObject args = new JSONObject().put("content", "Quarterly numbers are in").put("atList", new JSONArray());
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "internal.chat.selectAndSendText")
                        .put("jsonArgs", args.toString())
                        .put("callbackId", "cb_share_60"));
        // Delivered the way a page script's prompt would be, with message "nuva:exec" and the call
        // JSON as the default value. The prompt result is null because the answer is read from
        // evaluated JavaScript instead.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        Intent opened = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the forward page did not open", opened);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, opened);
        View root = picker.getWindow().getDecorView();
        assertTrue("the shared text is not shown", texts(root).contains("Quarterly numbers are in"));
        ListView list = find(root, ListView.class);
        // Rows are rendered fresh on each poll until one shows "Bob", since the chat list loads
        // after the page opens.
        assertTrue("the chats are not listed", driver.idleUntil(() -> rows(list).contains("Bob")));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewById(R.id.tvSend).performClick();

        // Exactly two: Bob's earlier message and the shared text, so a second send would fail
        // here.
        assertTrue("the text did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(1);
        assertEquals("Quarterly numbers are in", sent.text());
        assertEquals(me, sent.senderUid);
        // The page's answer arrives as evaluated JavaScript that names the call's callback id.
        assertTrue("the web app got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_share_60");
        }));
        // The answer's JSON sits escaped inside a script string, so \" is turned into " before
        // matching; \"__status__\":\"1\" then reads "__status__":"1".
        String js = shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
        assertTrue(js, js.contains("\"__status__\":\"1\""));
        // Polled, since the page finishes only after the send completes.
        assertTrue("the forward page stayed open", driver.idleUntil(picker::isFinishing));
    }

    /**
     * Renders each adapter row as a new view and collects all its texts in row order; a missing
     * adapter gives an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Collects the text of every TextView under view, depth-first in child order; subclasses of
     * TextView count as well.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth-first search returning root, or the first descendant in child order that is an
     * instance of type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
