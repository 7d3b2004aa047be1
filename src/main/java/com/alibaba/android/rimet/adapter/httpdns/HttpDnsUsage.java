/*
 * Feeds HTTP DNS results from DnsManager into two consumers: the WebView DNS cache through
 * StorageUtils, and per-host player resolution through AliPlayerGlobalSettings. The singleton's
 * constructor registers two listeners: a DNS-update listener that schedules refreshDnsCache on
 * ThreadManager, and a network listener that clears caches. refreshDnsCache reads all valid cache
 * entries once and converts them to each consumer's format. It pushes them only when they differ
 * from what was last applied, or, for the WebView, when the TTL has passed. updateConfig must be
 * given an open config before any refresh has an effect; until then, or after null, refreshes
 * return early.
 */
package com.alibaba.android.rimet.adapter.httpdns;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.init.startup.utils.VideoSinglePool;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.model.IDnsBean;
import com.calteno.httpdns.usage.IDnsStateListener;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkState;
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver;
import com.calteno.open.service.hub.ServiceHub;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.StorageUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDnsUsage {

    /**
     * Elapsed-realtime milliseconds of the last applyWebViewDns call, 0 until the first one. It is
     * static and volatile because the static applyWebViewDns writes it and refreshDnsCache reads
     * it on a worker thread.
     */
    public static volatile long mLastWebViewUpdateTime;
    /**
     * Last list pushed to the WebView. applyWebViewDns replaces it whole rather than editing it,
     * so equals against a freshly built list detects a change.
     */
    public List<String> mWebViewDns = new CopyOnWriteArrayList<>();
    /**
     * Host to single IP last pushed to the player. applyPlayerDns and clearPlayerDnsCache each
     * swap in a different map rather than editing this one.
     */
    public Map<String, String> mPlayerDns = new ConcurrentHashMap<>();
    /**
     * Set only by updateConfig. While it is null, both refreshDnsCache and clearPlayerDnsCache
     * return at once.
     */
    private HttpDnsConfigModel config;
    private IDnsStateListener dnsStateListener = new IDnsStateListener() {
        @Override
        public void onDnsUpdate() {
            // Skips scheduling while DnsManager is disabled. The refresh runs off the calling
            // thread, so only a failure to schedule it is caught here.
            if (!DnsManager.isEnable()) return;
            try {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshDnsCache();
                    }
                });
            } catch (Throwable e) {
                ServiceHub.getService(ITraceService.class).trace("HTTPDNS", "update cache exception", e.getMessage());
                AssertUtil.fail(e);
            }

        }
    };

    /**
     * Keeps only the first IP of each host, so a host with IPs [ip1, ip2] maps to ip1. Beans with
     * no IPs are dropped, and a later bean for the same host overwrites an earlier one. Empty
     * input gives an empty map.
     */
    private static Map<String, String> toPlayerDnsMap(List<IDnsBean> cacheFromCore) {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (CollectionUtil.isEmpty(cacheFromCore)) {
            return map;
        }

        for (IDnsBean dnsBean : cacheFromCore) {
            if (CollectionUtil.isEmpty(dnsBean.ip())) continue;
            map.put(dnsBean.host(), dnsBean.ip().get(0));
        }

        return map;
    }

    @NonNull
    private List<String> toWebViewDnsList(List<IDnsBean> cacheFromCore) {
        List<String> list = new CopyOnWriteArrayList<>();
        if (CollectionUtil.isEmpty(cacheFromCore)) {
            return list;
        }

        for (IDnsBean dnsBean : cacheFromCore) {
            if (CollectionUtil.isEmpty(dnsBean.ip())) continue;
            StringBuilder sb = new StringBuilder(dnsBean.host());
            sb.append("^");

            for (int i = 0; i < dnsBean.ip().size(); i++) {
                String ip = dnsBean.ip().get(i);
                if (!TextUtils.isEmpty(ip)) {
                    sb.append(ip);
                    if (i < dnsBean.ip().size() - 1) {
                        sb.append(",");
                    }
                }
            }

            sb.append("^").append(config.getTtl());

            list.add(sb.toString());
        }

        return list;
    }

    private void clearPlayerDnsCache() {

        // Does nothing without a config or when no player entries are recorded.
        if (config == null || CollectionUtil.isEmpty(mPlayerDns)) return;
        TraceUtils.trace("HTTPDNS", "HttpDnsUsage", "clear Player DNS Cache");
        // Swaps in a fresh map before queuing the resets, so entries applied afterwards land in
        // the new map and are not touched by this loop.
        Map<String, String> cleared = mPlayerDns;
        mPlayerDns = new ConcurrentHashMap<>();
        for (final String key : cleared.keySet()) {
            try {
                VideoSinglePool.getInstance().executeInSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty resolution for ports 80 and 443 replaces the pair that
                        // applyPlayerDns set for this host.
                        AliPlayerGlobalSettings.setDNSResolve(key + ":" + 80, "");
                        AliPlayerGlobalSettings.setDNSResolve(key + ":" + 443, "");
                    }
                });
            } catch (Throwable e) {
                AssertUtil.fail(e);
                ServiceHub.getService(ITraceService.class).trace("HTTPDNS", "HttpDnsUsage", e.getMessage());
            }
        }
    }

    private static boolean isUcCoreActive() {
        // True only when the WebView core type equals 3; every StorageUtils call in this class is
        // gated on this check.
        return WebView.getCoreType() == 3;
    }

    public static HttpDnsUsage getInstance() {
        // The holder class creates the instance on the first call, and that is also when both
        // listeners get registered.
        return InstanceHolder.instance;
    }

    /**
     * Synchronized with updateConfig, so the config cannot change partway through a refresh.
     */
    private synchronized void refreshDnsCache() {
        if (config == null || !config.isOpen()) {
            return;
        }

        List<IDnsBean> cacheFromCore = DnsManager.getInstance().getAllValidCache();
        // WebView updates also require a non-empty configured host list, but the entries pushed
        // come from the whole cache, not just those hosts.
        if (config.isWebViewEnable() && !CollectionUtil.isEmpty(config.getHosts())) {
            if (CollectionUtil.isEmpty(mWebViewDns)) {
                mWebViewDns = toWebViewDnsList(cacheFromCore);
                if (!CollectionUtil.isEmpty(mWebViewDns)) {
                    applyWebViewDns(mWebViewDns);
                }
            } else {
                List<String> fromCacheTmpDns = toWebViewDnsList(cacheFromCore);
                // Pushes when the new list differs from the applied one. Otherwise it pushes again
                // once more than TTL seconds have passed since the last push; for example, TTL 60
                // gives a limit of 60000 ms.
                if (!CollectionUtil.isEmpty(fromCacheTmpDns) && !fromCacheTmpDns.equals(mWebViewDns)) {
                    applyWebViewDns(fromCacheTmpDns);
                } else if (Math.abs(SystemClock.elapsedRealtime() - mLastWebViewUpdateTime) > config.getTtl() * 1000L) {
                    //刷新WebView缓存
                    applyWebViewDns(fromCacheTmpDns);
                }
            }
        }

        if (config.isPlayerEnable()) {
            // With nothing applied yet, any non-empty map is pushed; after that, only a changed
            // map is pushed, and the player has no TTL-based re-push.
            if (CollectionUtil.isEmpty(mPlayerDns)) {
                Map<String, String> playerDnsPlayerDnsFromCache = toPlayerDnsMap(cacheFromCore);
                if (!CollectionUtil.isEmpty(playerDnsPlayerDnsFromCache)) {
                    applyPlayerDns(playerDnsPlayerDnsFromCache);
                }

            } else {
                Map<String, String> playerDnsPlayerDnsFromCache = toPlayerDnsMap(cacheFromCore);
                if (!CollectionUtil.isEmpty(playerDnsPlayerDnsFromCache) && !playerDnsPlayerDnsFromCache.equals(mPlayerDns)) {
                    applyPlayerDns(playerDnsPlayerDnsFromCache);
                }
            }
        }
    }

    private static void applyPlayerDns(final Map<String, String> playerDnsPlayerDnsFromCache) {
        // Records the map as the applied state before queuing work, then queues one job per
        // non-empty host that sets its IP for ports 80 and 443. If queuing fails for one host, the
        // failure is traced and the loop moves on.
        if (CollectionUtil.isEmpty(playerDnsPlayerDnsFromCache)) return;
        getInstance().mPlayerDns = playerDnsPlayerDnsFromCache;
        for (final Map.Entry<String, String> entry : getInstance().mPlayerDns.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) continue;
            try {
                VideoSinglePool.getInstance().executeInSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        AliPlayerGlobalSettings.setDNSResolve(entry.getKey() + ":" + 80, entry.getValue());
                        AliPlayerGlobalSettings.setDNSResolve(entry.getKey() + ":" + 443, entry.getValue());
                    }
                });
            } catch (Throwable e) {
                ServiceHub.getService(ITraceService.class).trace("HTTPDNS", "PlayerDns", e.getMessage());
                AssertUtil.fail(e);
            }
        }
    }

    private static void applyWebViewDns(@NonNull List<String> webViewDns) {
        // Records the list and the time even when the core check fails, so later change and TTL
        // checks compare against this push.
        getInstance().mWebViewDns = webViewDns;
        mLastWebViewUpdateTime = SystemClock.elapsedRealtime();
        if (isUcCoreActive()) {
            StorageUtils.updateDnsCache(getInstance().mWebViewDns.toArray(new String[getInstance().mWebViewDns.size()]));
        }
    }

    public synchronized void updateConfig(HttpDnsConfigModel config) {
        // Stores the config before the null check, so passing null stops later refreshes without
        // clearing anything.
        this.config = config;

        if (config == null) return;
        // A closed config clears both the WebView and player caches, while an open one clears only
        // the consumers it disables. New DNS values are not pushed here; they arrive with the next
        // DNS update.
        if (!config.isOpen()) {
            Logger.e("HttpDnsUsage", "clear Webview DNS Cache");
            if (isUcCoreActive()) {
                TraceUtils.trace("HTTPDNS", "HttpDnsUsage", "clear Webview DNS Cache");
                StorageUtils.clearDnsCache(null);
            }
            Logger.e("HttpDnsUsage", "clear Player DNS Cache");
            clearPlayerDnsCache();
        } else {
            if (!config.isWebViewEnable()) {
                Logger.e("HttpDnsUsage", "clear Webview DNS Cache");
                if (isUcCoreActive()) {
                    TraceUtils.trace("HTTPDNS", "HttpDnsUsage", "clear Webview DNS Cache");
                    StorageUtils.clearDnsCache(null);
                }
            }
            if (!config.isPlayerEnable()) {
                //清理播放器DNS缓存
                Logger.e("HttpDnsUsage", "clear Player DNS Cache");
                clearPlayerDnsCache();
            }
        }
    }

    private HttpDnsUsage() {
        // Both listener registrations happen once, when the singleton is created.
        DnsManager.getInstance().registerDnsChangeListener(dnsStateListener);
        NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedListener(new NetworkStateChangeReceiver.INetworkStateChangedListener() {
            @Override
            public void onStateChanged(NetworkState state) {
                // Remote dictionary flags decide what a network change clears. The WebView cache
                // is cleared only when clear_webview is set (default false) and the core check
                // passes. Player entries are cleared unless clear_player is turned off (default
                // true).
                Boolean clearWebView = AguaEntry.getInstance().getDictValue("httpdns_config_v2", "clear_webview", false);
                if (clearWebView && isUcCoreActive()) {
                    TraceUtils.trace("HTTPDNS", "HttpDnsUsage", "clear Webview DNS Cache");
                    StorageUtils.clearDnsCache(null);
                }
                Boolean clearPlayer = AguaEntry.getInstance().getDictValue("httpdns_config_v2", "clear_player", true);
                if (clearPlayer) {
                    //清理播放器DNS缓存
                    Logger.e("HttpDnsUsage", "clear Player DNS Cache");
                    clearPlayerDnsCache();
                }
            }
        });
    }

    static class InstanceHolder {
        public static HttpDnsUsage instance = new HttpDnsUsage();
    }
}
