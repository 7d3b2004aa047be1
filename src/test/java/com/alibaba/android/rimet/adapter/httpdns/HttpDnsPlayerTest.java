package com.alibaba.android.rimet.adapter.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.calteno.httpdns.model.DnsBean;
import com.calteno.httpdns.service.DnsCallbackData;
import com.calteno.httpdns.trace.plugin.PluginManager;
import com.calteno.httpdns.trace.plugin.networkadapter.DnsNetworkAdapter;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The start's "httpdns" task (HttpDnsManager) switches HTTP DNS on from the server's
 * "httpdns_config"; the addresses the HTTP DNS service gives for the configured hosts are handed by
 * the app (HttpDnsUsage) to the video player's resolver for ports 80 and 443. The HTTP DNS service
 * is a host: here an answerer in the test, put in place of the network transport of the DNS
 * library (the HTTPS transport itself is HttpDnsTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsPlayerTest {

    private static final String VIDEO_HOST = "video.news.example";

    private AppDriver driver;
    private final Map<String, String> records = new ConcurrentHashMap<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // a normal permission: the system grants it at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // the key the app checks the server's signed config with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        PluginManager.setService(DnsNetworkAdapter.class, (DnsNetworkAdapter) this::answer);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The HTTP DNS answer for a configured host is pinned in the player's resolver
    @Test
    public void resolvedHostsReachThePlayer() {
        records.put(VIDEO_HOST, "10.68.0.7");
        Map<String, Object> config = Map.of("isDnsOpen", "1", "isPreloadEnable", "1", "isPlayerEnable", "1",
                "ttl", 600, "preloadLength", 2, "badHostLimit", 3, "serviceErrorLimit", 2, "retryTime", 300,
                "hosts", Arrays.asList(VIDEO_HOST), "probeHost", Collections.singletonList(VIDEO_HOST));
        for (Map.Entry<String, Object> e : config.entrySet()) {
            AguaServices.publish("httpdns_config", e.getKey(), e.getValue());
        }
        LwpServer.addUser("13600000068", "secret68", "Dina");
        assertNotNull("not logged in", driver.logInToHome("13600000068", "secret68"));

        assertTrue("the player did not get the HTTP DNS address", driver.idleUntil(
                () -> "10.68.0.7".equals(AliPlayerGlobalSettings.getDNSResolve(VIDEO_HOST + ":443"))));
        assertEquals("10.68.0.7", AliPlayerGlobalSettings.getDNSResolve(VIDEO_HOST + ":80"));
    }

    /** The HTTP DNS service: the records the test set, for the hosts asked. */
    private DnsCallbackData answer(List<String> hosts, long forceTtl) {
        DnsCallbackData data = new DnsCallbackData();
        data.mResCode = 200;
        long expires = System.nanoTime() + (forceTtl > 0 ? forceTtl : 600) * 1000000000L;
        for (String host : hosts) {
            String ip = records.get(host);
            if (ip != null) {
                DnsBean bean = new DnsBean(host, expires, 0);
                // the library trims the list in place
                bean.setIps(new ArrayList<>(Collections.singletonList(ip)));
                data.mDnsBeans.add(bean);
            }
        }
        data.mSucceed = !data.mDnsBeans.isEmpty();
        return data;
    }
}
