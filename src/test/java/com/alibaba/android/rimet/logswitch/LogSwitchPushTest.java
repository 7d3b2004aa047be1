/*
 * Logs one user in, pushes two log-switch commands and checks each one end to end: the count
 * pushCommand returns, the logger service intent the app starts, the switch extra it carries, and
 * the line the service writes under the "channellog" tag. nextStartedService reads the intent from
 * Robolectric's started-service queue, and logged looks for an exact message in ShadowLog. The
 * second command is pushed only after the first one's log line has been seen. Each test gets a
 * fresh AppDriver, which tearDown stops.
 */
package com.alibaba.android.rimet.logswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.LwpServer;
import standin.server.ShellJobServices;

/**
 * The server pushes a log-switch command naming a process; the app starts that process's
 * logger service with the switch, and the service turns the log on or off.
 */
@RunWith(RobolectricTestRunner.class)
public class LogSwitchPushTest {

    /**
     * Kept as a field because nextStartedService reads this application's shadow service queue.
     */
    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pushedCommandSwitchesTheNamedProcessLog() {
        // The returned uid is what both isOnline and pushCommand are keyed on.
        long uid = LwpServer.addUser("13700000053", "secret1", "Lin");
        assertNotNull("not logged in", driver.logInToHome("13700000053", "secret1"));
        // The command is pushed only once the server sees the user online.
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(uid)));

        // "cmd_open_ut" for process "main" must start MainProcessLoggerService with
        // INTENT_KEY_OPEN_UT_LOG set to LOG_OPEN_VALUE.
        assertEquals(1, ShellJobServices.pushCommand(uid, "cmd_open_ut", "main"));
        Intent open = nextStartedService();
        assertEquals(MainProcessLoggerService.class.getName(), open.getComponent().getClassName());
        assertEquals(LogConst.LOG_OPEN_VALUE, open.getStringExtra(LogConst.INTENT_KEY_OPEN_UT_LOG));
        // The service's effect is seen only through its log line; idleUntil keeps running the app
        // until that line shows up.
        assertTrue("the main process log was not opened", driver.idleUntil(() -> logged("channellog open ut")));

        // The ":tools" process maps to ToolsProcessLoggerService, and closing uses
        // INTENT_KEY_OPEN_ACCS_LOG too, so the extra's value, not its key, carries on or off.
        assertEquals(1, ShellJobServices.pushCommand(uid, "cmd_close_accs", ":tools"));
        Intent close = nextStartedService();
        assertEquals(ToolsProcessLoggerService.class.getName(), close.getComponent().getClassName());
        assertEquals(LogConst.LOG_CLOSE_VALUE, close.getStringExtra(LogConst.INTENT_KEY_OPEN_ACCS_LOG));
        assertTrue("the tools process log was not closed", driver.idleUntil(() -> logged("channellog close accs")));
    }

    /** The next logger service the app asks to start (left for the driver to run). */
    private Intent nextStartedService() {
        // Up to 500 rounds, each idling the main looper and sleeping 20 ms, so about 10 s of sleep
        // before the test fails.
        for (int i = 0; i < 500; i++) {
            Intent started = shadowOf(app).peekNextStartedService();
            // Intents without a component are skipped, since getComponent() would be null.
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().endsWith("LoggerService")) {
                return started;
            }
            // Any other started service ahead of the logger is taken off the queue so the next
            // peek sees what is behind it.
            if (started != null) {
                shadowOf(app).getNextStartedService();
                continue;
            }
            // Nothing queued yet: run pending main-thread work and give background threads 20 ms
            // to act on the push.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no logger service was started");
    }

    private static boolean logged(String text) {
        // Only messages under the "channellog" tag count, and they must equal the text exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("channellog")) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
