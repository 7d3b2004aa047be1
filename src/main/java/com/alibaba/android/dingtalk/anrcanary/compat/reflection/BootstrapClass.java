/*
 * Calls Class.getDeclaredMethod through reflection, so the lookup of the VMRuntime methods runs as
 * a call made by the runtime's own code. It then passes the single prefix "L" to
 * setHiddenApiExemptions. exemptAll returns true when nothing needs doing or the call went
 * through, and false on any failure, which is only logged.
 */
package com.alibaba.android.dingtalk.anrcanary.compat.reflection;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Lifts the hidden-API restriction for the whole process from inside it: the runtime's own
 * reflection (getDeclaredMethod called through reflection) reaches VMRuntime, whose
 * setHiddenApiExemptions("L") exempts every class. Works below Android S.
 */
public final class BootstrapClass {

    private static final String TAG = "BootstrapClass";

    private BootstrapClass() {
    }

    public static boolean exemptAll() {
        // Below API 28 there is no hidden-API check, so true is returned without touching
        // VMRuntime.
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            // The parameter types are passed as null, which selects the no-argument getRuntime.
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            if (getRuntime == null || setHiddenApiExemptions == null) {
                return false;
            }
            Object runtime = getRuntime.invoke(null);
            // The String array is wrapped in an Object array so that invoke passes it as the one
            // argument instead of spreading it as varargs.
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "exemptAll fail: " + t.getLocalizedMessage());
            return false;
        }
    }
}
