package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.wukong.im.Conversation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.OrgStaffServices;

/**
 * A third-party page of the user's organisation asks the app to send a red packet to a
 * colleague named by staff id (biz.redEnvelop.sendNormalRedEnvelop): the app resolves the staff id
 * on the server, tells the page, makes the chat with the colleague and opens the send page for it
 * with the page's greeting, as a third-party send; an enterprise packet for a group opens the send
 * page for the group with the resolved colleagues as its receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySendTest {

    private static final String PAGE = "https://shop.portal.example/reward.html";

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Red packet for a page, to a colleague by staff id, then to colleagues in a group
    @Test
    public void pageSendsToAColleague() throws Exception {
        long me = LwpServer.addUser("13900004341", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004342", "secret2", "Bob");
        HomeActivity home = logInWithColleague("13900004341", me, bob);
        android.webkit.WebView core = openPage(home);

        JSONObject args = new JSONObject().put("corpId", "corp-acme").put("cong", "Thanks for the review")
                .put("thirdpartId", "order-77").put("thirdpartSource", "shop")
                .put("receivers", new JSONArray().put(new JSONObject().put("id", "s-bob")));
        call(core, "biz.redEnvelop.sendNormalRedEnvelop", args, "cb_rp_16");

        Intent send = driver.waitForActivity(SendActivity.class);
        assertNotNull("the send page did not open", send);
        assertEquals("Thanks for the review", send.getStringExtra("cong"));
        assertEquals(1, send.getIntExtra("source_type", 0));
        assertEquals("order-77", send.getStringExtra("thirdparty_id"));
        Conversation chat = (Conversation) send.getSerializableExtra("conversation");
        assertEquals(Math.min(me, bob) + ":" + Math.max(me, bob), chat.conversationId());
        String js = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue("the page was not told: " + js, js != null && js.contains("cb_rp_16"));

        // an enterprise packet for the group the two are in: the resolved colleague is its receiver
        String cid = ImServices.createGroup("13900004342", "secret2", "Team", "hello team", me);
        args.put("cid", cid).put("cong", "Well done");
        call(core, "biz.redEnvelop.sendEnterpriseRedEnvelop", args, "cb_rp_ent");
        send = driver.waitForActivity(SendActivity.class);
        assertNotNull("the send page did not open for the group", send);
        assertEquals(cid, ((Conversation) send.getSerializableExtra("conversation")).conversationId());
        assertArrayEquals(new long[]{bob}, send.getLongArrayExtra("receivers"));
        assertEquals("Well done", send.getStringExtra("cong"));
        assertEquals("cb_rp_ent", send.getStringExtra("intent_key_callback_id"));
    }

    /** Two members of one organisation, the second with a staff id; the first logs in. */
    private HomeActivity logInWithColleague(String phone, long me, long colleague) {
        long org = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, colleague);
        OrgStaffServices.setCorpId(org, "corp-acme");
        OrgStaffServices.setStaffId(org, colleague, "s-bob");
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        return home;
    }

    /** The organisation's page in the app's web view. */
    private android.webkit.WebView openPage(HomeActivity home) {
        Bundle extras = new Bundle();
        extras.putString("url", PAGE);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        return (android.webkit.WebView) webView.getCoreView();
    }

    private static void call(android.webkit.WebView core, String api, JSONObject args, String callbackId) throws Exception {
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, PAGE, "nuva:exec", call.toString(), null);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
