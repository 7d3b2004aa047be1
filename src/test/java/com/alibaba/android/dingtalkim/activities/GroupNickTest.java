/*
 * Drives the group-nickname page end to end through one JUnit test on Robolectric. The test
 * creates two accounts and a group on the server, logs in, and listens for the page's local
 * broadcast. It then opens the page by route, types a padded nickname and saves. It checks the
 * stored nickname, the value the broadcast carries, and that reopening the page shows the saved
 * name. Each test gets a new AppDriver in setUp, which tearDown stops.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * From the group-nickname link (/im/modify_group_nick, opened by the group settings page),
 * the user sets a nickname for one group; the server keeps it, the page reports it and closes, and
 * the next visit shows the saved nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNickTest {

    /**
     * Built fresh before each test and stopped after it, so logins and open activities do not
     * carry across tests.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Router /im/modify_group_nick -> type a nickname -> Save -> IDLConversation/updateGroupNick
    @Test
    public void setMyNicknameInAGroup() {
        long me = LwpServer.addUser("13800000721", "secret1", "Alice");
        LwpServer.addUser("13800000722", "secret2", "Olga");
        String cid;
        // The group is created by the second account with the logged-in user as member, so the
        // user joins as a non-owner; the client is closed once the group exists.
        try (GroupServices.Client olga = new GroupServices.Client("13800000722", "secret2")) {
            cid = olga.createGroup("Choir", me);
        }
        HomeActivity home = driver.logInToHome("13800000721", "secret1");
        assertNotNull("not logged in", home);
        // AtomicLong gives the anonymous receiver a mutable holder; it stays 0 until the broadcast
        // arrives, so a missing broadcast fails the 72 check.
        AtomicLong reported = new AtomicLong();
        // Registered before the page opens, so a broadcast sent on save cannot be missed.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.set(intent.getLongExtra("intent_key_modify_group_nick_seed", 0L));
            }
        }, new IntentFilter("action_group_nick_updated"));

        ModifyGroupNickActivity page = openNickPage(home, cid);
        EditText input = page.findViewById(R.id.et_modify_group_nick);
        // The leading and trailing spaces check that the saved value is trimmed: "  Alto Alice "
        // must reach the server as "Alto Alice".
        input.setText("  Alto Alice ");
        tapSave(page);
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        assertEquals("Alto Alice", GroupServices.groupNick(cid, me));
        // The page echoes back the seed extra that openNickPage puts in the intent (72) under the
        // same key.
        assertEquals(72L, reported.get());

        ModifyGroupNickActivity again = openNickPage(home, cid);
        EditText shown = again.findViewById(R.id.et_modify_group_nick);
        assertTrue("the saved nickname was not shown",
                driver.idleUntil(() -> "Alto Alice".equals(shown.getText().toString())));
    }

    /**
     * The route is resolved by the navigator; waitForActivity returns the intent it started, and
     * driver.open builds the page from that intent, so the page sees exactly the extras given
     * here.
     */
    private ModifyGroupNickActivity openNickPage(HomeActivity home, String cid) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/im/modify_group_nick",
                intent -> intent.putExtra("conversation_id", cid).putExtra("intent_key_modify_group_nick_seed", 72L));
        Intent opened = driver.waitForActivity(ModifyGroupNickActivity.class);
        assertNotNull("the nickname page did not open", opened);
        return driver.open(ModifyGroupNickActivity.class, opened);
    }

    private static void tapSave(ModifyGroupNickActivity page) {
        Menu menu = shadowOf(page).getOptionsMenu();
        assertNotNull("no action bar menu", menu);
        // Save sits inside the action view of the first menu item, so the click goes to that
        // button rather than through menu-item selection.
        menu.getItem(0).getActionView().findViewById(R.id.btn_ok).performClick();
    }
}
