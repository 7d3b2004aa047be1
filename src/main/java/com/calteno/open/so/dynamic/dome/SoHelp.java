/*
 * Wraps five native string functions, each paired with a library name constant. Every
 * getStringFromJNIn first hands its library name to SystemClazzUtil.loadLibraryCalled, then calls
 * the matching native method and returns its string unchanged. The native call links only if a
 * loaded library provides it, and Java otherwise throws UnsatisfiedLinkError, so the name is
 * handed over first.
 */
package com.calteno.open.so.dynamic.dome;

import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 动态so库的 JNI 调用示例。
 */
public class SoHelp {

    /**
     * sodynamic1
     */
    public static final String TEST_SO_NAME_1 = "sodynamic1";
    /**
     * sodynamic2
     */
    public static final String TEST_SO_NAME_2 = "sodynamic2";
    /**
     * sodynamic3
     */
    public static final String TEST_SO_NAME_3 = "sodynamic3";
    /**
     * sodynamic4
     */
    public static final String TEST_SO_NAME_4 = "sodynamic4";
    /**
     * sodynamic5
     */
    public static final String TEST_SO_NAME_5 = "sodynamic5";

    /**
     * Patch dispatcher checked at the top of each getter; when it supports the getter's key, the
     * native path is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Bound on first call to a native symbol from a loaded library; calling it directly skips the
     * library name step in getStringFromJNI1.
     */
    public static native String stringFromJNI1();

    public static String getStringFromJNI1() {
        String value;
        if (AndroidInstantRuntime.support($ipChange, "47141")) {
            return (String) $ipChange.ipc$dispatch("47141", new Object[0]);
        }
        // Repeated on every call, not just the first, before the native method is reached.
        SystemClazzUtil.loadLibraryCalled(TEST_SO_NAME_1);
        value = stringFromJNI1();
        return value;
    }

    public static native String stringFromJNI2();

    public static String getStringFromJNI2() {
        String value;
        if (AndroidInstantRuntime.support($ipChange, "47147")) {
            return (String) $ipChange.ipc$dispatch("47147", new Object[0]);
        }
        SystemClazzUtil.loadLibraryCalled(TEST_SO_NAME_2);
        // Same sequence as getStringFromJNI1 with sodynamic2; the three getters below follow it
        // with their own names.
        value = stringFromJNI2();
        return value;
    }

    public static native String stringFromJNI3();

    public static String getStringFromJNI3() {
        String value;
        if (AndroidInstantRuntime.support($ipChange, "47154")) {
            return (String) $ipChange.ipc$dispatch("47154", new Object[0]);
        }
        SystemClazzUtil.loadLibraryCalled(TEST_SO_NAME_3);
        value = stringFromJNI3();
        return value;
    }

    public static native String stringFromJNI4();

    public static String getStringFromJNI4() {
        String value;
        if (AndroidInstantRuntime.support($ipChange, "47160")) {
            return (String) $ipChange.ipc$dispatch("47160", new Object[0]);
        }
        SystemClazzUtil.loadLibraryCalled(TEST_SO_NAME_4);
        value = stringFromJNI4();
        return value;
    }

    public static native String stringFromJNI5();

    public static String getStringFromJNI5() {
        String value;
        if (AndroidInstantRuntime.support($ipChange, "47166")) {
            return (String) $ipChange.ipc$dispatch("47166", new Object[0]);
        }
        SystemClazzUtil.loadLibraryCalled(TEST_SO_NAME_5);
        value = stringFromJNI5();
        return value;
    }

}
