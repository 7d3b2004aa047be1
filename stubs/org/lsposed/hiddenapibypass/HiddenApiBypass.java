/*
 * Stand-in for org.lsposed.hiddenapibypass:hiddenapibypass (HiddenApiBypass), the library that
 * lifts Android's hidden-API restriction. Only the call the app makes is here; it asks
 * dalvik.system.VMRuntime for the exemption through the runtime's own reflection, and answers
 * false where that is not possible (for example off-device).
 */
package org.lsposed.hiddenapibypass;

import android.os.Build;

import java.lang.reflect.Method;

public final class HiddenApiBypass {

    private HiddenApiBypass() {
    }

    public static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            if (getRuntime == null || setHiddenApiExemptions == null) {
                return false;
            }
            setHiddenApiExemptions.invoke(getRuntime.invoke(null), new Object[]{signaturePrefixes});
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
