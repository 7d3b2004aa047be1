/*
 * Creates objects, reads and writes fields, and calls methods by name through Java reflection,
 * calling setAccessible(true) so that non-public members can be reached. Members are looked up
 * with getDeclared* on the class itself, so inherited members are not found. Constructor and
 * method argument types come from each argument's runtime class and must match the declared
 * parameter types exactly. getInstance turns every failure into a null result, while the other
 * methods propagate the reflection exceptions they declare.
 */
package com.alibaba.doraemon.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Hook read at the top of every method; when AndroidInstantRuntime.support accepts the id, the
     * result of ipc$dispatch is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    public static Object getInstance(String classString, Object... params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4571")) {
            return ipChange.ipc$dispatch("4571", new Object[]{classString, params});
        }
        // A null or empty class name returns null without attempting a load.
        if (TextUtils.isEmpty(classString)) {
            return null;
        }
        try {
            Class<?> clz = Class.forName(classString);
            Object instance;
            // A varargs call with no extra arguments passes an empty array, which also resolves
            // the no-argument constructor; the else branch runs only when null is passed
            // explicitly.
            if (params != null) {
                Class<?>[] paramClasses = new Class[params.length];
                for (int i = 0; i < params.length; i++) {
                    // A null argument throws here. An Integer argument matches only an Integer
                    // parameter, not int, and a subclass instance does not match a supertype
                    // parameter; every such failure is caught below.
                    paramClasses[i] = params[i].getClass();
                }
                Constructor<?> constructor = clz.getDeclaredConstructor(paramClasses);
                constructor.setAccessible(true);
                instance = constructor.newInstance(params);
            } else {
                Constructor<?> constructor = clz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            }
            return instance;
        } catch (Exception e) {
            // Every exception, including one thrown by the constructor itself, is printed and
            // becomes a null result.
            e.printStackTrace();
        }
        return null;
    }

    public static Object getProperty(Object o, String name)
            throws NoSuchFieldException, IllegalAccessException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4647")) {
            return ipChange.ipc$dispatch("4647", new Object[]{o, name});
        }
        // Looks only at the runtime class of o, so a field declared in a superclass throws
        // NoSuchFieldException; a null o throws NullPointerException.
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(o);
    }

    public static Object getStaticProperty(String classString, String name) throws ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4752")) {
            return ipChange.ipc$dispatch("4752", new Object[]{classString, name});
        }
        Class<?> clz = Class.forName(classString);
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        // For a static field the argument to get is ignored; an instance field fails, because the
        // Class object is not an instance of the declaring class.
        return field.get(clz);
    }

    public static Object invokeMethod(Object o, String methodName, Object[] params)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4817")) {
            return ipChange.ipc$dispatch("4817", new Object[]{o, methodName, params});
        }
        Class<?> clz = o.getClass();
        Object invoker;
        // Null or empty params select the no-argument overload.
        if (params != null && params.length > 0) {
            Class<?>[] paramClasses = new Class[params.length];
            for (int i = 0; i < paramClasses.length; i++) {
                paramClasses[i] = params[i].getClass();
            }
            Method method = clz.getDeclaredMethod(methodName, paramClasses);
            method.setAccessible(true);
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
            invoker = method.invoke(o, params);
        } else {
            Method method = clz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            invoker = method.invoke(o);
        }
        return invoker;
    }

    public static Object invokeStaticMethod(String classString, String methodName, Object[] params)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4885")) {
            return ipChange.ipc$dispatch("4885", new Object[]{classString, methodName, params});
        }
        Class<?> clz = Class.forName(classString);
        Object invoker;
        if (params != null && params.length > 0) {
            Class<?>[] paramClasses = new Class[params.length];
            for (int i = 0; i < paramClasses.length; i++) {
                paramClasses[i] = params[i].getClass();
            }
            Method method = clz.getDeclaredMethod(methodName, paramClasses);
            method.setAccessible(true);
            // A null receiver works only for static methods; for an instance method, invoke throws
            // NullPointerException.
            invoker = method.invoke(null, params);
        } else {
            Method method = clz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            invoker = method.invoke(null);
        }
        return invoker;
    }

    public static void setProperty(Object o, String name, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4962")) {
            ipChange.ipc$dispatch("4962", new Object[]{o, name, value});
            return;
        }
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // A value that does not fit the field's type surfaces as IllegalArgumentException from
        // set.
        field.set(o, value);
    }
}
