package com.alibaba.android.dingtalk.anrcanary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Process;
import android.util.Base64;

import com.alibaba.android.dingtalk.anrcanary.data.ANRType;
import com.alibaba.android.dingtalk.anrcanary.interfaces.ANRTypeCallback;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ProcessExitInfo;
import com.alibaba.android.rimet.start.AppDriver;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

import standin.server.LwpServer;

/**
 * The ANR watcher that the app starts at launch (AnrHandlerTask, ANRCanaryWrapper)
 * when the remote config anr_canary_config, as an earlier launch's fetch left it, enables it. The
 * earlier process (its pid, as the watcher's diagnosis recorded it) showed an ANR dialog and the
 * system lists its exit as an ANR: the watcher's query of exit reasons names it a dialog kill.
 * Then the crash reporter (a host: the test gives its signal, and the system lists this process
 * as not responding) asks the watcher for its dump; the watcher confirms the ANR with the system,
 * records this process's ANR dialog for the next launch and hands the reporter its ANR log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ANRCanaryTest.SystemAnrState.class)
public class ANRCanaryTest {

    /** The system's list of processes in an error state (a host: Robolectric gives none). */
    @Implements(ActivityManager.class)
    public static class SystemAnrState extends ShadowActivityManager {
        static volatile List<ActivityManager.ProcessErrorStateInfo> errors;

        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            return errors;
        }
    }

    private static final int EARLIER_PID = 4711;

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // ANR signal -> dump, confirmed by the system -> ANR log; the earlier process's exit reason
    @Test
    public void earlierAnrIsNamedAndANewOneReachesTheReporter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // what the earlier launch left: the config it fetched, and its diagnosis record
        app.getSharedPreferences("5AA4D3EEDD638634FC73A8321603BE71" + Base64.encodeToString("agua_common".getBytes(), Base64.DEFAULT),
                Context.MODE_PRIVATE).edit().putString("anr_canary_config", "{\"enable\":true}").commit();
        app.getSharedPreferences("diagnosis_main", Context.MODE_PRIVATE).edit().putInt("pid", EARLIER_PID)
                .putLong("startTime", now - 600000L).putInt("anr_dialog_pid", EARLIER_PID).commit();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setPid(EARLIER_PID).setProcessName(app.getPackageName()).setReason(ApplicationExitInfo.REASON_ANR)
                .setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                .setDescription("user request after error").setTimestamp(now - 300000L).build());

        LwpServer.addUser("13900004351", "secret1", "Ann");
        assertNotNull("not logged in", driver.logInToHome("13900004351", "secret1"));
        CrashApi crash = CrashApi.getInstance();
        assertNotNull("the crash reporter was not set up", crash);
        assertTrue("the ANR watcher gave the reporter no dump", driver.idleUntil(() -> crash.hasInfoCallback("ANRCanaryInfo:")));

        ANRType[] type = new ANRType[1];
        ANRInfo[] info = new ANRInfo[1];
        Thread query = new Thread(() -> ANRCanary.getInstance().queryANRType(new ANRTypeCallback() {
            @Override
            public void onFind(ANRType t, ANRInfo i) {
                info[0] = i;
                type[0] = t;
            }
        }));
        query.start();
        query.join(20000);
        assertEquals(ANRType.DIALOG_KILL, type[0]);
        assertEquals(EARLIER_PID, ((ProcessExitInfo) info[0]).getExitPid());

        ActivityManager.ProcessErrorStateInfo error = new ActivityManager.ProcessErrorStateInfo();
        error.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        error.pid = Process.myPid();
        error.uid = Process.myUid();
        error.processName = app.getPackageName();
        error.shortMsg = "Input dispatching timed out";
        SystemAnrState.errors = Collections.singletonList(error);
        String dump = crash.collectInfo("ANRCanaryInfo:");
        assertTrue("no dump of the main thread", dump != null && dump.contains("main"));

        assertTrue("no ANR log reached the reporter", driver.idleUntil(() -> {
            for (CustomLogInfo log : crash.customLogs()) {
                if ("anr_canary".equals(log.mLogType) && log.mData.toString().contains("Input dispatching timed out")) {
                    return true;
                }
            }
            return false;
        }));
        assertEquals("the ANR dialog was not recorded for the next launch", Process.myPid(),
                app.getSharedPreferences("diagnosis_main", Context.MODE_PRIVATE).getInt("anr_dialog_pid", -1));
    }
}
