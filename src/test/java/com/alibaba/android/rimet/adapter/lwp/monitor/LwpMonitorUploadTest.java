/*
 * Publishes a monitor config under "SEER_CONFIG", logs in and waits until the app holds it. It
 * then stops the long-connection server, waits for the client to see the drop, restarts the server
 * on the same port and waits for the reconnect. Finally it polls the gateway's uploaded
 * performance logs for a successful "connect" point and a "reg" point with URI "/reg" and response
 * code 200. measured scans each "net_lwp" batch for a dimension string containing the wanted
 * fragment.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceLogs;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceValue;
import com.alibaba.wukong.WKManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.AguaServices;
import standin.server.GatewayServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * With monitoring turned on by the server's statistics config, the long connection's monitor
 * listeners (ConnectMonitorListener, LWPNetworkStaticsListener) measure a reconnect and the
 * requests that follow, and the app's statistics upload them as "net_lwp" points.
 */
@RunWith(RobolectricTestRunner.class)
public class LwpMonitorUploadTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The key below is stored before login so the statistics config fetched from the server
        // can be checked.
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A reconnect and the re-registration that follows reach the server as connect and per-URI stats
    @Test
    public void reconnectIsMeasuredAndUploaded() throws Exception {
        // A LinkedHashMap keeps the keys in insertion order in the published value.
        Map<String, Object> monitor = new LinkedHashMap<>();
        monitor.put("sample", 1);
        monitor.put("offline_enable", false);
        monitor.put("store_timer", 10000);
        monitor.put("upload_timer", 10000);
        monitor.put("memory_logs", 10);
        AguaServices.publish("SEER_CONFIG", "monitor", monitor);
        long uid = LwpServer.addUser("13600000067", "secret67", "Mon");
        assertNotNull("not logged in", driver.logInToHome("13600000067", "secret67"));
        // The fetched value is checked as a raw string for "sample", enough to know the monitor
        // config arrived.
        assertTrue("the statistics config was not fetched",
                driver.idleUntil(() -> AguaEntry.getInstance().getValue("SEER_CONFIG", "").contains("sample")));

        // the connection drops and comes back
        LwpServer.stop();
        // Waiting for the client to see the drop makes the connection that follows a real
        // reconnect.
        assertTrue(driver.idleUntil(() -> !WKManager.isConnected()));
        String address = System.getProperty("lwp.server", "127.0.0.1:40000");
        LwpServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        // Both sides must agree: the server sees the user online and the client reports connected.
        assertTrue("no reconnect", driver.idleUntil(() -> LwpServer.isOnline(uid) && WKManager.isConnected()));

        boolean uploaded = false;
        // Up to three waits in a row, and the loop stops at the first that succeeds, giving a
        // timed upload more time to arrive.
        for (int i = 0; i < 3 && !uploaded; i++) {
            uploaded = driver.idleUntil(() -> measured(uid, "connect", "\"is_success\":\"1\"")
                    && measured(uid, "reg", "\"uri\":\"/reg\"") && measured(uid, "reg", "\"response_code\":\"200\""));
        }
        assertTrue("the connect and request stats did not reach the server", uploaded);
    }

    /**
     * Returns true as soon as any value's dim contains the fragment, for example
     * "\"is_success\":\"1\""; returns false when no batch or value matches.
     */
    private static boolean measured(long uid, String point, String dimension) {
        for (PerformanceLogs batch : GatewayServices.performanceLogs(uid, point)) {
            // The module and null checks sit in the loop condition, so a batch of another module
            // or with no values runs zero iterations.
            for (int i = 0; "net_lwp".equals(batch.module) && batch.values != null && i < batch.values.size(); i++) {
                PerformanceValue value = batch.values.get(i);
                if (value.dim != null && value.dim.contains(dimension)) {
                    return true;
                }
            }
        }
        return false;
    }
}
