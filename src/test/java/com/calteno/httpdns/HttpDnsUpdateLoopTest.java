/*
 * Configures the DNS manager with ttl 0 and one supported host, caches an entry for that host
 * timed four seconds from now, starts the update loop and runs the main looper for a simulated
 * minute, then expects the entry to be gone from the cache.
 */
package com.calteno.httpdns;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.helper.DnsEnv;
import com.calteno.httpdns.model.DnsBean;
import com.calteno.httpdns.model.IDnsBean;
import com.calteno.httpdns.option.DnsOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * With the configured ttl 0, the update loop is timed by the ttl of the first cached entry: an entry
 * about to expire is taken for refresh within a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsUpdateLoopTest {

    private static final String HOST = "img.news.example";

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void zeroTtlLoopRefreshesAnEntryAboutToExpire() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // offline: the refresh is not sent anywhere
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The DNS environment gets its context before the option is applied and the loop started.
        DnsEnv.getInstance().setContext(app);
        DnsManager.getInstance().updateOption(DnsOption.init().setEnable(true).setTtl(0)
                .setSupportHosts(new ArrayList<>(Collections.singletonList(HOST))));
        // The second argument is a System.nanoTime value four seconds ahead, inside the one minute
        // the looper is run below.
        DnsBean bean = new DnsBean(HOST, System.nanoTime() + Duration.ofSeconds(4).toNanos(), 0);
        bean.setIps(new ArrayList<>(Collections.singletonList("10.20.30.40")));
        DnsCacheManager.getInstance().updateCache(new ArrayList<>(Collections.singletonList(bean)));

        DnsManager.getInstance().startUpdateLoop();
        // Advances the main looper's clock by 60 seconds, running every task scheduled within that
        // span, so the loop's delayed steps happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // Any remaining cache entry for the host fails the test.
        for (IDnsBean cached : DnsCacheManager.getInstance().getAllCache()) {
            assertNotEquals("the loop did not take the entry for refresh", HOST, cached.host());
        }
    }
}
