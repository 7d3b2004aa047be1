package com.alibaba.android.rimet.biz.common.fd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.bee.impl.DBAdapter;
import com.alibaba.wukong.im.context.IMContext;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The start's "crash_handler" task follows the server's "crash_handler" config; with the
 * database clean-up on, the FD leak service (started when the user comes back to the app) closes
 * the databases the app has held open without use for longer than the served gap, and keeps the
 * IM database.
 */
@RunWith(RobolectricTestRunner.class)
public class DbLeakCleanTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Served db clean-up closes the databases left unused past the gap, not the IM one
    @Test
    public void unusedDatabasesAreClosed() {
        AguaServices.publish("crash_handler", "enable_db_clean", true);
        AguaServices.publish("crash_handler", "enable_java_cache_db_clean", true);
        AguaServices.publish("crash_handler", "db_close_gap", 5000);
        String userDb = LwpServer.addUser("13600001120", "secret120", "Fd") + ".db";
        Activity home = driver.logInToHome("13600001120", "secret120");
        assertNotNull("not logged in", home);
        assertTrue("the server's config was not taken up",
                driver.idleUntil(() -> FDLeakService.DB_CHECK_CLOSE == 5000 && FDLeakService.ENABLE));
        String imDb = IMContext.getInstance().getDatabase();
        assertTrue("the user's database is not open", DBAdapter.getDbPool().containsKey(userDb));

        // the user leaves the app and comes back to it
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        for (Activity page : AppLifeCycleMonitor.getActivityStack()) {
            inst.callActivityOnStop(page);
        }
        inst.callActivityOnRestart(home);
        inst.callActivityOnStart(home);
        inst.callActivityOnResume(home);
        assertTrue("the unused user database was not closed: " + DBAdapter.getDbPool().keySet(),
                driver.idleUntil(() -> !DBAdapter.getDbPool().containsKey(userDb)));
        assertTrue("the IM database was closed", DBAdapter.getDbPool().containsKey(imDb));
        assertTrue("the white-listed statistics database was closed", DBAdapter.getDbPool().containsKey("seer_db"));
    }
}
