/*
 * Checks pinned windows of a group chat. The first test creates a group at the server whose
 * conversation carries a "floatingWindow" extension with one feed window and opens it through the
 * navigator. It then waits for the chat's OneBoxView to show a FloatWindowAdapter of the feeds
 * type. The second test gives FloatWindowManager.hasLive a Conversation built as a dynamic proxy,
 * so it needs no server or screen. The oneBox helper finds the one-box by its class anywhere in
 * the window.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.onebox.FloatWindowAdapter;
import com.alibaba.android.dingtalkim.onebox.floatwindow.FloatWindowManager;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Map;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A group whose conversation holds a pinned window (its "floatingWindow" extension, here a
 * feed) shows it over the chat in the one-box (OneBoxCenter, first commit, over the chat's one-box view).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFloatWindowTest {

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

    // Open the group with a pinned feed -> the one-box over the chat holds the feed's window
    @Test
    public void pinnedFeedStandsOverTheChat() {
        long me = LwpServer.addUser("13700000381", "secret1", "Alice");
        LwpServer.addUser("13700000382", "secret2", "Bob");
        // The group is created by the second user with the first user's id among its arguments;
        // the window list is a JSON string in the extension map.
        String cid = ImServices.createGroup("13700000382", "secret2", "Launch", 0L,
                Map.of("floatingWindow", "{\"windows\":[{\"bizId\":7,\"bizType\":\"feeds\",\"type\":2}]}"), "launch day", me);
        HomeActivity home = ChatScreens.logIn(driver, "13700000381", "secret1");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/page/conversation",
                intent -> intent.putExtra("conversation_id", cid));
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        // The one-box is looked up again on every poll, since it may not exist yet; it counts only
        // when it is visible and its content list holds a FloatWindowAdapter.
        assertTrue("no pinned window shown", driver.idleUntil(() -> {
            OneBoxView box = oneBox(chat.getWindow().getDecorView());
            return box != null && box.getVisibility() == View.VISIBLE
                    && ((ListView) box.getContentListView()).getAdapter() instanceof FloatWindowAdapter;
        }));
        FloatWindowAdapter windows = (FloatWindowAdapter) ((ListView) oneBox(chat.getWindow().getDecorView()).getContentListView()).getAdapter();
        // The shown window's type must be the feeds type of FloatWindowObject.
        assertEquals(FloatWindowObject.FloatWindowType.FEEDS.type, windows.getCurrentType());
    }

    // a group with a live window pinned counts as having a live (the chat list shows the live tip)
    @Test
    public void pinnedLiveCountsAsLive() {
        // The proxy answers extension("floatingWindow") with a list of one window and every other
        // call with null. A call to a method returning a primitive would therefore fail on
        // unboxing, so the test relies on hasLive needing only that extension.
        Conversation group = (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(),
                new Class<?>[]{Conversation.class}, (proxy, method, args) -> "extension".equals(method.getName())
                        && "floatingWindow".equals(args[0]) ? "{\"windows\":[{\"bizId\":8,\"type\":1}]}" : null);
        assertTrue("the pinned live is not seen", FloatWindowManager.hasLive(group));
    }

    /**
     * Goes depth first and returns the root itself if it is a OneBoxView, otherwise the first one
     * among its descendants, or null.
     */
    private static OneBoxView oneBox(View root) {
        if (root instanceof OneBoxView) {
            return (OneBoxView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                OneBoxView found = oneBox(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
