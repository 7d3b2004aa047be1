/*
 * Plays the part of an in-house web page that calls the bridge API for opening a red packet, and
 * checks that the app shows that packet's pick page. The test seeds a packet from another user,
 * logs in, opens the common web view on a page URL and finds the NuvaWebView in the activity's
 * view tree. It builds the JSON a page's JavaScript bridge would send and delivers it as a
 * JavaScript prompt to the web view's Chrome client. It then waits for the pick page to show the
 * sender's name, and for the app to answer the page with evaluated JavaScript naming the call's
 * callback id.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import standin.server.LwpServer;
import standin.server.RedPacketServices;

/**
 * The page side of picking a red packet: an in-house page hands the app a red packet to open
 * (internal.redPacket.nav2RedPacket with the sender and the packet's cluster id): the app asks the
 * server for its pick state and shows the pick page with the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePickRedPacketTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // internal.redPacket.nav2RedPacket opens the packet's pick page
    @Test
    public void pageOpensThePickPage() throws Exception {
        long sender = LwpServer.addUser("13900004361", "secret1", "Ada");
        LwpServer.addUser("13900004362", "secret2", "Cai");
        String cluster = RedPacketServices.addRedPacket(sender, 1, "6.00", 2, "Cheers");
        HomeActivity home = driver.logInToHome("13900004362", "secret2");
        assertNotNull("not logged in", home);
        // The same URL is both opened and given as the prompt's origin below, so the call appears
        // to come from the page that was loaded.
        String page = "https://oa.portal.example/rewards/list.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        // The web view is found by walking the decor view's tree, not by a resource id.
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        // The core view is cast to the platform WebView so Robolectric's shadow can reach its
        // Chrome client and the scripts it evaluated.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // jsonArgs is a JSON string nested inside the outer object, not an object; its senderId
        // and clusterId must match the seeded packet.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "internal.redPacket.nav2RedPacket")
                        .put("jsonArgs", new JSONObject().put("senderId", sender).put("clusterId", cluster).toString())
                        .put("callbackId", "cb_rp_nav"));
        // The call is delivered as a prompt whose default value is nuva:exec and whose message is
        // the call JSON; no prompt result object is passed.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        Intent pickIntent = driver.waitForActivity(PickRedPacketsActivity.class);
        assertNotNull("the pick page did not open", pickIntent);
        PickRedPacketsActivity pick = driver.open(PickRedPacketsActivity.class, pickIntent);
        TextView senderName = pick.findViewById(unnamed.R.id.sender_name);
        assertTrue("the sender is not shown", driver.idleUntil(() -> "Ada".contentEquals(senderName.getText())));
        // getLastEvaluatedJavascript returns only the most recent script, so the callback id must
        // appear in that one; null means no script was run.
        String js = shadowOf(core).getLastEvaluatedJavascript();
        assertTrue("the page was not answered: " + js, js != null && js.contains("cb_rp_nav"));
    }

    /**
     * Depth-first search that returns the view itself when it has the type, and otherwise the
     * first match among its children in index order. It returns null when nothing in the tree
     * matches; if several views match, the first one found wins.
     */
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
