/*
 * Drives a web page's request to pick a group and checks the answer it gets. Alice logs in, Bob
 * creates two groups that include her, and a bridge call for internal.chat.pickGroupConversation
 * with bizType 1 is delivered to the opened web page as a JavaScript prompt. The group list page
 * it opens must show both groups. The row showing "Design Team" is found by rendering each row,
 * then clicked. The callback script must carry status "1" and that group's cid and name but not
 * the other group's cid, and the list page must be finishing.
 */
package com.alibaba.android.dingtalkim.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.GroupConversationActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A caller opens the group list to pick a group (here a web page's
 * internal.chat.pickGroupConversation): the list shows the user's groups, the user taps one, the
 * list closes and the caller gets that group's id and name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPickerTest {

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

    // Group list opened to pick -> the user's groups listed -> tap one -> the caller gets its id and name
    @Test
    public void pickAGroupForTheCaller() throws Exception {
        long me = LwpServer.addUser("13700000151", "secret1", "Alice");
        LwpServer.addUser("13700000152", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13700000151", "secret1");
        assertNotNull("not logged in", home);
        // createGroup returns the new group's cid, which the answer is later checked against.
        String design = ImServices.createGroup("13700000152", "secret2", "Design Team", "new mockups are up", me);
        String hiking = ImServices.createGroup("13700000152", "secret2", "Hiking", "sunday?", me);

        String page = "https://oa.portal.example/share/pick.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        // The prompt must reach the underlying android WebView, not the NuvaWebView wrapper.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // jsonArgs travels as a JSON string inside args; callbackId is the id the answer script
        // must name.
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "internal.chat.pickGroupConversation")
                        .put("jsonArgs", new JSONObject().put("bizType", 1).toString())
                        .put("callbackId", "cb_group_15"));
        // Delivered the way a page script's prompt would be: message "nuva:exec", the call JSON as
        // the default value, and no prompt result.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);

        Intent opened = driver.waitForActivity(GroupConversationActivity.class);
        assertNotNull("the group list did not open", opened);
        GroupConversationActivity picker = driver.open(GroupConversationActivity.class, opened);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        assertNotNull("the group list shows no list", list);
        // Polled because the groups load after the page opens; the failure message shows the texts
        // seen so far.
        assertTrue("the groups are not listed: " + texts(list), driver.idleUntil(() ->
                texts(list).contains("Design Team") && texts(list).contains("Hiking")));
        // Stays -1 only if no row shows "Design Team", which the wait above rules out; if several
        // rows match, the last one wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> one = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), one);
            if (one.contains("Design Team")) {
                row = i;
            }
        }
        // ListView positions count header views while adapter indexes do not, so with one header,
        // row 2 is clicked at position 3 with id 2.
        list.performItemClick(list.getAdapter().getView(row, null, list), row + list.getHeaderViewsCount(), row);

        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_group_15");
        }));
        // Escaped quotes are unescaped so the JSON keys and values can be matched as plain text.
        String js = shadowOf(core).getLastEvaluatedJavascript().replace("\\\"", "\"");
        assertTrue(js, js.contains("\"__status__\":\"1\""));
        assertTrue(js, js.contains("\"cid\":\"" + design + "\""));
        assertTrue(js, js.contains("\"conversationName\":\"Design Team\""));
        // Checked once and not polled: the list is expected to be finishing by the time the answer
        // is seen.
        assertTrue("the group list stayed open", picker.isFinishing());
        // The answer must not name the group that was not tapped.
        assertFalse(js.contains(hiking));
    }

    /**
     * Renders each adapter row as a fresh view and gathers all row texts into one list; no adapter
     * gives an empty list.
     */
    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Appends the text of every TextView under view to out, depth-first in child order.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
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
