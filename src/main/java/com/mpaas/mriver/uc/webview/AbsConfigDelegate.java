package com.mpaas.mriver.uc.webview;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Shows an object of the U4 engine (a history item, a JS result, a callback) through the
 * container's interface of the same shape: each call goes to the object's public method of the
 * same name and parameter types.
 */
final class AbsConfigDelegate {

    private AbsConfigDelegate() {
    }

    /** The target seen as the interface, or null for no target. */
    static <T> T wrap(Class<T> type, final Object target) {
        if (target == null) {
            return null;
        }
        if (type.isInstance(target)) {
            return type.cast(target);
        }
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(target, args);
                }
                try {
                    return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
