/*
 * Integer codes telling a timeout outcome apart from an exception outcome.
 */
package com.alibaba.alimei.framework.perf;

public class StatsCode {
    public static final int TIMEOUT = 1;
    public static final int EXCEPTION = 2;
}
