package com.alibaba.android.rimet.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.tasks.GatewayCenterTask;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.MediaServices;
import standin.server.ShellServices;

/**
 * With the feedback trace and its back-up switched on, the feedback page's request
 * (Adaptor/BmpUserProblemI/add through internal.lwp.fetch) starts an upload
 * of today's trace; the server refuses it (the user's storage is full), and the back-up callback
 * runs the simple network diagnosis on the configured hosts and hands its "net_diagnosis" log to
 * the crash reporter (a host: its stand-in keeps the log).
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleDiagnosisTest {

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

    @Test
    public void failedFeedbackTraceRunsTheNetworkDiagnosis() throws Exception {
        AguaServices.publish("trace_config", "open_feed_back_trace", true);
        AguaServices.publish("trace_config", "back_up_enable", true);
        AguaServices.publish("net_diagnosis", "dns", List.of("localhost"));
        long uid = LwpServer.addUser("13800000171", "secret1", "Net");
        MediaServices.setQuota(uid, 0);
        HomeActivity home = driver.logInToHome("13800000171", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("config not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("trace_config", "open_feed_back_trace", Boolean.FALSE)));
        TraceUtils.trace("test", "trace", "written before the feedback");
        // the gateway task of the app's next start reads the switch this start fetched
        new GatewayCenterTask().runTask();
        // a phone has been up longer than the upload's one-minute gap; the host's clock starts near zero
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));

        // the feedback page sends the user's problem over the long connection
        PageCalls page = PageCalls.open(driver, home, "https://sheet.app.example/feedback.html");
        page.call("internal.lwp.fetch", new JSONObject()
                .put("uri", "/r/Adaptor/BmpUserProblemI/add").put("body", "[\"the chat list stays empty\"]"));

        assertTrue("no diagnosis log", driver.idleUntil(() -> diagnosis() != null));
        String log = diagnosis().mData.toString();
        assertTrue(log, log.matches("(?s).*localhost: \\[[^\\n]*127\\.0\\.0\\.1[^\\n]*\\]\\n.*"));
        assertTrue(log, log.contains("is_lwp_connected: 1\n"));
        assertTrue(log, log.contains("is_net_connected: 1\n"));
        assertTrue(diagnosis().mUploadNow);
        assertTrue(MediaServices.mediaOf(uid).isEmpty());
    }

    private static CustomLogInfo diagnosis() {
        for (CustomLogInfo info : CrashApi.getInstance().customLogs()) {
            if ("net_diagnosis".equals(info.mLogType)) {
                return info;
            }
        }
        return null;
    }
}
