/*
 * Holds shared string keys for a response's recoid, status, message and data fields. It also names
 * integer status codes: 0 for success and 1 to 14 for kinds of error.
 */
package com.alibaba.android.livestream.urlauth;

public class DataConstant {
    public static final String RECOID = "recoid";
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";

    /**
     * Success is the only zero value, and each error has its own positive code. No constant takes
     * the value 13.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR_UNKNOWN = 1;
    public static final int STATUS_ERROR_MISSING_PARAMS = 2;
    public static final int STATUS_ERROR_FORMAT = 3;
    public static final int STATUS_ERROR_ILLEGAL_PARAMS = 4;
    public static final int STATUS_ERROR_PARAMS_LENGTH = 5;
    public static final int STATUS_ERROR_BIND_USER = 6;
    public static final int STATUS_ERROR_NOT_FOUND = 7;
    public static final int STATUS_ERROR_USER_NOT_LOGIN = 8;
    public static final int STATUS_ERROR_OPERATION_DENY = 9;
    public static final int STATUS_ERROR_OPERATION_TOO_OFTEN = 10;
    public static final int STATUS_ERROR_CHANNEL_OFFLINE = 11;
    public static final int STATUS_ERROR_CHANNEL_NOT_PUSHLISH = 12;
    public static final int STATUS_ERROR_CONTENT_OFFLINE = 14;
}
