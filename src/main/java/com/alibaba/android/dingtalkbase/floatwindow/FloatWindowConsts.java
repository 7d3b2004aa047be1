/*
 * Holds a preference key string that other packages reference statically.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

/**
 * 浮窗相关常量、提供给其他包静态引用的信息
 */
public class FloatWindowConsts {
    public static final String PREF_KEY_HAS_FLOAT_WINDOW_FAILED = "pref_key_has_float_window_failed";
}
