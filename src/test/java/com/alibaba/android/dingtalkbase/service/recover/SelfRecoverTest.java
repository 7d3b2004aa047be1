package com.alibaba.android.dingtalkbase.service.recover;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.agua.util.AguaSharedPreferences;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * With the server's "crash_avoid_v3" config (delivered in an earlier session and kept in
 * the app's config store, which the start reads before anyone signs in), the start's
 * "kill_and_recover_self" task runs the recover service; when the user leaves the app in the
 * background for longer than the served gap, the process ends itself so that it starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfRecoverTest {

    private static final AtomicBoolean exitRequested = new AtomicBoolean();

    private AppDriver driver;
    private SecurityManager previous;

    @Before
    @SuppressWarnings("removal")
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        previous = System.getSecurityManager();
        // System.exit becomes a recorded request
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitRequested.set(true);
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        System.setSecurityManager(previous);
        driver.stop();
    }

    // Left in the background past the served gap, the process ends itself
    @Test
    public void longBackgroundEndsTheProcess() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // what the last session's config update stored (the start reads it before any fetch)
        AguaSharedPreferences.initCommon(app);
        AguaSharedPreferences.commonConfig().edit().putString(RecoverConfig.NS_V2,
                "{\"enable\":true,\"enable_fun\":true,\"mode\":\"1\",\"background_running_time_gap_hour\":0.0005,"
                        + "\"background_check_interval\":500,\"kill_gap_hour\":24}").commit();

        Activity page = driver.openSignIn();
        assertNotNull("the app did not open", page);
        // the recover service runs: it notes when the app was launched
        assertTrue("the recover service did not run", driver.idleUntil(() ->
                app.getSharedPreferences("dd_recover_env", 0).getLong("launch_time", 0) > 0));
        assertTrue("the process ended while in front", !exitRequested.get());

        // the user leaves the app; it stays in the background past the served gap (1.8 s) until
        // the half-hourly background check
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        for (Activity shown : new ArrayList<>(AppLifeCycleMonitor.getActivityStack())) {
            inst.callActivityOnPause(shown);
            inst.callActivityOnStop(shown);
        }
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        boolean exited = false;
        for (int i = 0; i < 3 && !exited; i++) {
            exited = driver.idleUntil(exitRequested::get);
        }
        assertTrue("the process did not end itself", exited);
    }
}
