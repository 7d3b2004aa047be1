/*
 * Process-wide cache of API objects, one per implementation class and account. Each object is
 * created by reflection on first request and reused until reset clears the map.
 */
package com.alibaba.alimei.framework.api;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiFactory {

    private Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

    private static ApiFactory sFactoryInstance = new ApiFactory();

    private ApiFactory() {
    }

    public static ApiFactory getInstance() {
        return sFactoryInstance;
    }

    private static final String TAG = ApiFactory.class.getSimpleName();

    @SuppressWarnings("unchecked")
    public synchronized <T extends AbsApiImpl> T getApiInstance(String accountName, Class<T> clazz) {
        String key = clazz.getName();
        if (accountName != null) {
            accountName = accountName.trim().toLowerCase();
            key = accountName + ":" + key;
        }
        Object instance = instances.get(key);
        if (instance == null) {
            try {
                // A null account requires a no-argument constructor; otherwise a String
                // constructor is used, and either may be private. On failure null is returned and
                // nothing is cached, so the next call tries again.
                if (accountName == null) {
                    Constructor<T> cls = clazz.getDeclaredConstructor();
                    cls.setAccessible(true);
                    instance = cls.newInstance();
                } else {
                    Object initargs[] = new Object[]{accountName};
                    Constructor<T> cls = clazz.getDeclaredConstructor(String.class);
                    cls.setAccessible(true);
                    instance = cls.newInstance(initargs);
                }
            } catch (Exception e) {
                Log.e(TAG, "Faile to create AbstractBaseApi instance.", e);
                return null;
            }
            instances.put(key, instance);
        }
        return clazz.cast(instance);
    }

    public synchronized void reset() {
        instances.clear();
    }

}
