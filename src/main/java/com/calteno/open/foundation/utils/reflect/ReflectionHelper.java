/*
 * Reflection helpers for reading and writing fields, invoking methods, and constructing objects by
 * class name. Failures are logged and turned into null, false or -1 instead of being thrown.
 * findField and findMethod start at a class and walk up its superclasses, making each member they
 * find accessible, so private and inherited members are reached. For that reason the Super
 * variants just delegate to the plain ones. Instance calls start from the target's runtime class.
 * Static calls start from the given class and pass a null receiver.
 */
package com.calteno.open.foundation.utils.reflect;

import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @description 反射工具；找不到成员或调用失败时返回 null / 默认值并记录日志，不抛异常。
 * Super 系列方法沿父类链向上查找声明的字段
 */
public class ReflectionHelper {

    private static final String TAG = "ReflectionHelper";

    private ReflectionHelper() {
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, so each NoSuchFieldException
     * moves the search to the superclass until none is left. Any other failure ends the search
     * with null. The first match from the subclass side wins, so a subclass field hides a parent
     * field with the same name.
     */
    @Nullable
    private static Field findField(@Nullable Class<?> clazz, String name) {
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private static Method findMethod(@Nullable Class<?> clazz, String name, @Nullable Class<?>[] types) {
        // Null types means a no-argument method. getDeclaredMethod needs the exact declared
        // parameter types, so a method declared with (Object) is not found when String.class is
        // passed.
        Class<?>[] parameterTypes = types == null ? new Class<?>[0] : types;
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // Only the superclass chain is walked; methods declared only on interfaces are not
                // found.
                clazz = clazz.getSuperclass();
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    /**
     * 读取对象字段（含父类声明的字段）
     */
    @Nullable
    public static Object getFieldValue(@Nullable Object target, @Nullable String name) {
        if (target == null || name == null) {
            return null;
        }
        // The search starts at the runtime class of the target, not at its declared type.
        Field field = findField(target.getClass(), name);
        if (field == null) {
            Log.w(TAG, "field not found: " + target.getClass().getName() + "." + name);
            return null;
        }
        try {
            // Primitive field values come back boxed, for example an int field as an Integer.
            return field.get(target);
        } catch (Throwable t) {
            Log.w(TAG, "get field failed: " + name + " " + t);
            return null;
        }
    }

    @Nullable
    public static Object getSuperFieldValue(@Nullable Object target, @Nullable String name) {
        // getFieldValue already searches parent classes, so this gives the same result.
        return getFieldValue(target, name);
    }

    public static boolean setFieldValue(@Nullable Object target, @Nullable String name, @Nullable Object value) {
        if (target == null || name == null) {
            return false;
        }
        Field field = findField(target.getClass(), name);
        if (field == null) {
            Log.w(TAG, "field not found: " + target.getClass().getName() + "." + name);
            return false;
        }
        try {
            // A value of the wrong type, or one that cannot be unboxed into a primitive field,
            // throws inside Field.set and is reported as false.
            field.set(target, value);
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "set field failed: " + name + " " + t);
            return false;
        }
    }

    public static boolean setSuperFieldValue(@Nullable Object target, @Nullable String name, @Nullable Object value) {
        // Same as setFieldValue, which already searches parent classes.
        return setFieldValue(target, name, value);
    }

    @Nullable
    public static Object getStaticFieldValue(@Nullable Class<?> clazz, @Nullable String name) {
        if (clazz == null || name == null) {
            return null;
        }
        // The lookup matches by name alone, so an instance field can be found here too. Its
        // field.get(null) then throws, and that is reported as null.
        Field field = findField(clazz, name);
        if (field == null) {
            return null;
        }
        try {
            return field.get(null);
        } catch (Throwable t) {
            Log.w(TAG, "get static field failed: " + name + " " + t);
            return null;
        }
    }

    /**
     * 静态 int 字段，取不到时返回 -1
     */
    public static int getStaticIntFieldValue(@Nullable Class<?> clazz, @Nullable String name) {
        Object value = getStaticFieldValue(clazz, name);
        // Any Number is narrowed with intValue, so a Long 5 gives 5. Missing fields and
        // non-numbers give -1, which cannot be told apart from a real value of -1.
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    @Nullable
    public static Object invokeMethod(@Nullable Object target, @Nullable String name) {
        // Looks up a method that takes no parameters and calls it with no arguments.
        return invokeMethod(target, name, null, null);
    }

    @Nullable
    public static Object invokeMethod(@Nullable Object target, @Nullable String name,
                                      @Nullable Class<?>[] types, @Nullable Object[] args) {
        if (target == null || name == null) {
            return null;
        }
        Method method = findMethod(target.getClass(), name, types);
        if (method == null) {
            Log.w(TAG, "method not found: " + target.getClass().getName() + "." + name);
            return null;
        }
        try {
            // An exception thrown by the called method arrives wrapped and is caught here. A void
            // method also returns null, so null alone does not mean failure.
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Throwable t) {
            Log.w(TAG, "invoke failed: " + name + " " + t);
            return null;
        }
    }

    @Nullable
    public static Object invokeStaticMethod(@Nullable Class<?> clazz, @Nullable String name,
                                            @Nullable Class<?>[] types, @Nullable Object[] args) {
        if (clazz == null || name == null) {
            return null;
        }
        Method method = findMethod(clazz, name, types);
        if (method == null) {
            return null;
        }
        try {
            // A null receiver works only for static methods. An instance method found by name
            // throws here, and the result is null.
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (Throwable t) {
            Log.w(TAG, "invoke static failed: " + name + " " + t);
            return null;
        }
    }

    /**
     * 按类名和构造参数创建实例
     */
    @Nullable
    public static Object getObjectByConstructor(@Nullable String className, @Nullable Class<?>[] types,
                                                @Nullable Object[] args) {
        if (className == null) {
            return null;
        }
        try {
            // Class.forName with one argument initializes the class, so its static initializers
            // run as part of this call.
            Class<?> clazz = Class.forName(className);
            // Only constructors declared on this exact class are considered, of any visibility,
            // and the parameter types must match exactly.
            Constructor<?> constructor = clazz.getDeclaredConstructor(types == null ? new Class<?>[0] : types);
            constructor.setAccessible(true);
            // Null args become an empty array, which matches only a no-argument constructor.
            // Exceptions thrown by the constructor are caught below and give null.
            return constructor.newInstance(args == null ? new Object[0] : args);
        } catch (Throwable t) {
            Log.w(TAG, "construct " + className + " failed: " + t);
            return null;
        }
    }
}
