/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java so the project's own extensions and JS-API handlers can run.
 */
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of container proxies: one implementation per proxy interface, set by the host app.
 */
public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    public interface LazyGetter<T> {
        T get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object value = PROXIES.get(type);
        if (value instanceof LazyGetter) {
            value = ((LazyGetter<?>) value).get();
            if (value != null) {
                PROXIES.put(type, value);
            }
        }
        return (T) value;
    }

    public static <T> void set(Class<T> type, T impl) {
        if (type == null) {
            return;
        }
        if (impl == null) {
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, impl);
        }
    }

    public static <T> void set(Class<T> type, LazyGetter<T> getter) {
        if (type != null && getter != null) {
            PROXIES.put(type, getter);
        }
    }
}
