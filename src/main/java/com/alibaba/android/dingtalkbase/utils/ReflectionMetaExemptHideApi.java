package com.alibaba.android.dingtalkbase.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Lifts the platform's restriction on reflective access to hidden framework APIs for this
 * process (Android 9+), by calling VMRuntime.setHiddenApiExemptions through "meta reflection"
 * (reflection on the reflection API itself, which the restriction does not cover).
 */
public class ReflectionMetaExemptHideApi {

    private static volatile boolean sExempted;

    /**
     * True when all hidden APIs are accessible afterwards (always on versions without the
     * restriction).
     */
    public static synchronized boolean exemptions() {
        if (sExempted || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            sExempted = true;
            return true;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            sExempted = true;
        } catch (Throwable t) {
            sExempted = false;
        }
        return sExempted;
    }
}
