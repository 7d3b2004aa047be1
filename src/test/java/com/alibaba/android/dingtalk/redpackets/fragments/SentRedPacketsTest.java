/*
 * Follows the same path from the Mine tab to the wallet, then switches to its Sent tab and checks
 * the sent list against the server. The user sends two packets, and the friend picks one of them
 * before login. After the tab click, the Sent fragment is found among the wallet's fragments and
 * its list is read directly. The header must give count 2 and the sum 6.00 + 2.50 = 8.50. A
 * long-press delete must then leave only the first packet's cluster id in the user's sent list on
 * the server.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.redpackets.activities.MyBalanceActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.MineHomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.RedPacketServices;
import standin.server.ShellServices;

/**
 * The wallet's "Sent" tab (Mine tab, balance row, then the tab) lists the red packets the
 * user sent, as the server holds them, with their count and sum; a long press deletes one from
 * the user's sent list on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SentRedPacketsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key must be in the security store before login sends its first request.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Mine tab → wallet → Sent tab lists the sent packets with totals; long press deletes one
    @Test
    public void sentTabListsAndDeletesSentPackets() {
        long me = LwpServer.addUser("13800000111", "secret1", "Mia");
        long friend = LwpServer.addUser("13800000112", "secret2", "Sid");
        // addRedPacket returns the packet's cluster id, which is kept to compare with the server's
        // sent list after the delete.
        String first = RedPacketServices.addRedPacket(me, 0, "6.00", 3, "Team lunch");
        RedPacketServices.addRedPacket(me, 1, "2.50", 1, "Thanks");
        // The packet is picked before login, and the list below still expects it as one of the two
        // sent rows.
        RedPacketServices.pick(friend, first);
        AguaServices.publish("app_operation_center", "is_new_user_center", false);
        HomeActivity home = driver.logInToHome("13800000111", "secret1");
        assertNotNull("not logged in", home);
        // The default passed is true, so the wait only ends once the published false is in
        // AguaEntry, before the Mine tab is clicked.
        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("app_operation_center", "is_new_user_center", true)));

        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "我的", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(MineHomeActivity.class);
        assertNotNull("the personal center did not open", next);
        MineHomeActivity mine = driver.open(MineHomeActivity.class, next);
        mine.findViewById(unnamed.R.id.rl_setting_balance).performClick();
        Intent walletIntent = driver.waitForActivity(MyBalanceActivity.class);
        assertNotNull("the wallet did not open", walletIntent);
        MyBalanceActivity wallet = driver.open(MyBalanceActivity.class, walletIntent);

        // The reused list is cleared, so only matches of the Sent label inside the tab indicator
        // are collected. Exactly one match is required before it is clicked.
        found.clear();
        wallet.findViewById(unnamed.R.id.indicator).findViewsWithText(found,
                wallet.getString(unnamed.R.string.redpackets_sent), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("no Sent tab", 1, found.size());
        found.get(0).performClick();
        SentRedPacketsFragment<?> sent = null;
        // The loop keeps the last SentRedPacketsFragment in the manager's list. If it stays null,
        // the tab click added no such fragment.
        for (androidx.fragment.app.Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            if (f instanceof SentRedPacketsFragment) {
                sent = (SentRedPacketsFragment<?>) f;
            }
        }
        assertNotNull("no sent list", sent);
        // The fragment's mListView field is read directly instead of finding the list by id in the
        // activity.
        ListView list = sent.mListView;
        assertTrue("the sent packets did not come", driver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        View header = list.getAdapter().getView(0, null, list);
        // The header tips must equal the formatted total string for 2 packets, and the header
        // content must show the sum 8.50.
        assertEquals(wallet.getString(unnamed.R.string.redpackets_sent_total, 2),
                ((TextView) header.findViewById(unnamed.R.id.header_tips)).getText().toString());
        assertEquals("8.50", ((TextView) header.findViewById(unnamed.R.id.header_content)).getText().toString());

        // newest first: the "Thanks" packet is the first row
        assertTrue("no delete menu", list.getOnItemLongClickListener().onItemLongClick(list, null,
                list.getHeaderViewsCount(), 0));
        // The long press opens a dialog menu, and item 0 is clicked as the delete.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no delete menu", menu);
        ListView items = menu.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // After the newest packet, Thanks, is deleted, only the first packet's cluster id may
        // remain in the sender's list on the server.
        assertTrue("the packet was not deleted on the server", driver.idleUntil(() ->
                RedPacketServices.sentClusters(me).equals(Collections.singletonList(first))));
        // The view must also drop to one data row; this is awaited on its own, apart from the
        // server check.
        assertTrue("the row stays", driver.idleUntil(() ->
                list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
    }
}
