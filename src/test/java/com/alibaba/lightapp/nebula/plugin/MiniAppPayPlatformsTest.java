/*
 * Pays twice from one mini-app and counts the channel rows each cashier dialog lists. The first
 * order names only alipay as platform, so one row is expected. After that dialog's close control
 * is clicked, a second order with no platform key must list two rows. cashierChannels tells the
 * new dialog from the old one by reference, so the earlier cashier, still the latest dialog,
 * cannot satisfy the wait.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSON;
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
 * A mini-app pays one order naming only the wallet as platform, closes the cashier, then
 * pays another order naming no platform: the second cashier offers every channel of its order.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPayPlatformsTest {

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

    // A pay without platforms after one with platforms offers every channel
    @Test
    public void payWithoutPlatformsAfterOneWithPlatformsOffersEveryChannel() {
        LwpServer.addUser("13800014056", "secret1", "Penn");
        LightAppServices.publishMiniApp("2021014056", "Canteen", "1.0.0");
        HomeActivity home = driver.logInToHome("13800014056", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021014056");

        // pay() builds a new object on every call, so adding platform here leaves the second order
        // without one.
        JSONObject first = pay("order-14056");
        first.put("platform", JSON.parseArray("[\"alipay\"]"));
        assertEquals(1, cashierChannels(app, first));
        // The first cashier is closed through its own close control before the second pay is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_close_iv).performClick();
        assertEquals(2, cashierChannels(app, pay("order-14057")));
    }

    /**
     * The order fields are serialised into a single JSON string under order_info rather than
     * nested as an object. total_amount is the integer 1850, and both payment URLs are built from
     * the pay id.
     */
    private static JSONObject pay(String payId) {
        JSONObject order = new JSONObject();
        order.put("pay_id", payId);
        order.put("subject", "Lunch");
        order.put("total_amount", 1850);
        order.put("alipay_url", "alipay_sdk=" + payId);
        order.put("unionpay_url", "https://union.example.test/pay/" + payId);
        JSONObject pay = new JSONObject();
        pay.put("order_info", order.toJSONString());
        return pay;
    }

    private int cashierChannels(MiniAppCalls app, JSONObject pay) {
        // Remembers the latest dialog before the call, which may be null or an earlier dialog,
        // such as the first cashier on the second pay.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(app.call("pay", pay));
        // The wait needs a different dialog object that is showing, so the closed first cashier
        // satisfies neither condition.
        assertTrue("no cashier", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()));
        ListView channels = ShadowDialog.getLatestDialog().findViewById(R.id.payment_list);
        // The adapter count is the number of channel rows the cashier offers for this order.
        return channels.getAdapter().getCount();
    }
}
