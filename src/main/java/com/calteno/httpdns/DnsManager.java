/*
 * Singleton facade that lets callers resolve hostnames to IPs and manage the background DNS
 * loading. An option must be given through updateOption or init first; initLoaders then builds the
 * loader, finder and component helper once, unless the environment reports an error. Until then,
 * each delegating method does nothing, or returns null or an empty result. start() either preloads
 * hosts or calls hook, stop() turns the option off and stops the update loop, and state listeners
 * are notified on the main thread.
 */
package com.calteno.httpdns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.dns.HttpDnsFinder;
import com.calteno.httpdns.dns.IDnsFinder;
import com.calteno.httpdns.helper.ClientIpHelper;
import com.calteno.httpdns.helper.DnsComponentHelper;
import com.calteno.httpdns.helper.DnsEnv;
import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.model.IDnsBean;
import com.calteno.httpdns.option.DnsOption;
import com.calteno.httpdns.service.HttpDnsCallback;
import com.calteno.httpdns.service.IDnsLoader;
import com.calteno.httpdns.service.ILoadDnsCallback;
import com.calteno.httpdns.service.RequestDnsManager;
import com.calteno.httpdns.trace.HttpDnsTraceUtils;
import com.calteno.httpdns.usage.DegradeHttpDnsManager;
import com.calteno.httpdns.usage.IClientIpChangeListener;
import com.calteno.httpdns.usage.IDnsStateListener;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;
import com.calteno.httpdns.utils.TraceUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HttpDNS 用于解析域名IP
 */
public class DnsManager implements IDnsFinder, IDnsLoader {

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to this class, and class
     * initialization is thread-safe, so no locking is needed.
     */
    private static class InstanceHolder {
        static final DnsManager INSTANCE = new DnsManager();
    }

    public static DnsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * local domain resolve finder
     */
    private IDnsFinder finder;

    /**
     * async load dns
     */
    private IDnsLoader loader;

    /**
     * Dns component helper.
     */
    private DnsComponentHelper componentHelper;

    /**
     * dns option
     */
    private volatile DnsOption option;

    /**
     * client ip helper
     */
    private ClientIpHelper clientIpHelper = new ClientIpHelper();

    /**
     * Main looper handler which send dns update message
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Dns Update Listeners
     */
    private List<IDnsStateListener> stateListeners = new CopyOnWriteArrayList<>();

    /**
     * Set only once a preload request is sent, so that repeated start() calls do not preload
     * again.
     */
    private volatile boolean preloadStarted = false;

    private volatile boolean initialized = false;

    /**
     * The option is still null here, so initLoaders returns early; the components are really built
     * later from start().
     */
    DnsManager() {
        initLoaders();
    }

    /**
     * Runs at most once; later option updates do not rebuild the loader, finder or helper with the
     * new option.
     */
    private void initLoaders() {
        if (initialized) {
            return;
        }
        // Leaves initialized false in this case, so a later start() can retry once an option is
        // set or the environment recovers.
        if (option == null || DnsEnv.getInstance().isErrorEnv()) {
            return;
        }
        initialized = true;

        loader = new RequestDnsManager(option);

        finder = new HttpDnsFinder(option);

        componentHelper = new DnsComponentHelper(option);
    }

    /**
     * DnsService Register.
     */
    @Deprecated
    public static DnsManager init(Context context, @NonNull DnsOption option) {
        DnsEnv.getInstance().setContext(context);
        return DnsManager.getInstance().updateOption(option);
    }

    /**
     * Static check used by start and updateOption; it returns false when there is no context or no
     * network permission, and otherwise it returns the option's enable flag.
     */
    public static boolean isEnable() {
        if (DnsEnv.getInstance().getContext() == null) {
            return false;
        }
        if (!DnsEnv.getInstance().isHasNetPermission()) {
            TraceUtils.trace("Permisson", "no network permission");
            return false;
        }
        return getInstance().dnsOption().isEnable();
    }

    public static void monitorDnsError(Exception e) {
        DegradeHttpDnsManager.getInstance().monitorError(e);
    }

    public static void monitorSuccess() {
        DegradeHttpDnsManager.getInstance().monitorSuccess();
    }

