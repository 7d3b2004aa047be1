/*
 * Enumerates remote call failures, each with a numeric code and a message; the only one defined is
 * IO_ERROR with code -2.
 */
package com.alibaba.android.dingtalkbase.agua;

public enum AguaRemoteError {
    IO_ERROR(-2, "IO_ERROR");
    public int errorCode; // 失败码
    public String errorMessage; // 失败信息

    AguaRemoteError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
