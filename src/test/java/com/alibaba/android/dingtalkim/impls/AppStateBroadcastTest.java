/*
 * Checks three local broadcasts tied to the app's screen state. setUp registers one receiver for
 * all three actions and records the home-resumed action with its boolean extra appended. The test
 * steps splash, sign-in and home through their own activity controllers and waits for
 * "home.resumed=true" once home is set up. It then stops all three and waits for the background
 * action, and finally restarts and resumes home and waits for the foreground action.
 */
package com.alibaba.android.dingtalkim.impls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;
import standin.server.ShellServices;

/** The IM part re-broadcasts the app's state (home shown, background, foreground) locally. */
@RunWith(RobolectricTestRunner.class)
public class AppStateBroadcastTest {

    private AppDriver driver;
    private Application app;
    /**
     * Copy-on-write, so the receiver can append while the wait conditions and failure messages
     * iterate the list without a concurrent modification error.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        IntentFilter filter = new IntentFilter("com.alibaba.android.rimet.background");
        filter.addAction("com.alibaba.android.rimet.foreground");
        filter.addAction("com.alibaba.android.rimet.home.resumed");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The resumed action is recorded with its extra, e.g.
                // "com.alibaba.android.rimet.home.resumed=true"; the other two actions are
                // recorded bare.
                heard.add(action.endsWith("resumed") ? action + "=" + intent.getBooleanExtra("intent_key_im_home_resumed", false) : action);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Home shown -> "home resumed"; every screen stopped -> "background"; home back -> "foreground"
    @Test
    public void appStateIsBroadcastLocally() {
        LwpServer.addUser("13700000422", "secret1", "Alice");
        // Activities are built from controllers so the test keeps a handle on each one and can
        // step its lifecycle later.
        ActivityController<SplashActivity> splash = AppDriver.controller(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        Intent next = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("no sign-in page", next);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<SignUpWithPwdActivity> signIn = AppDriver.controller(SignUpWithPwdActivity.class, next).setup();
        // Logs in through the sign-in page the test built; the home intent that sign-in starts is
        // captured next.
        driver.logIn(signIn.get(), "13700000422", "secret1");
        Intent homeIntent = driver.waitForActivity(HomeActivity.class);
        assertNotNull("not logged in", homeIntent);
        ActivityController<HomeActivity> home = AppDriver.controller(HomeActivity.class, homeIntent).setup();
        assertTrue("no home-resumed broadcast: " + heard,
                driver.idleUntil(() -> heard.contains("com.alibaba.android.rimet.home.resumed=true")));

        // Cleared so the waits below see only broadcasts sent after this point.
        heard.clear();
        // All three activities were started through setup(), so each one is paused and stopped,
        // leaving no screen running.
        home.pause().stop();
        signIn.pause().stop();
        splash.pause().stop();
        assertTrue("no background broadcast: " + heard,
                driver.idleUntil(() -> heard.contains("com.alibaba.android.rimet.background")));

        // Home is brought back from stopped, and the foreground action is awaited after that.
        home.restart().resume();
        assertTrue("no foreground broadcast: " + heard,
                driver.idleUntil(() -> heard.contains("com.alibaba.android.rimet.foreground")));
    }
}
