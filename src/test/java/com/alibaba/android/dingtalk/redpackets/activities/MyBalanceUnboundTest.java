package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import unnamed.PreferenceHelper;

/**
 * The older wallet screen (MyBalanceActivity) first shows the Alipay account cached from an
 * earlier visit; when the server says none is bound any more, it shows the bind invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceUnboundTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void walletDropsCachedAccountTheServerNoLongerHas() {
        long uid = LwpServer.addUser("13900000972", "secret1", "Wallet");
        HomeActivity home = driver.logInToHome("13900000972", "secret1");
        assertNotNull("not logged in", home);
        // cached by an earlier visit, before the account was unbound
        PreferenceHelper.putString(home, uid + "binded_alipay", "old***@example.com");

        MyBalanceActivity wallet = driver.open(MyBalanceActivity.class, new Intent(home, MyBalanceActivity.class));
        View intro = wallet.findViewById(unnamed.R.id.bind_intro_layout);
        View bound = wallet.findViewById(unnamed.R.id.bind_alipay_layout);
        assertTrue("the unbound account still shows", driver.idleUntil(
                () -> intro.getVisibility() == View.VISIBLE && bound.getVisibility() == View.GONE));
    }
}
