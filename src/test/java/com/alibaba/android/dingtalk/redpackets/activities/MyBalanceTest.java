package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
import standin.server.WalletServices;

/**
 * The older wallet screen (MyBalanceActivity; nothing in the app opens it, so the test
 * opens it by class name after logging in) asks the server which Alipay account the user bound
 * for withdrawals and shows it, with the user's nick, in place of the bind invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The wallet shows the Alipay account bound for withdrawals
    @Test
    public void walletShowsBoundAlipayAccount() {
        long uid = LwpServer.addUser("13900000971", "secret1", "Wallet");
        WalletServices.bindAlipay(uid, "wal***@example.com");
        HomeActivity home = driver.logInToHome("13900000971", "secret1");
        assertNotNull("not logged in", home);

        MyBalanceActivity wallet = driver.open(MyBalanceActivity.class, new Intent(home, MyBalanceActivity.class));
        TextView account = wallet.findViewById(unnamed.R.id.tv_alipay_account);
        assertTrue("the bound account is not shown", driver.idleUntil(
                () -> "wal***@example.com".equals(account.getText().toString()) && account.isShown()));
        TextView nick = wallet.findViewById(unnamed.R.id.tv_my_nick);
        assertTrue("the user's nick is not shown", driver.idleUntil(() -> "Wallet".equals(nick.getText().toString())));
        assertEquals(View.GONE, wallet.findViewById(unnamed.R.id.bind_intro_layout).getVisibility());
    }
}
