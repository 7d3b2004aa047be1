/*
 * Logs a user in, starts the verify screen through a bare controller, enters a name and ID number,
 * ticks the agreement and moves on to face detection. It then recreates the activity, as a screen
 * rotation would, and checks that the new instance's container still holds the face-detection
 * fragment.
 */
package com.calteno.open.verify.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.verify.R;
import com.calteno.open.verify.view.verify.VerifyDetectFaceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.LwpServer;

/**
 * The verify screen (see TocIdentifyVerifyTest) recreated by a turn of the screen: the user stays
 * on the page reached, the start page is not opened over it again. (Its own class: one log-in a
 * test JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class TocIdentifyVerifyRecreateTest {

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
    public void recreatedScreenKeepsFaceDetection() {
        LwpServer.addUser("13900004302", "secret1", "Lin");
        HomeActivity home = driver.logInToHome("13900004302", "secret1");
        assertNotNull("not logged in", home);
        // The package-invalid launch flag is cleared by hand before the screen is started, because
        // the screen is started directly through a controller here.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<TocIdentifyVerifyActivity> screen = AppDriver.controller(
                TocIdentifyVerifyActivity.class, new Intent(home, TocIdentifyVerifyActivity.class)).setup();
        TocIdentifyVerifyActivity page = screen.get();
        // The inputs show only after the page has had the server's answer on certification.
        assertTrue("the identity inputs did not show", driver.idleUntil(() -> {
            View enter = page.findViewById(R.id.layout_mid_enter);
            return enter != null && enter.isShown();
        }));
        ((EditText) page.findViewById(R.id.et_user_name)).setText("Lin Wei");
        ((EditText) page.findViewById(R.id.et_cert_no)).setText("11010519491231002X");
        ((CheckBox) page.findViewById(R.id.verify_allow)).setChecked(true);
        // With the agreement ticked and an 18-character ID number, the click passes the page's
        // checks and opens face detection.
        page.findViewById(R.id.verify_btn).performClick();
        assertTrue("face detection did not open", driver.idleUntil(() ->
                page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VerifyDetectFaceFragment));

        // recreate destroys the activity and builds a new instance from saved state, so the
        // fragment is looked up on the returned instance, not on the old page.
        TocIdentifyVerifyActivity turned = screen.recreate().get();
        // Runs pending main-looper work, such as restored fragment transactions, before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = turned.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue("the recreated screen shows " + shown, shown instanceof VerifyDetectFaceFragment);
    }
}
