package com.alibaba.android.teleconf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.activities.TeleConfCallingActivity;
import com.alibaba.android.teleconf.activities.TeleConfDirectCallActivity;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.LwpServer;
import unnamed.AVCallManagerImpl;
import unnamed.AVEngineManager;

/**
 * The VoIP call's notification action (VoIPCallActionReceiver, declared in the manifest; the
 * notification that carries it is not in this version, so the test sends its broadcast): the
 * waiting page keeps the call's peer when the user leaves it for another screen of the app while
 * the call rings; nobody answers and the call ends; the action calls that peer again through the
 * VoIP call check.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallBackTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The notification's call-back (VoIPCallActionReceiver)
    @Test
    public void theNotificationActionCallsThePeerAgain() {
        LwpServer.addUser("13600053011", "secret1", "Hana");
        long bob = LwpServer.addUser("13600053012", "secret1", "Bob");
        HomeActivity home = driver.logInToHome("13600053011", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // the user's call link (/page/directCreateCall, type 1: a VoIP call) places the call
        MainModuleInterface.getInstance().navigateFromUrlInternally(home,
                Uri.parse("dingtalk://dingtalkclient/page/directCreateCall?type=1&targetUid=" + bob), null);
        assertNotNull("the call link page did not open", driver.open(TeleConfDirectCallActivity.class,
                driver.waitForActivity(TeleConfDirectCallActivity.class)));
        Intent open = driver.waitForActivity(TeleConfWaitingActivity.class);
        assertNotNull("the waiting page was not started", open);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<TeleConfWaitingActivity> page = AppDriver.controller(TeleConfWaitingActivity.class, open).setup();
        AVCallManagerImpl engine = AVEngineManager.getManager(AVCallManagerImpl.class);
        assertTrue("no call placed", driver.idleUntil(() -> engine.getSession(String.valueOf(bob)) != null));
        // the user goes to another screen of the app while the call rings: the page stops
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), "com.alibaba.android.rimet.biz.home.activity.HomeActivity");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // nobody answers: the engine ends the call after a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("the call still runs", driver.idleUntil(() -> engine.getSession(String.valueOf(bob)) == null));

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(RuntimeEnvironment.getApplication(), VoIPCallActionReceiver.class));
        Intent check = driver.waitForActivity(TeleConfCallingActivity.class);
        assertNotNull("the call check did not open", check);
        ArrayList<UserIdentityObject> callees = check.getParcelableArrayListExtra("choose_user_identities");
        assertEquals(bob, callees.get(0).uid);
    }
}
