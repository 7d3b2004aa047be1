package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;
import standin.server.WalletHomeServices;
import standin.server.WalletServices;
import unnamed.ResourceIds2;

/**
 * Binding an Alipay account (the study flavour's bind list; nothing in the app opens it, so
 * the test opens it by class): the user agrees, confirms the account password (checked on the
 * server), the server signs the authorisation request and the app hands it to the Alipay SDK. The
 * SDK is a sign-in host whose stand-in never authorises, so the app says the binding failed and no
 * account is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAlipayTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Bind list -> confirm -> password -> signed request -> SDK refuses
    @Test
    public void bindingStopsAtTheAlipaySdk() {
        long me = LwpServer.addUser("13900004281", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004281", "secret1");
        assertNotNull("not logged in", home);

        BindListActivity list = driver.open(BindListActivity.class, new Intent(home, BindListActivity.class));
        list.findViewById(ResourceIds2.id.rl_alipay_bind).performClick();
        Intent confirmIntent = driver.waitForActivity(AlipayConfirmActivity.class);
        assertNotNull("the confirm page did not open", confirmIntent);
        AlipayConfirmActivity confirm = driver.open(AlipayConfirmActivity.class, confirmIntent);
        ((CheckBox) confirm.findViewById(ResourceIds2.id.cb_alipay_verify_contact)).setChecked(true);
        confirm.findViewById(ResourceIds2.id.btn_bind_alipay).performClick();

        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no password dialog", password);
        ((EditText) password.findViewById(ResourceIds2.id.edt_old_pwd)).setText("secret1");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue("the authorisation was not signed", driver.idleUntil(() -> WalletHomeServices.signedRequests().size() == 1));
        assertTrue(WalletHomeServices.signedRequests().get(0).contains("target_id=" + me));
        String failed = confirm.getString(ResourceIds2.string.repackets_alipay_failed);
        assertTrue("the failed binding is not shown", driver.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(WalletServices.boundAlipay(me));
        assertFalse(confirm.isFinishing());
    }
}
