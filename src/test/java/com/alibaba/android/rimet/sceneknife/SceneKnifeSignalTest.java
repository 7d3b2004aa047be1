/*
 * Sends one signal with code CLEAR_LIKE_RESOURCE_CACHE and null params to a logged-in user, then
 * checks two effects: the global "clear_like_resource_cache" preference turning true, and the
 * task's status reports. The preference is checked to be false first, so a true value afterward
 * comes from this signal. sendSignal returns the task id that the report lookups use.
 */
package com.alibaba.android.rimet.sceneknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.model.STSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.server.LwpServer;
import standin.server.OpsServices;

/**
 * The server pushes a remote repair signal over the long connection; the app acknowledges
 * it, carries out the action its code names (13003: mark the like-resource cache for clearing)
 * and reports the result.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneKnifeSignalTest {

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
    public void pushedSignalRunsAndIsReported() {
        long uid = LwpServer.addUser("13900000122", "secret1", "Ops");
        assertNotNull("not logged in", driver.logInToHome("13900000122", "secret1"));
        assertFalse(STSharedPreferences.getGlobalSP().getBoolean("clear_like_resource_cache", false));

        String task = OpsServices.sendSignal(uid, SignalCode.CLEAR_LIKE_RESOURCE_CACHE, null);
        assertTrue("the action did not run",
                driver.idleUntil(() -> STSharedPreferences.getGlobalSP().getBoolean("clear_like_resource_cache", false)));
        // Waits for "execute_ok" to be reported, then requires exactly "receive_ack" followed by
        // "execute_ok", with nothing else.
        assertTrue("no result reported", driver.idleUntil(() -> OpsServices.reportedStatuses(task).contains("execute_ok")));
        assertEquals(Arrays.asList("receive_ack", "execute_ok"), OpsServices.reportedStatuses(task));
        // Index 1 is the "execute_ok" report, whose params carry back the signal code that was
        // run.
        assertEquals(SignalCode.CLEAR_LIKE_RESOURCE_CACHE, OpsServices.reports(task).get(1).params.get("signal_code"));
    }
}
