package com.calteno.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.rimet.sceneknife.interceptor.UserPerceptionInterceptor;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.bean.Signal;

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
 * The server pushes signal 10001 (clear one preference); the app's own signal unit removes
 * that key from the named preferences file and reports it. 10001 is on the user-perception
 * interceptor's pass list (it may run even while a call or a live stream goes on); exit (10002)
 * and clear-files (10003) are not.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalClearPrefsTest {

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
    public void clearPrefsSignalRemovesTheKey() {
        long uid = LwpServer.addUser("13900000780", "secret1", "Ops");
        assertNotNull("not logged in", driver.logInToHome("13900000780", "secret1"));
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("signal_prefs", Context.MODE_PRIVATE);
        sp.edit().putString("broken_key", "v").putString("kept_key", "k").commit();

        String task = OpsServices.sendSignal(uid, "10001",
                "{\"sharedPreferenceName\":\"signal_prefs\",\"sharedPreferenceKey\":\"broken_key\"}");
        assertTrue("the key was kept", driver.idleUntil(() -> !sp.contains("broken_key")));
        assertEquals("k", sp.getString("kept_key", null));
        assertTrue("no result reported", driver.idleUntil(() -> OpsServices.reportedStatuses(task).contains("execute_ok")));
        assertEquals(Arrays.asList("receive_ack", "execute_ok"), OpsServices.reportedStatuses(task));

        Signal clear = new Signal();
        clear.setCode("10001");
        Signal clearFiles = new Signal();
        clearFiles.setCode("10003");
        assertFalse(UserPerceptionInterceptor.isInterceptSign(clear));
        assertTrue(UserPerceptionInterceptor.isInterceptSign(clearFiles));
    }
}
