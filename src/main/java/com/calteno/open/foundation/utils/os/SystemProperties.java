/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. The class and its get and getBoolean methods are cached in static fields after first use,
 * and any failure returns the caller's default.
 */
package com.calteno.open.foundation.utils.os;

import java.lang.reflect.Method;

public final class SystemProperties {
    private static Class<?> systemPropertiesClass;
    private static Method getMethod;
    private static Method getBooleanMethod;

    private static Class loadSystemPropertiesClass() throws Exception {
        if (systemPropertiesClass == null) {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        }
        return systemPropertiesClass;
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        try {
            // This must run before systemPropertiesClass is read below, because it fills that
            // field on first use.
            loadSystemPropertiesClass();
            if (getMethod == null) {
                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            }
            return (String) getMethod.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            loadSystemPropertiesClass();
            if (getBooleanMethod == null) {
                getBooleanMethod = systemPropertiesClass.getDeclaredMethod("getBoolean", String.class, boolean.class);
            }
            // Reflection boxes the result as a Boolean and the cast unboxes it; an exception
            // anywhere, including a missing property class, yields def.
            return (boolean) getBooleanMethod.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
