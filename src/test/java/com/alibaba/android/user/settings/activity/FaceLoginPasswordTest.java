/*
 * Logs in and opens the one-step face log-in setup by its class. It taps start, types a wrong
 * password into the AlertDialog that appears, and presses its positive button. It then waits for a
 * second dialog whose view tree holds the password-wrong string, found by walking the tree with
 * hasText. Finally it checks that the page is still open and that FaceLoginStore holds no face
 * log-in uid.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

import standin.server.LwpServer;

import unnamed.FaceLoginStore;
import unnamed.ResourceIds4;

/**
 * The one-step face log-in setup (opened by its class): "start" asks for the password
 * first; a wrong password is refused there, so no face check starts and no face log-in is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLoginPasswordTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Start -> wrong password -> "password wrong", no face check
    @Test
    public void wrongPasswordIsRefused() {
        LwpServer.addUser("13800000711", "secret711", "Fay");
        HomeActivity home = driver.logInToHome("13800000711", "secret711");
        assertNotNull("not logged in", home);
        FaceLoginOnceSettingsActivity page = driver.open(FaceLoginOnceSettingsActivity.class,
                new Intent(home, FaceLoginOnceSettingsActivity.class));

        page.findViewById(ResourceIds4.id.tv_start).performClick();
        // The wait requires an AlertDialog specifically, because its positive button is pressed
        // below.
        assertTrue("no password dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The password dialog is kept so the refusal dialog can be told apart from it later.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edt_old_pwd)).setText("wrong711");
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The string is resolved from the page, so it comes from the same resources the page uses
        // for its own text.
        String wrong = page.getString(R.string.password_wrong);
        assertTrue("the wrong password was not refused", driver.idleUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // The identity check keeps the wait going while the password dialog is still the
            // latest one. The null check covers the case where no dialog has been shown yet.
            return shown != ask && shown != null && shown.isShowing()
                    && hasText(shown.getWindow().getDecorView(), wrong);
        }));
        // A refused password does not close the setup page.
        assertFalse(page.isFinishing());
        // The stored uid is used as the failure message, so any value that was stored shows up in
        // the report. TextUtils.isEmpty passes for both null and an empty string.
        assertTrue(String.valueOf(FaceLoginStore.getFaceLoginUid()), android.text.TextUtils.isEmpty(FaceLoginStore.getFaceLoginUid()));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string
     * exactly. It returns true on the first match, and false when it reaches a view that is
     * neither a matching TextView nor a group containing one.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
