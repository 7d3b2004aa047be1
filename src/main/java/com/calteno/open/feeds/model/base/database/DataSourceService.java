/*
 * A process-wide singleton that hands out ProxyBuilder objects. Each builder collects
 * interface-to-implementation pairs and registers them on a fresh DataServiceProxy when build is
 * called. Builders share no state, and each build call returns a new, independent proxy.
 */
package com.calteno.open.feeds.model.base.database;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据源入口：按接口类型登记数据源实现，构建出可同步 / 异步调用的 {@link DataServiceProxy}
 */
public class DataSourceService {

    private static final DataSourceService INSTANCE = new DataSourceService();

    private DataSourceService() {
    }

    public static DataSourceService instance() {
        return INSTANCE;
    }

    public ProxyBuilder buildProxy() {
        return new ProxyBuilder();
    }

    public static class ProxyBuilder {
        /**
         * LinkedHashMap keeps the order in which each interface was first added; replacing a value
         * keeps that key's original slot.
         */
        private final Map<Class<?>, Object> services = new LinkedHashMap<>();

        /**
         * 同一接口多次登记时以最后一次为准；service 必须实现 clazz
         */
        public ProxyBuilder add(@NonNull Class<?> clazz, @NonNull Object service) {
            // Checked at add time, so a wrong pairing fails here rather than when the proxy is
            // used; for example, add(Runnable.class, "x") throws.
            if (!clazz.isInstance(service)) {
                throw new IllegalArgumentException(service.getClass().getName() + " is not a " + clazz.getName());
            }
            services.put(clazz, service);
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public DataServiceProxy build() {
            DataServiceProxy proxy = new DataServiceProxy();
            for (Map.Entry<Class<?>, Object> entry : services.entrySet()) {
                // The raw cast lets the wildcard key pair with the Object value in
                // registerService.
                proxy.registerService((Class) entry.getKey(), entry.getValue());
            }
            return proxy;
        }
    }
}
