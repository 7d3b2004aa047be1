/*
 * Pairs alarm subtype codes for sync failures (TooLong2 and sync model errors) with their readable
 * descriptions.
 */
package com.alibaba.wukong.analytics.impl;

public class AlarmConstants {
    // 发生TooLong2
    public static final int    SUBTYPE_SYNC_TOOLONG2      = 501;
    public static final String SUBTYPE_SYNC_TOOLONG2_DESC = "发生TooLong2";

    public static final int    SUBTYPE_SYNC_MODEL_ERROR      = 510;
    public static final String SUBTYPE_SYNC_MODEL_ERROR_DESC = "同步协议数据model错误";
}
