/*
 * Holds a global, mutable switch for automatic page tracking, on by default.
 */
package com.calteno.open.pagedetector;

public class PageEnvironment {
    /**
     * 无埋点主开关常量
     */
    public static boolean sAutoTrackPage = true;
}
