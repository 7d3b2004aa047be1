package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.alibaba.lightapp.runtime.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A running mini-app asks to pay an order (pay): the platform offers the channels the order
 * can be paid with, the cashier sheet lists them, the user pays with the default one (the wallet);
 * the payment SDK is a host whose stand-in answers unpaid, and the mini-app gets that status with
 * the channel used.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPayTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Pay shows the cashier with the order's channels; the unpaid answer reaches the mini-app
    @Test
    public void cashierOffersTheOrdersChannelsAndReportsUnpaid() {
        long me = LwpServer.addUser("13800004056", "secret1", "Penn");
        LightAppServices.publishMiniApp("2021004056", "Canteen", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004056", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004056");

        JSONObject order = new JSONObject();
        order.put("pay_id", "order-4056");
        order.put("subject", "Lunch");
        order.put("total_amount", 1850);
        order.put("alipay_url", "alipay_sdk=order-4056");
        order.put("unionpay_url", "https://union.example.test/pay/order-4056");
        JSONObject pay = new JSONObject();
        pay.put("order_info", order.toJSONString());
        assertTrue(app.call("pay", pay));

        assertTrue("no cashier", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(me + " 2021004056", standin.server.MiniAppServices.orderOf("order-4056"));
        Dialog cashier = ShadowDialog.getLatestDialog();
        ListView channels = cashier.findViewById(R.id.payment_list);
        assertEquals("the cashier does not offer both channels", 2, channels.getAdapter().getCount());
        cashier.findViewById(R.id.pay_btn).performClick();

        assertTrue("the mini-app got no answer", driver.idleUntil(() -> app.last() != null));
        String answer = app.last().toJSONString();
        assertTrue(answer, answer.contains("4000"));
        assertTrue(answer, answer.contains("alipay"));
    }
}
