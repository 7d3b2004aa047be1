/*
 * Wraps Java reflection lookups, reads, writes and invocations so that failures come back as null
 * or as no action instead of checked exceptions. Each method first asks AndroidInstantRuntime
 * whether $ipChange supports its id; if so, it passes its arguments to $ipChange.ipc$dispatch and
 * returns that result instead of running its own body. getField and getMethod hand out accessible
 * handles that getValue, setValue and the first invokeMethod then use. getFieldValue,
 * setFieldValue and the second invokeMethod look up and use a member in one call.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    /**
     * Shared by all methods: when support reports true for a method's id, that call is forwarded
     * here.
     */
    private static transient IpChange $ipChange;
    private static final String LOG_TAG = "ReflectionUtils";

    /**
     * getDeclaredField sees only fields declared on cls itself, not inherited ones. A missing name
     * gives null, while other reflection errors such as SecurityException still propagate.
     */
    public static Field getField(Class cls, String str) {
        if (AndroidInstantRuntime.support($ipChange, "59856")) {
            return (Field) $ipChange.ipc$dispatch("59856", new Object[]{cls, str});
        }
        try {
            Field declaredField = cls.getDeclaredField(str);
            declaredField.setAccessible(true);
            return declaredField;
        } catch (NoSuchFieldException unused) {
            return null;
        }
    }

    /**
     * Any exception, including a missing field or an obj of the wrong type, is logged as a warning
     * and becomes null, so null cannot be told apart from a field whose value is null. For a
     * static field obj may be null.
     */
    public static Object getFieldValue(Class<?> cls, String str, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "59860")) {
            return $ipChange.ipc$dispatch("59860", new Object[]{cls, str, obj});
        }
        try {
            Field declaredField = cls.getDeclaredField(str);
            if (declaredField == null) {
                return null;
            }
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (Exception e) {
            Log.w(LOG_TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Searches getMethods, which covers public methods including inherited ones, and returns the
     * first whose name matches. Parameter types are ignored, so with overloads the one returned
     * depends on the order getMethods yields, which Java does not fix.
     */
    public static Method getMethod(Class cls, String str) {
        if (AndroidInstantRuntime.support($ipChange, "59869")) {
            return (Method) $ipChange.ipc$dispatch("59869", new Object[]{cls, str});
        }
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(str)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Does not call setAccessible, so a private field must come from getField or the
     * IllegalAccessException yields null. Other errors such as IllegalArgumentException propagate.
     */
    public static Object getValue(Field field, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "59875")) {
            return $ipChange.ipc$dispatch("59875", new Object[]{field, obj});
        }
        try {
            return field.get(obj);
        } catch (IllegalAccessException unused) {
            return null;
        }
    }

    /**
     * A null method is a no-op and the return value is discarded. Access failures and exceptions
     * thrown by the target are swallowed without logging.
     */
    public static void invokeMethod(Object obj, Method method, Object... objArr) {
        if (!AndroidInstantRuntime.support($ipChange, "59878")) {
            if (method != null) {
                try {
                    method.invoke(obj, objArr);
                } catch (IllegalAccessException unused) {
                } catch (InvocationTargetException unused2) {
                }
            }
        } else {
            $ipChange.ipc$dispatch("59878", new Object[]{obj, method, objArr});
        }
    }

    /**
     * Only IllegalAccessException is swallowed; a value of the wrong type raises
     * IllegalArgumentException to the caller.
     */
    public static void setValue(Field field, Object obj, Object obj2) {
        if (AndroidInstantRuntime.support($ipChange, "59898")) {
            $ipChange.ipc$dispatch("59898", new Object[]{field, obj, obj2});
            return;
        }
        try {
            field.set(obj, obj2);
        } catch (IllegalAccessException unused) {
        }
    }

    public static void setFieldValue(Class<?> cls, String str, Object obj, Object obj2) {
        if (AndroidInstantRuntime.support($ipChange, "59891")) {
            $ipChange.ipc$dispatch("59891", new Object[]{cls, str, obj, obj2});
            return;
        }
        try {
            Field declaredField = cls.getDeclaredField(str);
            if (declaredField != null) {
                declaredField.setAccessible(true);
                declaredField.set(obj, obj2);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * getDeclaredMethod needs the exact parameter types in clsArr and finds only methods declared
     * on cls. The result is null both for a void method and for any failure, which is logged.
     */
    public static Object invokeMethod(Class<?> cls, String str, Class<?>[] clsArr, Object obj, Object... objArr) {
        if (AndroidInstantRuntime.support($ipChange, "59886")) {
            return $ipChange.ipc$dispatch("59886", new Object[]{cls, str, clsArr, obj, objArr});
        }
        try {
            Method declaredMethod = cls.getDeclaredMethod(str, clsArr);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                return declaredMethod.invoke(obj, objArr);
            }
            return null;
        } catch (Exception e) {
            Log.w(LOG_TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Tries a field declared on the runtime class of obj first, then falls back to getField, which
     * also finds inherited public fields; an inherited non-public field is found by neither. A
     * null obj makes both lookups throw, and the NullPointerException from the second escapes to
     * the caller.
     */
    public static Object getFieldValue(Object obj, String str) {
        Field field;
        if (AndroidInstantRuntime.support($ipChange, "59864")) {
            return $ipChange.ipc$dispatch("59864", new Object[]{obj, str});
        }
        try {
            field = obj.getClass().getDeclaredField(str);
        } catch (Exception unused) {
            // fall back to public fields, including inherited ones
            try {
                field = obj.getClass().getField(str);
            } catch (NoSuchFieldException e) {
                Log.w(LOG_TAG, Log.getStackTraceString(e));
                return null;
            }
        }
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, Log.getStackTraceString(e));
            return null;
        }
    }
}
