/*
 * Checks message delivery into an open one-to-one chat, both live and after a dropped connection.
 * A config value is published and confirmed on the client, then the chat with the second account
 * is opened by route. A first message must appear while connected. The server is then stopped and
 * restarted on the same port, and a second message is sent before the app can reconnect. After the
 * reconnect, the chat must show both messages in order with no duplicates, and the server must
 * record the second as acknowledged by the user. The helpers read every adapter row's text without
 * relying on what is on screen.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.wukong.WKManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Messages reach an open chat live, and those sent while the app's connection was down
 * reach it once the app has connected again: the chat shows them in order and the server counts
 * them delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedMessagesTest {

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

    // Live message in the open chat; connection drops, a message comes meanwhile -> shown after the reconnect
    @Test
    public void messageSentWhileOfflineArrivesAfterReconnect() {
        // Published before login, so the client fetches this value with its config.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000381", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000382", "secret2", "Bob");
        // The one-to-one conversation id is the smaller user id, a colon, then the larger one; ids
        // 5 and 3 give "3:5".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        HomeActivity home = driver.logInToHome("13700000381", "secret1");
        assertNotNull("not logged in", home);
        // The default 1 makes the wait pass only once the published 0 has reached the client,
        // before the chat is opened.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/singleconversation?uid=" + bob), null);
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        // Both sides must see the connection before sending, otherwise the first message could
        // arrive through the reconnect path instead of live.
        assertTrue("not connected", driver.idleUntil(() -> LwpServer.isOnline(me) && WKManager.isConnected()));

        ImServices.sendText("13700000382", "secret2", cid, "starting the deploy");
        assertTrue("the live message is not shown", driver.idleUntil(() -> texts(list).contains("starting the deploy")));

        LwpServer.stop();
        // Waiting for the client to notice the drop ensures the next message is sent while the
        // client knows it is offline.
        assertTrue("the drop did not reach the app", driver.idleUntil(() -> !WKManager.isConnected()));
        String address = System.getProperty("lwp.server", "127.0.0.1:40000");
        try {
            LwpServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // This guards the test's premise: the user must still be offline when the second message
        // is sent.
        assertFalse("the app reconnected before the message was sent", LwpServer.isOnline(me));
        ImServices.sendText("13700000382", "secret2", cid, "deploy done, please check");
        // Index 1 is the second stored message in this chat, the one sent while offline.
        LwpServer.StoredMessage missed = LwpServer.messages(cid).get(1);

        assertTrue("the missed message is not shown after the reconnect", driver.idleUntil(() ->
                texts(list).contains("deploy done, please check")));
        assertTrue("the app did not take the missed message", driver.idleUntil(() -> missed.acked.contains(me)));
        List<String> shown = texts(list);
        assertTrue(shown.indexOf("starting the deploy") < shown.indexOf("deploy done, please check"));
        // Exactly two rows shows the reconnect did not deliver the live message again.
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Builds every row from the adapter with no recycled view, so rows not on screen are read too;
     * with no adapter yet it returns an empty list.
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
     * Depth-first, adding the text of each TextView, including subclasses such as buttons, without
     * looking inside them.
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
     * Pre-order, depth-first search returning the first view of the given type, the root itself
     * included, or null when none matches.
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
