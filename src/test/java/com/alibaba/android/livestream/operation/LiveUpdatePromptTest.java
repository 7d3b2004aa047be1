/*
 * Drives the app from login to the anchor page of a group live, where the server has been told to
 * refuse the start with a newer-client notice. It then checks three things: the start request the
 * server recorded, the anchor page finishing, and the prompt dialog showing the notice. The server
 * state and permissions are set before login, so the logged-in client meets them from its first
 * request. A fresh AppDriver is built before the test and stopped after it. texts reads every
 * TextView under a view, so the dialog's message can be matched without knowing its layout.
 */
package com.alibaba.android.livestream.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.android.livestream.ui.activity.AnchorActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.LiveServices;
import standin.server.LwpServer;

/**
 * A group live whose start the server refuses because the client is too old (code 400169): the
 * anchor page closes and the update prompt shows the server's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatePromptTest {

    /**
     * Created in setUp and stopped in tearDown; every wait, activity lookup and page open in the
     * test goes through it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Live update prompt
    @Test
    public void aLiveThatNeedsANewerClientPromptsTheUpdate() {
        long me = LwpServer.addUser("13600054301", "secret1", "Hana");
        LiveServices.requireNewerClient("g-43-1", "Lives in this group need version 9.0");
        // Granting camera and microphone here lets the camera and microphone checks on the way to
        // the live page pass without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600054301", "secret1");
        assertNotNull("not logged in", home);

        // where the live checks (camera, microphone, certification) lead: the group live page
        LiveNavigator.nav2CreateLiveStreamingActivity(home, "g-43-1", false);
        // The Intent the app tried to start is awaited first; open then builds the page from that
        // Intent, and a null here means the navigation never reached the live page.
        Intent open = driver.waitForActivity(AnchorActivity.class);
        assertNotNull("the live page did not open", open);
        AnchorActivity page = driver.open(AnchorActivity.class, open);
        ((EditText) page.findViewById(R.id.et_title)).setText("Weekly review");
        // the create button drops taps in its first moments (a double-tap guard)
        long shown = SystemClock.elapsedRealtime();
        // Waits until at least 1000 ms of the clock have passed since shown, so the click below is
        // not dropped by the button's guard.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 1000);
        page.findViewById(R.id.create_live).performClick();

        assertTrue("no permission check", driver.idleUntil(() -> !LiveServices.checks().isEmpty()));
        // A check is recorded as userId:group:title; with a user id of 7 the expected entry would
        // read 7:g-43-1:Weekly review, and exactly one entry is allowed.
        assertEquals(Collections.singletonList(me + ":g-43-1:Weekly review"), LiveServices.checks());
        // isFinishing turns true once the activity has called finish(), which is how the refused
        // start shows on the anchor side.
        assertTrue("the live page stayed", driver.idleUntil(page::isFinishing));
        // getLatestDialog is null until some dialog has been shown, so it is checked before its
        // decor view is searched for a TextView holding the notice.
        assertTrue("no update prompt", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Lives in this group need version 9.0")));
    }

    /**
     * Collects the text of v and then of its descendants, depth first in child order; a view that
     * is neither a TextView nor a ViewGroup adds nothing, and a null text is added as the string
     * null.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
