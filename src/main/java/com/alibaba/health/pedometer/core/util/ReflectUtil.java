/*
 * Reads field values by reflection. The lookup starts at the given class and walks up its
 * superclasses until a declared field of that name is found. Each found field is made accessible
 * and cached, so private and inherited fields can be read.
 */
package com.alibaba.health.pedometer.core.util;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反射工具类
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class ReflectUtil {

    /**
     * Concurrent map so lookups from several threads can share the cache.
     */
    private static final Map<String, Field> fieldCache = new ConcurrentHashMap<>();

    /**
     * The clazzName parameter keeps the class where the search began, so the exception names that
     * class rather than the superclass reached last.
     */
    private static Field findField(String clazzName, Class<?> clazz, String fieldName) throws NoSuchFieldException {

        // The key uses the class being inspected at this level, so a field found in a superclass
        // is cached under the superclass key; a later lookup from the subclass misses the cache
        // and searches again.
        String key = clazz.getName() + "." + fieldName;

        Field field = null;
        try {
            if (fieldCache.containsKey(key)) {
                field = fieldCache.get(key);
            }
        } catch (Throwable e) {
            //ignore
        }

        if (field != null) {
            return field;
        }

        // getDeclaredField sees only fields declared on this exact class, including private ones,
        // hence the walk up the hierarchy below.
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException ignore) {

        }

        if (field != null) {
            // Needed to read private or protected fields.
            field.setAccessible(true);
            fieldCache.put(key, field);
            return field;
        }

        Class<?> superClazz = clazz.getSuperclass();
        if (superClazz == null) {
            // Reached after Object, whose superclass is null.
            throw new NoSuchFieldException(clazzName + "." + fieldName);
        } else {
            return findField(clazzName, superClazz, fieldName);
        }
    }

    public static Object getFieldValue(Object instance, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Class<?> clazz = instance.getClass();
        return getFieldValue(clazz, instance, fieldName);
    }


    public static Object getFieldValue(Class<?> clazz, Object instance, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(clazz.getName(), clazz, fieldName);
        // For a static field the instance is ignored and may be null; for an instance field a null
        // instance throws NullPointerException.
        return field.get(instance);
    }

}
