/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * per-point direct method dispatchers that let the engine skip reflection.
 */
package com.alibaba.ariver.kernel.api.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtensionOpt {

    public interface MethodInvokeOptimizer {
        Object doMethodInvoke(String method, Extension extension, Object[] args) throws MismatchMethodException;
    }

    public static class MismatchMethodException extends Exception {
        public MismatchMethodException(String message) {
            super(message);
        }
    }

    private static final Map<Class<?>, MethodInvokeOptimizer> OPTIMIZERS = new ConcurrentHashMap<>();

    public static void setupMethodInvokeOptimizer(Class<? extends Extension> point, MethodInvokeOptimizer optimizer) {
        if (point != null && optimizer != null) {
            OPTIMIZERS.put(point, optimizer);
        }
    }

    public static MethodInvokeOptimizer getMethodInvokeOptimizer(Class<?> point) {
        return OPTIMIZERS.get(point);
    }
}