    /**
     * Does nothing when the loader has not been built.
     */
    @Override
    public void asyncLoadDns(String hostname, ILoadDnsCallback callback) {
        if (loader != null) {
            loader.asyncLoadDns(hostname, callback);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void degrade() {
        stopUpdateLoop();
    }

    @NonNull
    public DnsOption dnsOption() {
        // Never returns null; before any option is set, callers get the default option.
        return option == null ? DnsOption.defaultOption() : option;
    }

    /**
     * Returns null until the finder exists, so callers must handle null.
     */
    @Override
    public DnsLocalResponse findDns(String hostname) {
        if (finder != null) {
            return finder.findDns(hostname);
        }
        return null;
    }

    /**
     * 获取域名IP list
     */
    @NonNull
    public List<String> findDnsList(String host) {
        final DnsLocalResponse hostEntity = findDns(host);
        // A missing or invalid entry gives an immutable empty list rather than null.
        if (hostEntity != null && hostEntity.isValid()) {
            return hostEntity.getIps();
        }
        return Collections.emptyList();
    }

    /**
     * 域名获取IP value
     */
    @NonNull
    public String findDnsValue(String hostname) {
        final DnsLocalResponse hostEntity = findDns(hostname);
        // Returns the first IP of a valid entry, or "" when the lookup gives nothing usable.
        return hostEntity == null || !hostEntity.isValid() ? "" : hostEntity.getIps().get(0);
    }

    @NonNull
    public List<IDnsBean> getAllValidCache() {
        return DnsCacheManager.getInstance().getAllValidCache();
    }

    public String getClientIp() {
        return clientIpHelper != null ? clientIpHelper.getClientIp() : "";
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void hook() {
        if (componentHelper != null) {
            componentHelper.hook();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onClientIpCallback(String ip) {
        if (clientIpHelper != null) {
            clientIpHelper.onClientIpChange(ip);
        }
    }

    /**
     * Notifies the dns state listeners on the main thread.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onDnsUpdate() {
        // Posted to the main looper so listeners always run on the UI thread, whatever thread
        // reports the update.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // CopyOnWriteArrayList lets listeners be added during this loop without a
                // ConcurrentModificationException.
                for (IDnsStateListener listener : stateListeners) {
                    listener.onDnsUpdate();
                }
            }
        });
    }

    public void registerClientIpChangeListener(IClientIpChangeListener clientIpChangeListener) {
        if (clientIpHelper != null) {
            this.clientIpHelper.registerClientChangeListener(clientIpChangeListener);
        }
    }

    public void registerDnsChangeListener(IDnsStateListener dnsStateListener) {
        if (dnsStateListener == null) {
            return;
        }
        // The same listener is not de-duplicated; adding it twice makes it notified twice.
        stateListeners.add(dnsStateListener);
    }

    public void start() {
        // After stop() sets enable to false, this returns early until updateOption supplies an
        // enabled option.
        if (!isEnable() || preloadStarted) {
            return;
        }
        // The components are built here, on the first enabled start, because the option now
        // exists.
        initLoaders();
        // A null loader means initLoaders declined, for example in an error environment, so
        // nothing is started.
        if (loader == null) {
            return;
        }

        if (option.isPreloadEnable()) {
            final List<String> hostList = componentHelper.pickPreLoadHosts();
            // An empty or invalid host list falls back to hook() and leaves preloadStarted false.
            if (ListUtils.isListValid(hostList)) {
                preloadStarted = true;
                DnsLog.log("开始预加载");
                loader.asyncLoadDns(hostList, new HttpDnsCallback(true));
            } else {
                hook();
            }
        } else {
            // Without preloading, preloadStarted is never set, so each start() call runs hook()
            // again.
            hook();
        }
    }

    /**
     * start clear bad cache loop and register network status listener
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void startRecoverSelf() {
        // Skipped until initLoaders has created the helper.
        if (componentHelper != null) {
            componentHelper.startClearBadCacheLoop();
            componentHelper.registerNetworkStatus();
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void startUpdateLoop() {
        if (loader != null) {
            loader.startUpdateLoop();
        }
    }

    /**
     * Does nothing before the components exist; otherwise it disables the shared option so that
     * isEnable() turns false.
     */
    public void stop() {
        if (!initialized) {
            return;
        }
        if (option != null) {
            option.setEnable(false);
        }
        stopUpdateLoop();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void stopUpdateLoop() {
        if (loader != null) {
            loader.stopUpdateLoop();
        }
    }

    /**
     * The one-argument form always refreshes through the loader.
     */
    @Override
    public void updateDnsCache(String hostname) {
        updateDnsCache(hostname, true);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void updateInValidHostInstantly() {
        if (loader != null) {
            loader.updateInValidHostInstantly();
        }
    }

    /**
     * Synchronized so that concurrent option updates do not interleave the set, trace setup and
     * start/stop steps.
     */
    public synchronized DnsManager updateOption(DnsOption option) {
        // Once an option is already set, a clone of the new one is stored instead of the caller's
        // object; the first call stores the given reference as is.
        if (this.option != null) {
            this.option = option.cloneByJson();
        } else {
            this.option = option;
        }
        // A null first option is replaced by the default, so this.option is non-null from here on.
        if (this.option == null) {
            this.option = DnsOption.defaultOption();
        }

        // Applies the sampling rate and trace flag globally before start runs, so that they
        // already hold during preloading.
        HttpDnsTraceUtils.S_SAMPLE = this.option.getMonitorSample();
        DnsLog.TRACE_ENABLE = this.option.isEnableTrace();

        // The same method both enables and disables the service, depending on the new option's
        // flag and the environment checks in isEnable.
        if (!isEnable()) {
            stop();
        } else {
            start();
        }
        return this;
    }

    public void updateDnsCache(String hostname, boolean syncInNet) {
        // true asks the loader to refresh from the network; false only runs a local lookup through
        // the finder and discards its result.
        if (syncInNet) {
            if (loader != null) {
                loader.updateDnsCache(hostname);
            }
        } else {
            findDns(hostname);
        }
    }

    /**
     * List form of asyncLoadDns, which start uses for preloading; it does nothing without a
     * loader.
     */
    @Override
    public void asyncLoadDns(List<String> hostList, ILoadDnsCallback callback) {
        if (loader != null) {
            loader.asyncLoadDns(hostList, callback);
        }
    }

}
