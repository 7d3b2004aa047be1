package com.alibaba.android.dingtalkbase.safemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import standin.server.LwpServer;

/**
 * Crashes soon after a start are counted; after three such crashes the next start enters
 * safe mode and wipes the app's data, and a run that stays up 30 s clears the count.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {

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
    public void threeQuickCrashesWipeDataOnNextStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // a new process starts with no crash handler of its own
        Thread.UncaughtExceptionHandler processDefault = Thread.getDefaultUncaughtExceptionHandler();
        long uid = LwpServer.addUser("13700000000", "secret1", "Eve");
        assertNotNull("not logged in", driver.logInToHome("13700000000", "secret1"));
        File userDb = app.getDatabasePath(uid + ".db");
        assertTrue("no user data", userDb.exists());

        SharedPreferences counts = app.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE);
        for (int i = 0; i < 3; i++) {
            crash();
        }
        assertTrue("the crashes were not counted", counts.getInt("launch_crash_count", 0) >= 3);

        // the next start of the process
        Thread.setDefaultUncaughtExceptionHandler(processDefault);
        SafeModeManager.onStart(app);
        assertFalse("safe mode kept the user's data", userDb.exists());
        assertFalse(new File(app.getFilesDir(), "delete_doing").exists());

        // a crash soon after this start counts; a run that stays up 30 s clears it
        crash();
        assertEquals(1, counts.getInt("launch_crash_count", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0, counts.getInt("launch_crash_count", -1));
        assertFalse(SafeModeManager.isForegroundCrashOver(app));
    }

    private static void crash() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash at start");
        });
        thread.start();
        thread.join();
    }
}
