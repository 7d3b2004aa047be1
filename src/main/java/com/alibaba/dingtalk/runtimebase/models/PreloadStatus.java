/*
 * Integer status codes in three groups: NAV_ codes for the outcome of a navigation, PAGE_ codes
 * for a page's stage from idle (0) through alive (3), and PRELOAD_ codes for a preload request's
 * result.
 */
package com.alibaba.dingtalk.runtimebase.models;

public class PreloadStatus {

    public static final int NAV_UNKNOWN_ERROR = -1;
    public static final int NAV_PARAM_NULL = 100;
    public static final int PAGE_IDLE = 0;
    public static final int NAV_PRELOAD_SUCCESS = 200;
    public static final int PAGE_PRELOAD = 1;
    public static final int PAGE_ATTCH_WINDOW = 2;
    public static final int NAV_FOR_KEEP_LIVE = 400;
    public static final int PAGE_ALIVE = 3;
    public static final int NAV_LOAD_NORNAL = 300;

    /**
     * Reuses -1 and 200 from the NAV_ group, so a bare number cannot tell the groups apart.
     */
    public static final int PRELOAD_UNKNOWN_ERROR = -1;
    public static final int PRELOAD_DUPLICATE = 304;
    public static final int PRELOAD_SUCCESS = 200;
}
