package com.alibaba.android.dingtalk.anrcanary.base.reflect;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that never throw: a missing or inaccessible member gives null.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Finds a declared field on the class or one of its superclasses and makes it accessible.
     */
    public static Field reflectField(Class<?> clazz, String name) {
        Class<?> current = clazz;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Finds a declared method on the class or one of its superclasses and makes it accessible.
     */
    public static Method reflectMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        Class<?> current = clazz;
        while (current != null) {
            try {
                Method method = current.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Reads a field; receiver is null for a static field.
     */
    public static Object getWithoutThrow(Class<?> clazz, String fieldName, Object receiver) {
        Field field = reflectField(clazz, fieldName);
        if (field == null) {
            return null;
        }
        try {
            return field.get(receiver);
        } catch (Throwable t) {
            ACLog.w("getWithoutThrow " + fieldName + " fail: " + t.getLocalizedMessage());
            return null;
        }
    }

    public static boolean setWithoutThrow(Class<?> clazz, String fieldName, Object receiver, Object value) {
        Field field = reflectField(clazz, fieldName);
        if (field == null) {
            return false;
        }
        try {
            field.set(receiver, value);
            return true;
        } catch (Throwable t) {
            ACLog.w("setWithoutThrow " + fieldName + " fail: " + t.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Calls a method without arguments; receiver is null for a static method.
     */
    public static Object invokeWithoutThrow(Class<?> clazz, String methodName, Object receiver) {
        return invokeWithoutThrow(clazz, methodName, receiver, new Class<?>[0]);
    }

    public static Object invokeWithoutThrow(Class<?> clazz, String methodName, Object receiver,
                                            Class<?>[] parameterTypes, Object... args) {
        Method method = reflectMethod(clazz, methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Throwable t) {
            ACLog.w("invokeWithoutThrow " + methodName + " fail: " + t.getLocalizedMessage());
            return null;
        }
    }
}
