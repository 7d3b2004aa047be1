/*
 * Builds and caches the default implementation for each of a fixed set of adapter interfaces,
 * keyed by the interface's Class. A lookup checks a process-wide concurrent map under a per-class
 * lock. On a miss it matches the class against the known interfaces, creates the matching default
 * and stores it, so later calls share one instance. ServiceManager calls this when its own
 * registry lacks an entry.
 */
package com.alibaba.android.agua.service;

import com.alibaba.android.agua.base.DefaultAlarm;
import com.alibaba.android.agua.base.DefaultAssertImpl;
import com.alibaba.android.agua.base.DefaultCompressAdapter;
import com.alibaba.android.agua.base.DefaultEnvironment;
import com.alibaba.android.agua.base.DefaultInstallInfo;
import com.alibaba.android.agua.base.DefaultLifecycleAdapter;
import com.alibaba.android.agua.base.DefaultNetworkAdapter;
import com.alibaba.android.agua.base.DefaultNetworkStatusAdapter;
import com.alibaba.android.agua.base.DefaultRequestCallbackHandler;
import com.alibaba.android.agua.base.DefaultTraceLog;
import com.alibaba.android.agua.base.DefaultUserInfoGetter;
import com.alibaba.android.agua.base.DefaultUtStat;
import com.alibaba.android.agua.base.DefaultVerifyAdapter;
import com.alibaba.android.agua.export.base.adapter.IAssert;
import com.alibaba.android.agua.export.base.adapter.ICompressAdapter;
import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;
import com.alibaba.android.agua.export.base.adapter.IInstallInfo;
import com.alibaba.android.agua.export.base.adapter.ILifecycleAdapter;
import com.alibaba.android.agua.export.base.adapter.INetWorkStatusAdapter;
import com.alibaba.android.agua.export.base.adapter.INetworkAdapter;
import com.alibaba.android.agua.export.base.adapter.IRequestCallbackHandler;
import com.alibaba.android.agua.export.base.adapter.IUserInfoGetter;
import com.alibaba.android.agua.export.base.adapter.IVerifyAdapter;
import com.alibaba.android.agua.export.base.adapter.stat.IAlarm;
import com.alibaba.android.agua.export.base.adapter.stat.ITraceLog;
import com.alibaba.android.agua.export.base.adapter.stat.IUtStat;
import com.alibaba.android.agua.util.AssertUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {

    /**
     * Never cleared here, so each default lives for the life of the process once created.
     */
    private static Map<Class, Object> serviceCache = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T generate(Class<T> clz) {
        T service = null;
        // Locking on the Class object makes check-then-create atomic per interface: two threads
        // asking for the same interface get one instance, while different interfaces do not block
        // each other.
        synchronized (clz) {
            Object obj = serviceCache.get(clz);
            if (obj == null) {
                // Matching is exact, so passing a subinterface or an implementation class falls
                // through to the failure branch.
                if (ICompressAdapter.class.equals(clz)) {
                    service = (T)new DefaultCompressAdapter();
                } else if (INetworkAdapter.class.equals(clz)) {
                    service = (T)new DefaultNetworkAdapter();
                } else if (IVerifyAdapter.class.equals(clz)) {
                    service = (T)new DefaultVerifyAdapter();
                } else if (IInstallInfo.class.equals(clz)) {
                    service = (T)new DefaultInstallInfo();
                } else if (IUtStat.class.equals(clz)) {
                    service = (T)new DefaultUtStat();
                } else if (ITraceLog.class.equals(clz)) {
                    service = (T)new DefaultTraceLog();
                } else if (IAlarm.class.equals(clz)) {
                    service = (T)new DefaultAlarm();
                } else if (IAssert.class.equals(clz)) {
                    service = (T)new DefaultAssertImpl();
                } else if (ILifecycleAdapter.class.equals(clz)) {
                    service = (T)new DefaultLifecycleAdapter();
                } else if (IEnvironmentGetter.class.equals(clz)) {
                    service = (T)new DefaultEnvironment();
                } else if (IUserInfoGetter.class.equals(clz)) {
                    service = (T)new DefaultUserInfoGetter();
                } else if (INetWorkStatusAdapter.class.equals(clz)) {
                    service = (T)new DefaultNetworkStatusAdapter();
                } else if (IRequestCallbackHandler.class.equals(clz)) {
                    service = (T)new DefaultRequestCallbackHandler();
                } else {
                    // If fail returns instead of throwing, service stays null, nothing is cached,
                    // the caller gets null, and a later call repeats the same path.
                    AssertUtil.fail("Unknown class: " + clz);
                }
                if (service != null) {
                    // Only non-null results are cached, so a failed lookup leaves no entry in the
                    // map.
                    serviceCache.put(clz, service);
                }
            } else {
                // The cached object was created for this same key, so the unchecked cast holds.
                service = (T)obj;
            }
        }
        return service;
    }

}
