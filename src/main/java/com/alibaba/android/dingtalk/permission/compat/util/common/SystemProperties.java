/*
 * Reads platform system properties by reflection on the non-SDK android.os.SystemProperties class.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

public class SystemProperties {

    private SystemProperties() {
    }


    /**
     * Returns an empty string if the class, method or invocation throws.
     */
    @SuppressLint("PrivateApi")
    public static String get(String key) {
        String ret = "";
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = SystemPropertiesClass.getMethod("get", String.class);
            ret = (String) get.invoke(SystemPropertiesClass.newInstance(), key);
        } catch (Throwable ignore) {
        }
        return ret;
    }

    /**
     * If reflection throws, this returns an empty string rather than def. def is returned only
     * when the call succeeds and the property is unset.
     */
    @SuppressLint("PrivateApi")
    public static String get(String key, String def) {
        String ret = "";
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = SystemPropertiesClass.getMethod("get", String.class, String.class);
            ret = (String) get.invoke(SystemPropertiesClass.newInstance(), key, def);
        } catch (Throwable ignore) {
        }
        return ret;
    }
}
