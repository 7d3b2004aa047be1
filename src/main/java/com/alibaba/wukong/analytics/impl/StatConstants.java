/*
 * Defines the string names for analytics points, their arguments, dimension keys and measure keys.
 * They cover timing, rate and count statistics for upload, login, sync, network and app uptime.
 * Point names group records, argument names label events under a point, and KEY_/MEASURE_KEY_
 * names label dimensions and numeric measures.
 */
package com.alibaba.wukong.analytics.impl;

public class StatConstants {
    public static final String POINT_TIME_APP_UPLOAD = "DUpload";

    public static final String POINT_TIME_AUTH_LOGIN = "Login";

    public static final String POINT_RATE_SYNC_HANDLE = "SyncHandle";

    /**
     * Has the same value as POINT_TIME_AUTH_LOGIN, so the string alone does not tell the rate
     * point apart from the time point.
     */
    public static final String POINT_RATE_AUTH_LOGIN = "Login";

    public static final String POINT_COUNT_APP_UPTIME = "Uptime";

    public static final String ARG_COUNT_FOREGROUND = "Foreground";
    public static final String ARG_COUNT_BACKGROUND = "Background";

    public static final String POINT_COUNT_NETWORK = "Network";

    public static final String ARG_COUNT_NETWORK_CONNECT = "Connect";

    public static final String POINT_COUNT_SYNC_DOWN = "Sync";

    public static final String ARG_COUNT_SYNC_TOOLONG = "TooLong";

    public static final String ARG_COUNT_SYNC_TOOLONG2 = "TooLong2";

    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_AUTH_TYPE = "authType";
    public static final String KEY_RESULT_CODE = "code";
    public static final String KEY_MIME_TYPE = "mime";
    public static final String KEY_UPLOAD_TYPE = "upType";
    public static final String KEY_BACKGROUND = "bg";

    public static final String KEY_ORG_ID = "orgId";

    public static final String KEY_SIGN_RESULT = "sign";

    public static final String MEASURE_KEY_COST = "cost";

    public static final String MEASURE_KEY_TOTAL_SIZE = "totalSize";

    public static final String MEASURE_KEY_TRANSFER_SIZE = "transferSize";

    public static final String KEY_MEDIAID_VER = "mediaIdVer";
}
