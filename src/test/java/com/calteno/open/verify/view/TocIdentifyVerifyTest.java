package com.calteno.open.verify.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.verify.R;
import com.calteno.open.verify.view.verify.VerifyDetectFaceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;

/**
 * real-name verify screen (opened by class: nothing in the tree opens it): the page asks the
 * server whether the user is certified; an uncertified user enters name and ID number, which the
 * page checks before it moves on to face detection (the face engine is a host: its stand-in has
 * no engine, so no face is captured there).
 */
@RunWith(RobolectricTestRunner.class)
public class TocIdentifyVerifyTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Verify screen: an uncertified user's name and ID number are checked, then face detection opens
    // Verify screen -> certified? asked of the server -> name and ID number checked -> face detection (host)
    @Test
    public void uncertifiedUserEntersIdentityThenFaceDetection() {
        LwpServer.addUser("13900004301", "secret1", "Lin");
        HomeActivity home = driver.logInToHome("13900004301", "secret1");
        assertNotNull("not logged in", home);

        TocIdentifyVerifyActivity page = driver.open(TocIdentifyVerifyActivity.class,
                new Intent(home, TocIdentifyVerifyActivity.class));
        assertTrue("the identity inputs did not show", driver.idleUntil(() -> {
            View enter = page.findViewById(R.id.layout_mid_enter);
            return enter != null && enter.isShown();
        }));

        ((EditText) page.findViewById(R.id.et_user_name)).setText("Lin Wei");
        ((EditText) page.findViewById(R.id.et_cert_no)).setText("1101051949123100");
        page.findViewById(R.id.verify_btn).performClick();
        assertEquals(page.getString(R.string.st_verify_agreement_allow_tip), ShadowToast.getTextOfLatestToast());

        ((CheckBox) page.findViewById(R.id.verify_allow)).setChecked(true);
        page.findViewById(R.id.verify_btn).performClick();
        assertEquals(page.getString(R.string.st_verify_input_format_cert_no), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.et_cert_no)).setText("11010519491231002X");
        page.findViewById(R.id.verify_btn).performClick();
        assertTrue("face detection did not open", driver.idleUntil(() -> {
            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof VerifyDetectFaceFragment;
        }));
    }
}
