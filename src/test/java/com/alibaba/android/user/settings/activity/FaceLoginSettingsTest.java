package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

import unnamed.FaceLoginStore;

/**
 * The face log-in settings (nothing in the tree opens them: opened by their class) start
 * off; turning face log-in on asks for a face check, which the face SDK (a host stand-in: no face
 * SDK on this device) refuses, so the switch goes back off and no face log-in is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLoginSettingsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Face log-in switch on -> the face check is refused -> switch back off, nothing stored
    @Test
    public void refusedFaceCheckLeavesFaceLoginOff() {
        LwpServer.addUser("13800000071", "secret71", "Fay");
        HomeActivity home = driver.logInToHome("13800000071", "secret71");
        assertNotNull("not logged in", home);
        FaceLoginSettingsActivity page = driver.open(FaceLoginSettingsActivity.class, new Intent(home, FaceLoginSettingsActivity.class));
        ToggleButton toggle = page.findViewById(R.id.toggle_facebox).findViewById(R.id.uidic_forms_item_toggle);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertTrue("the switch did not go back off", driver.idleUntil(() -> !toggle.isChecked()));
        assertTrue(page.findViewById(R.id.ll_facebox_config).getVisibility() != View.VISIBLE);
        assertTrue(String.valueOf(FaceLoginStore.getFaceLoginUid()), android.text.TextUtils.isEmpty(FaceLoginStore.getFaceLoginUid()));
    }
}
