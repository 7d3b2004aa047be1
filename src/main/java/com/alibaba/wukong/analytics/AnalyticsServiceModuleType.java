/*
 * String constants naming the base, auth, im and sync modules, with the same values as
 * AnalyticsService.ModuleType.
 */
package com.alibaba.wukong.analytics;

public class AnalyticsServiceModuleType {
    public static final String MODULE_BASE = "base";
    public static final String MODULE_AUTH = "auth";
    public static final String MODULE_IM = "im";
    public static final String MODULE_SYNC = "sync";
}
