/*
 * Keeps one lazily built instance per implementation class, keyed by class name, behind a
 * process-wide singleton factory. getApiInstance calls the no-argument constructor by reflection
 * on the first request and returns the cached object afterwards; reset empties the cache so the
 * next request builds a new one.
 */
package com.alibaba.alimei.emailcommon.api;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.EmailLogger;

public final class CommonEmailApiFactory {

    private static final String TAG = CommonEmailApiFactory.class
            .getSimpleName();

    private static CommonEmailApiFactory sFactoryInstance = new CommonEmailApiFactory();

    private Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

    private CommonEmailApiFactory() {
    }

    public static CommonEmailApiFactory getInstance() {
        return sFactoryInstance;
    }

    public final CommonEmailApiImpl getApiInstance(Class<CommonEmailApiImpl> impl) {
        // Locking makes check-then-create atomic, so concurrent callers never build two instances
        // for one key.
        synchronized (this) {
            Object service = null;
            String key = impl.getName();

            Map<String, Object> cachedServices = instances;
            service = cachedServices.get(key);
            if (service == null) {
                try {
                    Constructor<CommonEmailApiImpl> ctr = impl.getDeclaredConstructor();
                    ctr.setAccessible(true);
                    service = ctr.newInstance();
                    cachedServices.put(key, service);
                } catch (Exception e) {
                    EmailLogger.error(TAG, "Faile to create AbstractBaseApi instance.", e);
                    // On any reflection failure nothing is cached and null is returned, so a later
                    // call tries again.
                    return null;
                }
            }

            return impl.cast(service);
        }
    }

    public final synchronized void reset() {
        instances.clear();
    }
}
