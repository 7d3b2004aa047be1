/*
 * Logs in a user, then calls the red-packet service's password check twice: first with a wrong
 * password, then with the right one. Each call opens a dialog, which verify fills and confirms.
 * answers collects each callback result in order. The test waits for each answer before the next
 * call, so the latest dialog is always the new one.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * The red-packet service's password check for other parts (verifyPassword) asks the user
 * for the account password in a dialog and has the account service check it on the server: a
 * wrong password answers false, the right one true.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketPasswordTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The service's password check
    @Test
    public void checksTheAccountPassword() {
        LwpServer.addUser("13900004271", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004271", "secret1");
        assertNotNull("not logged in", home);
        // Holds one entry per answer: the Boolean given, or null on an exception, so the final
        // equality fails on any error.
        List<Boolean> answers = new ArrayList<>();

        verify(home, "wrong-one", answers);
        assertTrue("the wrong password was not answered", driver.idleUntil(() -> answers.size() == 1));
        verify(home, "secret1", answers);
        assertTrue("the right password was not answered", driver.idleUntil(() -> answers.size() == 2));
        // Order matters: false for the wrong password first, then true.
        assertEquals(List.of(false, true), answers);
    }

    private static void verify(HomeActivity home, String password, List<Boolean> answers) {
        RedPacketInterface.getInstance().verifyPassword(home, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                answers.add(ok);
            }

            @Override
            public void onException(String code, String reason) {
                answers.add(null);
            }

            @Override
            public void onProgress(Boolean data, int progress) {
            }
        });
        // The dialog is fetched right after the call, so it must open during the call; null here
        // means no dialog was shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no password dialog", dialog);
        ((EditText) dialog.findViewById(unnamed.R.id.edt_old_pwd)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
