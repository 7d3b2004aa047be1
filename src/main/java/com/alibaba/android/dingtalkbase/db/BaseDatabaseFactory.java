/*
 * Hands out one shared instance per key: handler classes are registered by key, and getDataSource
 * creates the data source by reflection on first request, then caches it. The cache is a
 * ConcurrentHashMap read without a lock. Creation is guarded by a lock on that map, and the map is
 * checked again inside the lock so that two threads racing on one key build a single instance. A
 * key must be registered before its first lookup.
 */
package com.alibaba.android.dingtalkbase.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDatabaseFactory {
    private final ConcurrentHashMap<String, AbsDataSource> dataSourceCache = new ConcurrentHashMap();
    public HashMap<String, Class<?>> dataSourceHandlerMap = new HashMap();
    private String registeredName;

    public static BaseDatabaseFactory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns null and logs when the key has no cached instance and no registered class, or when
     * newInstance fails. The registered class therefore needs an accessible no-argument
     * constructor.
     */
    public AbsDataSource getDataSource(String dataSourceKey) {
        AbsDataSource dataSource = this.dataSourceCache.get(dataSourceKey);
        if (dataSource == null) {
            synchronized(this.dataSourceCache) {
                dataSource = this.dataSourceCache.get(dataSourceKey);
                Class<?> cls = (Class)this.dataSourceHandlerMap.get(dataSourceKey);
                if (dataSource == null && cls == null) {
                    Log.e("DataSourceFactory", "Configuration Error in sDataSourceHandlerMap");
                } else if (dataSource == null) {
                    try {
                        dataSource = (AbsDataSource)cls.newInstance();
                        this.dataSourceCache.put(dataSourceKey, dataSource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return dataSource;
    }

    /**
     * Only records the name, under the cache lock, when it differs from the one stored; context is
     * not used.
     */
    public void registerDataSource(String databaseName, Context context) {
        if (!TextUtils.equals(this.registeredName, databaseName)) {
            synchronized(this.dataSourceCache) {
                this.registeredName = databaseName;
            }
        }
    }

    public void registerDatasourceHandler(String key, Class<?> cls) {
        this.dataSourceHandlerMap.put(key, cls);
    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        static BaseDatabaseFactory instance = new BaseDatabaseFactory();

        private SingletonHolder() {
        }
    }
}
