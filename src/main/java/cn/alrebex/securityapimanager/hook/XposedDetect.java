/*
 * Checks the current process for Xposed and gathers what it finds into a HookDetectResult. A
 * single shared instance keeps the context from its first creation. detectXposed sets bit 1 on the
 * result, records the first Xposed frame on the current call stack, then tries to load the bridge
 * class through the context's class loader. When that class exists, its name is recorded and its
 * static Map fields give their keys, and static Set fields whose name contains "hook" give their
 * items, as hook entries.
 */
package cn.alrebex.securityapimanager.hook;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;

/**
 * Looks for Xposed: its bridge class loaded in this process, or its frames on the stack, and
 * lists the methods it has hooked.
 */
public final class XposedDetect {

    private static final String BRIDGE = "de.robv.android.xposed.XposedBridge";

    private static volatile XposedDetect instance;

    private final Context context;

    private XposedDetect(Context context) {
        this.context = context;
    }

    public static XposedDetect getInstance(Context context) {
        if (instance == null) {
            synchronized (XposedDetect.class) {
                if (instance == null) {
                    // Only the context of the first call is kept; later calls get this instance
                    // whatever context they pass.
                    instance = new XposedDetect(context);
                }
            }
        }
        return instance;
    }

    public void detectXposed(HookDetectResult result) {
        result.result |= 1;
        // The stack of a fresh Throwable covers only the current call chain, so this finds Xposed
        // only if it is on the way to this method.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getClassName().startsWith("de.robv.android.xposed")) {
                result.hookMethods.add("stack:" + e.getClassName() + "." + e.getMethodName());
                break;
            }
        }
        Class<?> bridge;
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : XposedDetect.class.getClassLoader();
            // Passing false loads the class without running its static initialisers.
            bridge = Class.forName(BRIDGE, false, loader);
        } catch (Throwable e) {
            // Class not found: the result keeps only what the stack check added.
            return;
        }
        result.hookMethods.add("class:" + BRIDGE);
        try {
            for (Field f : bridge.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                // Needed to read private fields; any failure here or below stops the loop, keeping
                // the entries already added.
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Map) {
                    for (Object key : ((Map<?, ?>) value).keySet()) {
                        result.hookMethods.add(String.valueOf(key));
                    }
                } else if (value instanceof Set && f.getName().toLowerCase().contains("hook")) {
                    for (Object item : (Set<?>) value) {
                        result.hookMethods.add(String.valueOf(item));
                    }
                }
            }
        } catch (Throwable ignore) {
            // what could be read is kept
        }
    }
}
