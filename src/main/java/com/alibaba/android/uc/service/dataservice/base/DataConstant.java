/*
 * Shared keys for reading the top-level fields of a response object, and the numeric status codes
 * such a response may carry, where 0 means success and every other listed code is an error.
 */
package com.alibaba.android.uc.service.dataservice.base;

/**
 * Codes run from 0 to 14 with 13 unassigned, so a status of 13 matches none of these constants.
 */
public class DataConstant {

    /**
     * Key names for the status code, the payload, the message text and the recoid field of a
     * response object.
     */
    public static final String STATUS = "status";
    public static final String DATA = "data";
    public static final String MESSAGE = "message";
    public static final String RECOID = "recoid";

    /**成功*/
    public final static int STATUS_SUCCESS = 0;
    /**未知错误*/
    public final static int STATUS_ERROR_UNKNOWN = 1;
    /**缺少参数*/
    public final static int STATUS_ERROR_MISSING_PARAMS = 2;
    /**参数格式错误*/
    public final static int STATUS_ERROR_FORMAT = 3;
    /**参数非法*/
    public final static int STATUS_ERROR_ILLEGAL_PARAMS = 4;
    /**参数过长*/
    public final static int STATUS_ERROR_PARAMS_LENGTH = 5;
    /**需要绑定用户*/
    public final static int STATUS_ERROR_BIND_USER = 6;
    /**资源未找到*/
    public final static int STATUS_ERROR_NOT_FOUND = 7;
    /**未登录*/
    public final static int STATUS_ERROR_USER_NOT_LOGIN = 8;
    /**操作禁止*/
    public final static int STATUS_ERROR_OPERATION_DENY = 9;
    /**操作过于频繁*/
    public final static int STATUS_ERROR_OPERATION_TOO_OFTEN = 10;
    /**频道已下线*/
    public final static int STATUS_ERROR_CHANNEL_OFFLINE = 11;
    /**频道未发布*/
    public final static int STATUS_ERROR_CHANNEL_NOT_PUSHLISH = 12;
    /**内容已下线*/
    public final static int STATUS_ERROR_CONTENT_OFFLINE = 14;
}
