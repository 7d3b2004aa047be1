/*
 * Eager singleton that creates one AbstractFileLogger per class by reflection on first request and
 * keeps it until reset clears the map, so the next request builds a fresh one.
 */
package com.alibaba.alimei.framework.utils.log;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件日志工厂类
 *
 */
public class FileLoggerFactory {

    private static final String TAG = "FileLoggerFactory";

    private static FileLoggerFactory instance = new FileLoggerFactory();

    /**
     * Keyed by Class.getName(), so every request for the same class name gets the same instance.
     */
    private Map<String, Object> loggerInstances = new ConcurrentHashMap<String, Object>();

    private FileLoggerFactory() {}

    public static FileLoggerFactory getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads asking for a new class create only one logger. A failed
     * construction is logged and returns null without caching anything, so a later call retries.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends AbstractFileLogger> T getFileLoggerInstance(Class<T> clazz) {
        String className = clazz.getName();

        Map<String, Object> loggerInstances = this.loggerInstances;
        Object loggerInstance = loggerInstances.get(className);
        if (loggerInstance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                loggerInstance = constructor.newInstance();
                loggerInstances.put(className, loggerInstance);
            } catch (Exception e) {
                Log.e(TAG, "Faile to create AbstractBaseApi instance.", e);
                return null;
            }
        }
        return clazz.cast(loggerInstance);
    }

    public synchronized void reset() {
        this.loggerInstances.clear();
    }
}
