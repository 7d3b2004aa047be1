/*
 * Holds app-wide constants: the home tab index, a highlight separator, and integer enable and
 * disable flags.
 */
package com.alibaba.android.uc.base;

/**
 * 常量定义
 */
public final class ConstDef {

    // Home tab索引
    public static final int HomeTabIndex = 0;

    // 分割符
    public static final String HIGH_LIGHT_SPLICING = "~";

    public static final int ENABLE = 1;
    public static final int DISABLE = 0;
}
