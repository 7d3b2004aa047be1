/*
 * Checks pinning and muting a single chat from its settings page. The test publishes a config that
 * shows single chats, logs in, and opens the session tab's list. Two chats then arrive: one from
 * the second user, then a newer one from the third user, which the list shows first. The test
 * opens the settings route for the older chat through the navigator and switches on top and mute.
 * It then checks that the server reports both, that the older chat is again listed first, and that
 * the list still has two rows. firstRow and collect read the texts of the adapter's first row;
 * find locates views.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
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
import standin.server.DingServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * On a chat's settings page (router /conversation/public_settings.html, which nothing in
 * this version opens but the unopened recruitment list; the test follows the link) the user pins
 * the older of two chats and mutes it: the server keeps both, and the message list shows that
 * chat first.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPinMuteTest {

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

    // Settings link of a chat -> top and mute switches -> server holds both, the list puts it first
    @Test
    public void pinAndMuteAChat() {
        // The value is published before login, so the config the app fetches at login already
        // carries it.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000181", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000182", "secret2", "Bob");
        long carol = LwpServer.addUser("13700000183", "secret3", "Carol");
        String bobChat = Math.min(me, bob) + ":" + Math.max(me, bob);
        HomeActivity home = driver.logInToHome("13700000181", "secret1");
        assertNotNull("not logged in", home);
        // The default of 1 is returned while the key is absent, so the wait ends only once the
        // published 0 has arrived.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        HomeTabAdapter tabs = home.getTabAdapter();
        tabs.getButton(tabs.resolveIndex(HomeTabAdapter.TAB_SESSION)).performClick();
        // executePendingTransactions runs the tab switch at once, so the fragment is found by tag
        // and its view exists.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + HomeTabAdapter.TAB_SESSION);
        ListView list = find(page.getView(), ListView.class);
        ImServices.sendText("13700000182", "secret2", bobChat, "the budget draft");
        // The second user's message is sent before the third user's, which makes the third user's
        // chat the newer one and first in the list.
        assertTrue("Bob's chat is not listed", driver.idleUntil(() -> firstRow(list).contains("the budget draft")));
        ImServices.sendText("13700000183", "secret3", Math.min(me, carol) + ":" + Math.max(me, carol), "coffee?");
        assertTrue("Carol's newer chat is not first", driver.idleUntil(() -> firstRow(list).contains("coffee?")));

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to(IMConstant.ACTIVITY_SCHEME_CONVERSATION_PUBLIC_SETTING,
                intent -> intent.putExtra("conversation_id", bobChat));
        Intent opened = driver.waitForActivity(PublicConversationSettingsActivity.class);
        assertNotNull("the chat settings did not open", opened);
        PublicConversationSettingsActivity settings = driver.open(PublicConversationSettingsActivity.class, opened);
        TextView title = settings.findViewById(R.id.tv_title);
        // The title showing the second user's name proves the page loaded the chat it was given.
        assertTrue("the chat is not shown", driver.idleUntil(() -> "Bob".equals(title.getText().toString())));
        ToggleButton top = settings.findViewById(R.id.switch_top);
        ToggleButton mute = settings.findViewById(R.id.switch_mute);
        // Both switches start off, so each click below turns one on.
        assertFalse(top.isChecked());
        assertFalse(mute.isChecked());

        top.performClick();
        // A positive top value on the server marks the chat as pinned for this user.
        assertTrue("the pin did not reach the server", driver.idleUntil(() -> DingServices.conversationTop(me, bobChat) > 0));
        mute.performClick();
        assertTrue("the mute did not reach the server", driver.idleUntil(() -> DingServices.conversationMuted(me, bobChat)));
        // Without the pin, the newer chat would stay first. The failure message is built once,
        // before the wait.
        assertTrue("the pinned chat is not listed first: " + firstRow(list),
                driver.idleUntil(() -> firstRow(list).contains("the budget draft")));
        // Two rows show the pin reordered the list rather than adding a row.
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Builds a fresh view for position 0 through getView with a null convertView, so it reads what
     * the adapter binds now, not the row on screen. It returns an empty list if there is no
     * adapter or no item.
     */
    private static List<String> firstRow(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            collect(adapter.getView(0, null, list), out);
        }
        return out;
    }

    /**
     * Gathers TextView texts depth-first in child order. EditText and Button are TextView
     * subclasses and are included too.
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
