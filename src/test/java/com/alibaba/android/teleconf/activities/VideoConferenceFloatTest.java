/*
 * Drives the older video conference screen through a Robolectric ActivityController rather than
 * driver.open, so the test itself can walk the activity through pause, stop, restart and resume.
 * It logs in with camera, audio and overlay rights, starts the screen as caller for two people,
 * then waits for the call on the server and for the screen's ready fallback. After minimize, it
 * stops the activity and polls the window manager for the float view. Restarting and resuming must
 * remove that view again.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.widget.ConfVideoExtFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;
import unnamed.R;

/**
 * The older video conference screen shrunk to its float window: the minimize button sends the
 * screen to the back and, as it stops, the running conference goes on in a window over other apps;
 * back on the screen, the float window goes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConferenceFloatTest {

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

    /**
     * Scans every view that Robolectric's window manager shadow holds for the application's window
     * service; true as soon as one is a ConfVideoExtFloatView, false when the list is empty or
     * holds none.
     */
    private static boolean floatShown() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v instanceof ConfVideoExtFloatView) {
                return true;
            }
        }
        return false;
    }

    // Float window and return, on the video conference screen
    @Test
    public void theMinimizedConferenceGoesOnInAFloatWindow() {
        long me = LwpServer.addUser("13600051401", "secret1", "Hana");
        long bob = LwpServer.addUser("13600051402", "secret1", "Bob");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the user let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        driver.logInToHome("13600051401", "secret1");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVideoPowerfulConfActivity.class);
        open.putExtra("message", "conf_caller");
        open.putExtra("conf_video_to_user_type", 1);
        open.putParcelableArrayListExtra("choose_user_identities",
                new ArrayList<>(Arrays.asList(person(me, "Hana"), person(bob, "Bob"))));
        // Set before setup(), which runs onCreate through onResume, so the screen's creation
        // already sees it false.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        // setup() takes the activity through create, start, resume and visible, and keeps the
        // controller for the lifecycle steps below.
        ActivityController<TeleVideoPowerfulConfActivity> screen = AppDriver.controller(TeleVideoPowerfulConfActivity.class, open).setup();
        TeleVideoPowerfulConfActivity page = screen.get();
        // idleUntil polls until the server holds exactly one call started by this user.
        assertTrue("no conference on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String call = TeleConfMoreServices.callsBy(me).get(0);
        // running once ready (the engine, a host, never says so: the screen's own 2 s fallback)
        long started = SystemClock.elapsedRealtime();
        // The condition only turns true by elapsed time, so the result is not asserted; 2500 ms
        // clears the screen's 2 s fallback with half a second to spare.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - started >= 2500);

        page.findViewById(R.id.conf_minimize).performClick();
        // Robolectric only records moveTaskToBack and drives no lifecycle for it, so the next line
        // pauses and stops the activity by hand.
        assertTrue("the screen did not go to the back", shadowOf(page).isTaskMovedToBack());
        screen.pause().stop();
        assertTrue("no float window", driver.idleUntil(VideoConferenceFloatTest::floatShown));
        // Checked once, right after the float view shows, so it covers the conference outliving
        // the stop.
        assertFalse("the conference ended", TeleConfMoreServices.isEnded(call));

        // onRestart, onStart and onResume run here, and returning to the screen must take the
        // float window down.
        screen.restart().resume();
        assertTrue("the float window stayed", driver.idleUntil(() -> !floatShown()));
    }
}
