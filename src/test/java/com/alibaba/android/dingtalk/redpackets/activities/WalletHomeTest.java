/*
 * Logs a user into the app, opens the wallet home and checks what it shows from the server: the
 * bound account, the balance from two picked red packets and an added entry row. It then checks
 * that tapping the eye masks the balance. All server state is seeded before login. The AppDriver
 * made in setUp is used by the test and stopped in tearDown. Asynchronous answers are awaited with
 * idleUntil, whose boolean result feeds each assertTrue.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.RedPacketServices;
import standin.server.WalletHomeServices;
import standin.server.WalletServices;
import unnamed.ResourceIds2;

/**
 * The wallet home (nothing in the app opens it, so the test opens it by class) shows the
 * bound Alipay account, the balance the user got from picked red packets and the wallet's entry
 * rows, as the server answers them; the eye hides the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Wallet home with account, balance and entries; the eye masks the balance
    @Test
    public void showsAccountBalanceAndEntries() {
        long me = LwpServer.addUser("13900004131", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004132", "secret2", "Bob");
        // The masked address is stored as the account text and must come back unchanged in
        // tv_account.
        WalletServices.bindAlipay(me, "ann***@example.com");
        RedPacketServices.pick(me, RedPacketServices.addRedPacket(bob, 1, "10.00", 2, "hi"));
        RedPacketServices.pick(me, RedPacketServices.addRedPacket(bob, 1, "3.00", 1, "again"));
        WalletHomeServices.addEntry("Services", "Bank cards", "Manage cards", "https://pages.example/cards");
        HomeActivity home = driver.logInToHome("13900004131", "secret1");
        assertNotNull("not logged in", home);

        // The wallet is opened straight by class with an explicit intent from the home activity,
        // with no navigation through the app.
        WalletActivity wallet = driver.open(WalletActivity.class, new Intent(home, WalletActivity.class));
        TextView account = wallet.findViewById(ResourceIds2.id.tv_account);
        TextView money = wallet.findViewById(ResourceIds2.id.tv_wallet_money);
        // Account and balance are awaited in one condition, so it only turns true once both values
        // are bound to their views.
        assertTrue("the wallet is not shown", driver.idleUntil(() ->
                "ann***@example.com".contentEquals(account.getText()) && "8.00".contentEquals(money.getText())));
        ListView list = wallet.findViewById(ResourceIds2.id.list_view);
        // The entry title is awaited on its own, with a search of the whole list's view tree,
        // because the rows can be drawn after the account and balance.
        assertTrue("the entries are not listed", driver.idleUntil(() -> hasText(list, "Bank cards")));

        // No idle wait follows the click, so the balance must be masked as part of the click
        // itself.
        wallet.findViewById(ResourceIds2.id.tv_money_eye).performClick();
        assertEquals("****", money.getText().toString());
    }

    /**
     * Depth-first search that returns true at the first TextView whose text equals the string.
     * contentEquals compares the CharSequence itself, so styled text matches too. A view that is
     * neither TextView nor ViewGroup gives false.
     */
    private static boolean hasText(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
