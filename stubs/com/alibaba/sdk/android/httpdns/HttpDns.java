/*
 * Stand-in for the Alibaba Cloud HttpDNS SDK (com.alibaba.sdk.android.httpdns.HttpDns, the
 * maker's; its HTTP resolver service is a remote host, not served). Plain host stand-in: there is
 * no HttpDNS server to ask, so each service resolves through the system resolver on a background
 * thread and keeps the answers in a cache with a fixed time to live, with the same asynchronous
 * contract as the SDK (the first call for a host answers null and starts the lookup).
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    private HttpDns() {
    }

    /**
     * One service per account id.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        String key = accountId == null ? "" : accountId;
        HttpDnsService service = SERVICES.get(key);
        if (service == null) {
            service = new SystemResolverService();
            SERVICES.put(key, service);
        }
        return service;
    }

    static final class SystemResolverService implements HttpDnsService {

        private static final String TAG = "HttpDns";
        static final long TTL_MILLIS = 60 * 1000L;

        static final class Entry {
            final String[] ips;
            final long resolvedAt;

            Entry(String[] ips, long resolvedAt) {
                this.ips = ips;
                this.resolvedAt = resolvedAt;
            }
        }

        private final Map<String, Entry> cache = new ConcurrentHashMap<>();
        private final Set<String> resolving = ConcurrentHashMap.newKeySet();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "httpdns-resolver");
            t.setDaemon(true);
            return t;
        });

        private volatile DegradationFilter degradationFilter;
        private volatile boolean expiredIpEnabled;
        private volatile boolean logEnabled;

        private long now() {
            return System.currentTimeMillis();
        }

        @Override
        public String getIpByHostAsync(String host) {
            String[] ips = getIpsByHostAsync(host);
            return ips.length > 0 ? ips[0] : null;
        }

        @Override
        public String[] getIpsByHostAsync(String host) {
            if (TextUtils.isEmpty(host)) {
                return new String[0];
            }
            DegradationFilter filter = degradationFilter;
            if (filter != null && filter.shouldDegradeHttpDNS(host)) {
                return new String[0];
            }
            Entry entry = cache.get(host);
            boolean expired = entry == null || now() - entry.resolvedAt > TTL_MILLIS;
            if (expired) {
                resolveInBackground(host);
            }
            if (entry == null || (expired && !expiredIpEnabled)) {
                return new String[0];
            }
            return entry.ips.clone();
        }

        private void resolveInBackground(final String host) {
            if (!resolving.add(host)) {
                return;
            }
            executor.execute(() -> {
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    ArrayList<String> ips = new ArrayList<>();
                    for (InetAddress address : addresses) {
                        ips.add(address.getHostAddress());
                    }
                    if (!ips.isEmpty()) {
                        cache.put(host, new Entry(ips.toArray(new String[0]), now()));
                    }
                    if (logEnabled) {
                        Log.d(TAG, "resolved " + host + " -> " + ips);
                    }
                } catch (Exception e) {
                    if (logEnabled) {
                        Log.w(TAG, "resolve " + host + " failed: " + e);
                    }
                } finally {
                    resolving.remove(host);
                }
            });
        }

        @Override
        public void setAuthCurrentTime(long time) {
            // No signed HttpDNS requests are made, so there is no clock to correct.
        }

        @Override
        public void setCachedIPEnabled(boolean enabled) {
            // Answers are only kept in memory; there is no persistent cache to switch.
        }

        @Override
        public void setDegradationFilter(DegradationFilter filter) {
            degradationFilter = filter;
        }

        @Override
        public void setExpiredIPEnabled(boolean enabled) {
            expiredIpEnabled = enabled;
        }

        @Override
        public void setHTTPSRequestEnabled(boolean enabled) {
            // The system resolver has no transport to choose.
        }

        @Override
        public void setLogEnabled(boolean enabled) {
            logEnabled = enabled;
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enabled) {
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            if (hosts == null) {
                return;
            }
            for (String host : hosts) {
                if (!TextUtils.isEmpty(host)) {
                    resolveInBackground(host);
                }
            }
        }

        @Override
        public void setTimeoutInterval(int timeoutMillis) {
        }
    }
}
