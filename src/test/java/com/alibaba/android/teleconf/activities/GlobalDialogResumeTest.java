/*
 * Checks that TeleConfGlobalDialogActivity does not stack a second dialog when it is stopped and
 * brought back. The activity is built straight from an intent with dialog type 3, an OK button
 * label and a warning message, then taken through setup, pause, stop, restart, start and resume.
 * Each dialog Robolectric has seen shown is counted if it is still showing, and exactly one must
 * be.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GlobalDialogResumeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        driver.openSignIn(); // the app starts up; nobody logs in
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // the user leaves the app while the warning is open and comes back
    @Test
    public void resumeKeepsOneDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfGlobalDialogActivity.class);
        intent.putExtra("global_dialog_type", 3);
        intent.putExtra("global_dialog_positive_btn", "OK");
        intent.putExtra("message", "warning");
        ActivityController<TeleConfGlobalDialogActivity> controller =
                Robolectric.buildActivity(TeleConfGlobalDialogActivity.class, intent).setup();
        controller.pause().stop().restart().start().resume();
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing++;
            }
        }
        assertEquals(1, showing);
    }
}
