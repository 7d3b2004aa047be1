/*
 * Reflection helpers: each getter or setter finds a field through findField, makes it accessible
 * and reads or writes it on obj. Lookup uses getDeclaredField, so only fields declared directly on
 * cls are found, not inherited ones. IllegalAccessException and NoSuchFieldException reach the
 * caller, and for static fields obj is ignored by the reflection API.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtil {
    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        AssertEx.logic(cls != null);
        AssertEx.logic(StrUtil.isValidStr(name));

        Field field = cls.getDeclaredField(name);
        // setAccessible lets the private fields of cls be read and written.
        field.setAccessible(true);
        return field;
    }

    public static int getInt(Object obj, Class<?> cls, String name)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(cls, name);
        return field.getInt(obj);
    }

    public static Object getObj(Object obj, Class<?> cls, String name)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(cls, name);
        return field.get(obj);
    }

    public static String getString(Object obj, Class<?> cls, String name)
            throws IllegalAccessException, NoSuchFieldException {

        Field field = findField(cls, name);
        // A field whose value is not a String fails this cast.
        return (String)field.get(obj);
    }

    /**
     * 类是否存在
     * @param cls 类全路径名称
     * @return 存在返回 true，否则 false
     */
    public static boolean haveCls(String cls) {
        AssertEx.logic(StrUtil.isValidStr(cls));

        Class<?> clsObj = null;
        try {
            // Class.forName also initializes the class; only ClassNotFoundException is caught
            // here.
            clsObj = Class.forName(cls);
        } catch (ClassNotFoundException e) {
        }
        return clsObj != null;
    }

    public static void setInt(Object obj, Class<?> cls, String name, int value)
            throws IllegalAccessException, NoSuchFieldException {

        Field field = findField(cls, name);
        // setInt applies the primitive widening rules of the reflection API.
        field.setInt(obj, value);
    }
    public static void setObj(Object obj, Class<?> cls, String name, Object value)
            throws IllegalAccessException, NoSuchFieldException {

        Field field = findField(cls, name);
        field.set(obj, value);
    }

    public static void setString(Object obj, Class<?> cls, String name, String value)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = findField(cls, name);
        field.set(obj, value);
    }
}
