/*
 * Process-wide registry that maps a service class to one shared instance, registered directly or
 * built on first use by a per-class or default factory. get() reads the cache without locking, and
 * locks the instance map only to create, rechecking first so that one instance is stored.
 * Registering, unregistering and creating all lock that same map, and unregistering calls
 * onUnregister on ISTService instances before dropping them.
 */
package com.alibaba.android.uc.service.base;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Services {

    /**
     * Keyed by the class passed to get() or registerService; also the lock for creating,
     * registering and unregistering.
     */
    private final Map<Class<?>, Object>          instances = new ConcurrentHashMap<>();
    private final Map<Class<?>, IServiceFactory> factories = new ConcurrentHashMap<>();

    private IServiceFactory                      defaultFactory = null;

    private Services() {
    }

    /**
     * The holder defers building the singleton until getInstance() first runs; class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {

        private static Services instance = new Services();
    }

    private static Services getInstance() {
        return InstanceHolder.instance;
    }

    public static <T> T get(Class<T> cls) {

        Object o = getInstance().instances.get(cls);
        if (o != null) {
            return (T)o;
        }

        // Only a cache miss reaches here, where a factory may be called; callers on the main
        // thread get a warning.
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            Log.w("library-module-api", "get service in UI thread");
        }

        IServiceFactory factory = getInstance().factories.get(cls);
        if (factory == null) {
            factory = getInstance().defaultFactory;
        }

        // No factory at all: o is null here, so null is returned and nothing is cached.
        if (factory == null) {
            return (T)o;
        }

        // 加锁后再检查一次，避免重复创建服务实例
        synchronized (getInstance().instances) {
            Object obj = getInstance().instances.get(cls);
            if (obj != null) {
                return (T)obj;
            }

            Object instance = factory.createService(cls);
            // A null from the factory is not cached, so the next get() asks the factory again.
            if (instance == null) {
                return (T)instance;
            }

            getInstance().instances.put(cls, instance);
            return (T)instance;
        }
    }

    public static void registerFactory(Class<?> cls, IServiceFactory factory) {
        synchronized (getInstance().factories) {
            getInstance().factories.put(cls, factory);
        }
    }

    /**
     * Replaces any cached instance for cls without calling onUnregister on the old one.
     */
    public static <T extends ISTService> void registerService(Class<T> cls, T instance) {
        synchronized (getInstance().instances) {
            getInstance().instances.put(cls, instance);
        }
    }

    public static void setServiceFactory(IServiceFactory factory) {
        getInstance().defaultFactory = factory;
    }

    /**
     * Factories stay registered, so get() after this builds fresh instances.
     */
    public static void unregisterAll() {
        synchronized (getInstance().instances) {
            for (Map.Entry<Class<?>, Object> baseService : getInstance().instances.entrySet()) {
                Object service = baseService.getValue();
                if (service instanceof ISTService) {
                    ((ISTService)service).onUnregister();
                }
            }
            getInstance().instances.clear();
        }
    }

    public static void unregisterService(Class<?> cls) {
        synchronized (getInstance().instances) {
            Object service = getInstance().instances.get(cls);
            if (service instanceof ISTService) {
                ((ISTService)service).onUnregister();
            }
            getInstance().instances.remove(cls);
        }
    }

    /**
     * Pool counter is shared by all factories and the thread counter is per factory; e.g. the
     * second factory's first thread is services-pool-2-thread-1.
     */
    public static class ServiceThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber  = new AtomicInteger(1);
        private final ThreadGroup          group;
        private final AtomicInteger        threadNumber = new AtomicInteger(1);
        private final String               namePrefix;

        ServiceThreadFactory() {

            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "services-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {

            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

            // New threads inherit daemon status and priority from their creator, so both are
            // reset.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
