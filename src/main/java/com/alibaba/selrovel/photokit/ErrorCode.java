package com.alibaba.selrovel.photokit;

/**
 * Error codes are six-digit strings in the 1000xx range. ERR_DESC_PARAMS is a message prefix, not
 * a code.
 */
public class ErrorCode {
    public static final String ERR_CODE_UNKNOW = "100000";
    public static final String ERR_CODE_PARAMS = "100001";
    public static final String ERR_CODE_SDCARD = "100002";
    public static final String ERR_CODE_FILETYPE = "100003";
    public static final String ERR_CODE_NOTEXIST = "100004";
    public static final String ERR_DESC_PARAMS = "PARAMETER_ERR: ";
}
