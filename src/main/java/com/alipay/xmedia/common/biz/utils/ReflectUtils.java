package com.alipay.xmedia.common.biz.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Finds an adapter implementation by class name: its static getInstance() when there is one,
 * else a new instance. Null when the class is absent or cannot be made.
 */
public class ReflectUtils {

    public static Object getClassImpl(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            try {
                Method getInstance = clazz.getMethod("getInstance");
                if (Modifier.isStatic(getInstance.getModifiers())) {
                    return getInstance.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
                // no singleton accessor: construct below
            }
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            return null;
        }
    }
}
