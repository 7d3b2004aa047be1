/*
 * Walks the app's own navigation from the home screen to the wallet's received list and checks the
 * list and a server-side delete. Two received packets are seeded and a config switch is published.
 * The switch must reach the app before the Mine tab is used. Each screen along the way is awaited
 * as an intent and then started through the driver. The list must show two data rows and a header
 * with count 2 and sum 4.70. A long-press delete must then remove the 1.20 packet on the server
 * and drop its row.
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
import standin.server.ShellServices;
import standin.server.WalletServices;

/**
 * The Mine tab's balance row opens the wallet (by its balance.html URL), whose
 * received tab lists the red packets the server holds for the user, with their count and sum;
 * a long press deletes one on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedRedPacketsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is put into the security store in setUp, so it is in place before login
        // sends its first request.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Mine tab → wallet → received packets with totals; long press deletes one
    @Test
    public void walletFromMineTabListsAndDeletesReceivedPackets() {
        long sender = LwpServer.addUser("13800000101", "secret1", "Sid");
        long me = LwpServer.addUser("13800000102", "secret2", "Mia");
        WalletServices.addReceived(me, sender, "3.50", true);
        WalletServices.addReceived(me, sender, "1.20", false);
        AguaServices.publish("app_operation_center", "is_new_user_center", false);
        HomeActivity home = driver.logInToHome("13800000102", "secret2");
        assertNotNull("not logged in", home);
        // The lookup's default is true, so the condition only holds once the published false has
        // actually reached AguaEntry. Waiting here keeps the Mine tab click from running before
        // the switch is applied.
        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("app_operation_center", "is_new_user_center", true)));

        ArrayList<View> found = new ArrayList<>();
        // The tab is found by its visible label. The test clicks the label's parent rather than
        // the text view itself.
        home.getWindow().getDecorView().findViewsWithText(found, "我的", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // waitForActivity gives back the intent the app started, not a running activity.
        // driver.open then creates the activity from that intent, and the same two steps are
        // repeated for the wallet below.
        Intent next = driver.waitForActivity(MineHomeActivity.class);
        assertNotNull("the personal center did not open", next);
        MineHomeActivity mine = driver.open(MineHomeActivity.class, next);
        View balanceRow = mine.findViewById(unnamed.R.id.rl_setting_balance);
        assertNotNull("no balance row", balanceRow);
        balanceRow.performClick();
        Intent walletIntent = driver.waitForActivity(MyBalanceActivity.class);
        assertNotNull("the wallet did not open", walletIntent);
        MyBalanceActivity wallet = driver.open(MyBalanceActivity.class, walletIntent);

        ListView list = wallet.findViewById(unnamed.R.id.redpackets_list);
        // Data rows are counted as the adapter count minus header and footer views, because the
        // totals header is inside the adapter too. A result of 2 means both seeded packets
        // arrived.
        assertTrue("the received packets did not come", driver.idleUntil(() ->
                list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                        - list.getFooterViewsCount() == 2));
        // Position 0 is the header row. Its tips must mention the count 2, and its content must
        // show the sum 3.50 + 1.20 = 4.70.
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) header.findViewById(unnamed.R.id.header_tips)).getText().toString().contains("2"));
        assertEquals("4.70", ((TextView) header.findViewById(unnamed.R.id.header_content)).getText().toString());

        // newest first: the 1.20 packet is the first row
        assertTrue("no delete menu", list.getOnItemLongClickListener().onItemLongClick(list, null,
                list.getHeaderViewsCount(), 0));
        // The long press opens a dialog menu, and clicking its item 0 sends the delete to the
        // server.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no delete menu", menu);
        ListView items = menu.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // Only the 3.50 packet may remain on the server, which shows that the first data row was
        // the 1.20 one.
        assertTrue("the packet was not deleted on the server", driver.idleUntil(() ->
                WalletServices.receivedAmounts(me).equals(Collections.singletonList("3.50"))));
        // The row count is checked on its own, because the server delete and the list refresh need
        // not happen at the same moment.
        assertTrue("the row stays", driver.idleUntil(() ->
                list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
    }
}
