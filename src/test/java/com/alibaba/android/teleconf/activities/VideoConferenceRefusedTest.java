/*
 * Opens the older video conference screen as caller with a single callee whose uid this test never
 * registers with LwpServer.addUser. It then waits for the screen's alert whose message is the
 * join-failed string, presses the negative button, and expects the screen to finish. No call may
 * be recorded for the user on the server.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;
import unnamed.R;

/**
 * The older video conference screen, when the server refuses the conference (a callee it does not
 * know): the screen offers a retry; the user cancels and the screen closes, with no conference
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConferenceRefusedTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Error path: the conference is refused on the server
    @Test
    public void aRefusedConferenceOffersARetryAndCloses() {
        long me = LwpServer.addUser("13600051111", "secret1", "Hana");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertNotNull("not logged in", driver.logInToHome("13600051111", "secret1"));

        // Built by hand rather than from an addUser result, so the server has no account for this
        // uid.
        UserIdentityObject stranger = new UserIdentityObject();
        stranger.uid = 987654321L;
        stranger.nick = "Nobody";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVideoPowerfulConfActivity.class);
        open.putExtra("message", "conf_caller");
        open.putExtra("conf_video_to_user_type", 1);
        open.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(Arrays.asList(stranger)));
        TeleVideoPowerfulConfActivity page = driver.open(TeleVideoPowerfulConfActivity.class, open);
        assertNotNull("the conference screen did not open", page);

        // Read from the page's own resources, so the match below holds whatever the locale's text
        // is.
        String failed = page.getString(R.string.dt_conf_video_member_status_join_failed);
        // All three parts are needed: a showing AlertDialog alone could be some other prompt, so
        // the message must equal the join-failed text.
        assertTrue("no retry offered", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && failed.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("the screen stayed", driver.idleUntil(page::isFinishing));
        // An empty list shows the refused request left no call recorded for this user.
        assertTrue(TeleConfMoreServices.callsBy(me).isEmpty());
    }
}
