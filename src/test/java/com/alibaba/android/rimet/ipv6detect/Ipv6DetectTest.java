package com.alibaba.android.rimet.ipv6detect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceLogs;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceValue;
import com.calteno.open.c_api.Ipv6Utils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.time.Duration;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.AguaServices;
import standin.server.GatewayServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The IPv6 probe (started as the "ipv6_detect" init task) takes the served probe list,
 * resolves each domain, connects to it and reports the result to the statistics (Seer monitor).
 * The local IPv6 address comes from the app's native network library (c-plugin, a host): its
 * stand-in here reads the machine's interfaces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ipv6DetectTest.NativeIpv6.class)
public class Ipv6DetectTest {

    /** Stand-in for the native library c-plugin (a host): the first non-loopback IPv6 address and its type. */
    @Implements(Ipv6Utils.class)
    public static class NativeIpv6 {
        @Implementation
        protected static String getLocalIpv6() {
            Inet6Address a = local();
            return a == null ? null : a.getHostAddress();
        }

        @Implementation
        protected static int getLocalIpv6Type() {
            Inet6Address a = local();
            if (a == null) {
                return Ipv6Utils.IPV6_TYPE_NONE;
            }
            return a.isLinkLocalAddress() ? Ipv6Utils.IPV6_TYPE_LINK_LOCAL : a.isSiteLocalAddress() ? Ipv6Utils.IPV6_TYPE_SITE_LOCAL
                    : (a.getAddress()[0] & 0xfe) == 0xfc ? Ipv6Utils.IPV6_TYPE_UNIQUE_LOCAL : Ipv6Utils.IPV6_TYPE_GLOBAL_UNICAST;
        }

        private static Inet6Address local() {
            try {
                for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress a : Collections.list(n.getInetAddresses())) {
                        if (a instanceof Inet6Address && !a.isLoopbackAddress()) {
                            return (Inet6Address) a;
                        }
                    }
                }
            } catch (SocketException e) {
                return null;
            }
            return null;
        }
    }

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A served probe target is resolved and connected to; the result reaches the server
    @Test
    public void servedTargetIsProbedAndReported() throws Exception {
        try (ServerSocket target = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Map<String, Object> monitor = new LinkedHashMap<>();
            monitor.put("sample", 1);
            monitor.put("offline_enable", false);
            monitor.put("store_timer", 10000);
            monitor.put("upload_timer", 10000);
            monitor.put("memory_logs", 1);
            AguaServices.publish("SEER_CONFIG", "monitor", monitor);
            AguaServices.publish("ipv6_detect_settings", "sample_config", "{\"default\":1.0}");
            AguaServices.publish("ipv6_detect_settings", "connect_timeout_s", 5);
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("port", target.getLocalPort());
            AguaServices.publish("ipv6_detect_tasks", "localhost", task);
            long uid = LwpServer.addUser("13900000069", "secret1", "Probe");
            assertNotNull("not logged in", driver.logInToHome("13900000069", "secret1"));
            assertTrue("the probe list was not fetched", driver.idleUntil(() ->
                    AguaEntry.getInstance().getValue("ipv6_detect_tasks", "").contains("localhost")));

            // a probe cycle runs at start and then each hour (a cycle before the list arrived
            // found nothing to probe): an hour later the served target is probed
            ShadowSystemClock.advanceBy(Duration.ofHours(1));
            boolean reported = false;
            for (int i = 0; i < 3 && !reported; i++) {
                reported = driver.idleUntil(() -> reported(uid));
            }
            assertTrue("the probe result did not reach the server", reported);
        }
    }

    private static boolean reported(long uid) {
        List<PerformanceLogs> batches = GatewayServices.performanceLogs(uid, "task_result");
        for (PerformanceLogs batch : batches) {
            for (int i = 0; "st_ipv6_detection".equals(batch.module) && batch.values != null && i < batch.values.size(); i++) {
                PerformanceValue value = batch.values.get(i);
                if (value.dim != null && value.dim.contains("\"domain\":\"localhost\"")
                        && value.dim.contains("\"dns_correct\":\"1\"") && value.dim.contains("\"conn_v4_succ\":\"1\"")) {
                    return true;
                }
            }
        }
        return false;
    }
}
