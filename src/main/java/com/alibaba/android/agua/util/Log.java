/*
 * Thin wrapper over android.util.Log that drops debug and info lines unless AguaEnv holds an agua
 * config marked logable or debug, while warnings and errors are always written. Every message
 * passes through String.valueOf, so a null message prints as "null" rather than failing.
 */
package com.alibaba.android.agua.util;

import com.alibaba.android.agua.export.base.AguaEnv;

/**
 * Agua log: debug and info lines only when the agua config is logable (or debug); errors always.
 */
public class Log {

    /**
     * Evaluated on every call rather than cached, so a config set or changed later takes effect at
     * once; without any config the answer is false.
     */
    private static boolean enabled() {
        AguaEnv env = AguaEnv.getInstance();
        return env.hasAguaConfig() && (env.getAguaConfig().isLogable() || env.getAguaConfig().isDebug());
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, String.valueOf(msg), t);
    }

    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
