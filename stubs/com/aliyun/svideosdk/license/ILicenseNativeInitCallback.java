/*
 * Stand-in for com.aliyun.svideosdk.license.ILicenseNativeInitCallback (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.license;

public interface ILicenseNativeInitCallback {
    void onSuccess(String base64License, long startTime, long endTime, long current);

    void onError(int code, String msg);
}
