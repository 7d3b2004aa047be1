/*
 * Static registry that maps a Proxy interface to the implementation supplied by the host app.
 * Other classes look up Logger, Environment, DataSecurity, ConfigCenter and others here through
 * get(). set() validates each entry, and get() and remove() return null for a null or absent key.
 */
package com.alibaba.health.pedometer.core.proxy.api;

import com.alibaba.health.pedometer.core.proxy.Proxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
@SuppressWarnings("unchecked")
public class HealthProxy {

    private static final Map<Class, Object> proxies = new ConcurrentHashMap<>();

    public static <T> T get(Class<? super T> key) {
        if (key == null) {
            return null;
        }

        final T v = (T) proxies.get(key);
        if (v != null) {
            return v;
        }
        return null;
    }

    public static boolean isEmpty() {
        return proxies.isEmpty();
    }

    public static <T> T remove(Class<? super T> key) {
        if (key == null) {
            return null;
        }

        T v = (T) proxies.remove(key);
        if (v != null) {
            return v;
        }
        return null;
    }

    public static <T> void set(Class<? super T> key, T v) {
        if (key == null) {
            return;
        }

        // Only an interface extending Proxy is accepted as a key, and the value must be an
        // instance of it. A null value fails isInstance and throws. A later set() for the same key
        // replaces the earlier value.
        if (key.isInterface() && Proxy.class.isAssignableFrom(key) && key.isInstance(v)) {
            synchronized (proxies) {
                proxies.put(key, v);
            }
        } else {
            throw new IllegalArgumentException("illegal proxy class!");
        }
    }
}
