/*
 * Holds the code and message of the last save error in static fields shared across the process.
 * setErrorInfo overwrites both values and clear resets both to null.
 */
package com.alibaba.dingtalk.cspace.managers;

public class CSpaceSaveErrorManager {
    private static String errorCode;
    private static String errorMsg;

    public static void setErrorInfo(String code, String msg) {
        errorCode = code;
        errorMsg = msg;
    }

    public static String getErrorCode() {
        return errorCode;
    }

    public static String getErrorMsg() {
        return errorMsg;
    }

    public static void clear() {
        errorCode = null;
        errorMsg = null;
    }
}
