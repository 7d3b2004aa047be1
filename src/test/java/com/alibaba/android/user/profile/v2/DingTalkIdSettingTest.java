package com.alibaba.android.user.profile.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.LwpServer;
import standin.server.ProfileMoreServices;

/**
 * The account-id page (nothing in the repo opens it, so the test opens it by class name)
 * takes the id the user types, lower-cased, and after the confirmation the server holds it as the
 * user's unique account id and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DingTalkIdSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Id typed -> confirmed -> stored on the server (lower case), page closes
    @Test
    public void accountIdIsSavedOnTheServer() {
        long uid = LwpServer.addUser("13800000082", "secret1", "Dora");
        HomeActivity home = driver.logInToHome("13800000082", "secret1");
        assertNotNull("not logged in", home);

        DingTalkIdSettingActivity page = driver.open(DingTalkIdSettingActivity.class,
                new Intent(home, DingTalkIdSettingActivity.class));
        EditText input = page.findViewById(R.id.et_dingtalk_account);
        input.setText(" Dora_2024 ");
        assertEquals("dora_2024", input.getText().toString());
        Menu menu = shadowOf(page).getOptionsMenu();
        assertNotNull("no action bar menu", menu);
        menu.getItem(0).getActionView().findViewById(R.id.btn_ok).performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no confirmation", confirm != null && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        assertEquals("dora_2024", ProfileMoreServices.accountId(uid));
    }
}
