package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;
import unnamed.R;

/**
 * The older video conference screen (opened by its class: nothing in this version opens it),
 * started by its caller with the people chosen: the video conference is created on the server with
 * them, the screen runs it; the user turns the mic and the camera off, and the screen shows both;
 * hanging up (the host confirms) ends it on the server and closes the screen. (The video and the
 * voice are the RTC engine's and the camera's, hosts.)
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConferenceControlsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static UserIdentityObject person(long uid, String nick) {
        UserIdentityObject user = new UserIdentityObject();
        user.uid = uid;
        user.nick = nick;
        return user;
    }

    // Video in-call controls (mic and camera) on the video conference screen
    @Test
    public void theCallerTurnsMicAndCameraOffAndHangsUp() {
        long me = LwpServer.addUser("13600051101", "secret1", "Hana");
        long bob = LwpServer.addUser("13600051102", "secret1", "Bob");
        long carol = LwpServer.addUser("13600051103", "secret1", "Carol");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertNotNull("not logged in", driver.logInToHome("13600051101", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVideoPowerfulConfActivity.class);
        open.putExtra("message", "conf_caller");
        open.putExtra("conf_video_to_user_type", 1);
        open.putParcelableArrayListExtra("choose_user_identities",
                new ArrayList<>(Arrays.asList(person(me, "Hana"), person(bob, "Bob"), person(carol, "Carol"))));
        TeleVideoPowerfulConfActivity page = driver.open(TeleVideoPowerfulConfActivity.class, open);
        assertNotNull("the conference screen did not open", page);

        assertTrue("no conference on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String call = TeleConfMoreServices.callsBy(me).get(0);
        assertFalse(TeleConfMoreServices.isVoice(call));
        assertEquals(Arrays.asList(me, bob, carol), new ArrayList<>(TeleConfMoreServices.members(call).keySet()));
        // the screen runs the conference: a window a member, the caller's own first
        List<TeleVideoUserWindowObject> windows = page.presenter.getWindowObjects();
        assertEquals(3, windows.size());
        assertEquals(me, windows.get(0).member.getUser().uid);
        // the mic answers once the conference is ready (the engine, a host, never says so: the
        // screen's own 2 s fallback)
        long started = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - started >= 2500);

        page.findViewById(R.id.voip_control_btn_left_icon_bg).performClick();
        assertTrue(page.presenter.isMicMuted());
        assertTrue(windows.get(0).member.isMicMuted());
        TextView micStatus = page.findViewById(R.id.conf_mic_status_show);
        assertEquals(View.VISIBLE, micStatus.getVisibility());
        assertTrue(String.valueOf(micStatus.getText()),
                micStatus.getText().toString().contains(page.getString(R.string.st_conf_txt_enter_mute_mode)));

        View cameraSwitch = page.findViewById(R.id.conf_camera_switch);
        page.findViewById(R.id.voip_control_btn_right_icon_bg).performClick();
        assertFalse(page.presenter.isCameraEnabled());
        assertTrue(windows.get(0).member.isCameraMuted());
        assertEquals(View.GONE, cameraSwitch.getVisibility());

        // the host hangs up: asked first, then the conference ends on the server
        page.findViewById(R.id.voip_control_btn_middle_icon_bg).performClick();
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("not ended on the server", driver.idleUntil(() -> TeleConfMoreServices.isEnded(call)));
        assertTrue(TeleConfMoreServices.controls(call).toString(), TeleConfMoreServices.controls(call).contains(me + ":4:[]"));
        assertTrue("the screen stayed", driver.idleUntil(page::isFinishing));
    }
}
