package com.taobao.windmill.module.base;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the bridges a mini app page calls by name. The methods a page may call are the public
 * methods annotated with {@link JSBridgeMethod}; they are looked up here by name.
 */
public abstract class JSBridge {

    private Map<String, Method> mMethods;

    /** The bridge method of that name, or null when this bridge has none. */
    public final synchronized Method findMethod(String name) {
        if (mMethods == null) {
            mMethods = new HashMap<>();
            for (Method method : getClass().getMethods()) {
                if (method.getAnnotation(JSBridgeMethod.class) != null) {
                    mMethods.put(method.getName(), method);
                }
            }
        }
        return name == null ? null : mMethods.get(name);
    }

    /** Whether the named method has to run on the main thread. */
    public final boolean isUiThreadMethod(String name) {
        Method method = findMethod(name);
        return method != null && method.getAnnotation(JSBridgeMethod.class).uiThread();
    }

    /** Called when the page that owns this bridge goes away. */
    public void onDestroy() {
    }
}
