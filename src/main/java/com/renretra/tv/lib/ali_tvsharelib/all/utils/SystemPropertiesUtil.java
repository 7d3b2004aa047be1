/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class, which the static initializer loads once. Each getter looks up the matching static method
 * by name and parameter types and invokes it with the key and default. When a reflective step
 * throws one of the caught exceptions, or the call yields null, the getter returns the caller's
 * default.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtil
{
    /**
     * Set once at class load; null if the class could not be found.
     */
    private static Class<?> systemPropertiesClass;

    static
    {
        loadSystemPropertiesClass();
    }

    @SuppressLint("PrivateApi")
    private static void loadSystemPropertiesClass()
    {
        try
        {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            LogEx.e("", "android.os.SystemProperties: " + systemPropertiesClass.getName());
        }
        catch (final ClassNotFoundException e)
        {
            LogEx.e("", "get android.os.SystemProperties failed, ClassNotFoundException: " + e.toString());
            systemPropertiesClass = null;
        }
    }

    public static String get(@NonNull final String key, @Nullable final String def)
    {
        String result = null;

        try
        {
            final Method method = systemPropertiesClass.getMethod("get", String.class, String.class);
            // The class is passed as the receiver, which reflection ignores for a static method.
            result = (String) method.invoke(systemPropertiesClass, key, def);
        }
        catch (final IllegalAccessException e)
        {
            LogEx.e("", "SystemPropertiesUtil.get failed, IllegalAccessException: " + e.toString());
        }
        catch (final InvocationTargetException e)
        {
            LogEx.e("", "SystemPropertiesUtil.get failed, InvocationTargetException: " + e.toString());
        }
        catch (final NoSuchMethodException e)
        {
            LogEx.e("", "SystemPropertiesUtil.get failed, NoSuchMethodException: " + e.toString());
        }

        // A null result falls back to def, so the caller gets def both when the property is absent
        // and when the call fails.
        return result != null ? result : def;
    }

    public static boolean getBoolean(@NonNull final String key, final boolean def)
    {
        // A boxed type is used so null can mark a failed call, distinct from a real false.
        Boolean result = null;

        try
        {
            final Method method = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            result = (Boolean) method.invoke(systemPropertiesClass, key, def);
        }
        catch (final IllegalAccessException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getBoolean failed, IllegalAccessException: " + e.toString());
        }
        catch (final InvocationTargetException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getBoolean failed, InvocationTargetException: " + e.toString());
        }
        catch (final NoSuchMethodException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getBoolean failed, NoSuchMethodException: " + e.toString());
        }

        return result != null ? result : def;
    }

    public static int getInt(@NonNull final String key, final int def)
    {
        // Boxed so null signals failure; getInt("x", 5) returns 5 when the method lookup fails.
        Integer result = null;

        try
        {
            final Method method = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            result = (Integer) method.invoke(systemPropertiesClass, key, def);
        }
        catch (final IllegalAccessException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getInt failed, IllegalAccessException: " + e.toString());
        }
        catch (final InvocationTargetException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getInt failed, InvocationTargetException: " + e.toString());
        }
        catch (final NoSuchMethodException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getInt failed, NoSuchMethodException: " + e.toString());
        }

        return result != null ? result : def;
    }

    public static long getLong(@NonNull final String key, final long def)
    {
        // Boxed Long for the same null-means-failure check used by the other getters.
        Long result = null;

        try
        {
            final Method method = systemPropertiesClass.getMethod("getLong", String.class, long.class);
            result = (Long) method.invoke(systemPropertiesClass, key, def);
        }
        catch (final IllegalAccessException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getLong failed, IllegalAccessException: " + e.toString());
        }
        catch (final InvocationTargetException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getLong failed, InvocationTargetException: " + e.toString());
        }
        catch (final NoSuchMethodException e)
        {
            LogEx.e("", "SystemPropertiesUtil.getLong failed, NoSuchMethodException: " + e.toString());
        }

        return result != null ? result : def;
    }
}
