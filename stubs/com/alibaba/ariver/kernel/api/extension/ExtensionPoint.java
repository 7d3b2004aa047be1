/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * builds the invoker of an extension point for a node. Without the engine no extension is
 * registered, so the invoker answers every call with the set default value (if its type fits) or
 * the default value of the return type.
 */
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;

import java.lang.reflect.Proxy;

public class ExtensionPoint<T> {
    private final Class<T> type;
    private Node node;
    private Object defaultValue;
    private com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver<?> resolver;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    public ExtensionPoint<T> node(Node node) {
        this.node = node;
        return this;
    }

    /** The value a call returns when no extension answers. */
    public ExtensionPoint<T> defaultValue(Object value) {
        this.defaultValue = value;
        return this;
    }

    /** Folds the answers of several extensions (none here, so the default value is returned). */
    public ExtensionPoint<T> resolve(com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver<?> resolver) {
        this.resolver = resolver;
        return this;
    }

    public T create() {
        Object invoker = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return "ExtensionPoint(" + type.getName() + ")";
                }
            }
            Class<?> rt = method.getReturnType();
            if (defaultValue != null && !rt.isPrimitive() && rt.isInstance(defaultValue)) {
                return defaultValue;
            }
            if (rt == boolean.class) {
                return false;
            }
            if (rt == void.class || !rt.isPrimitive()) {
                return null;
            }
            if (rt == char.class) {
                return (char) 0;
            }
            if (rt == long.class) {
                return 0L;
            }
            if (rt == float.class) {
                return 0f;
            }
            if (rt == double.class) {
                return 0d;
            }
            if (rt == byte.class) {
                return (byte) 0;
            }
            if (rt == short.class) {
                return (short) 0;
            }
            return 0;
        });
        return type.cast(invoker);
    }
}
