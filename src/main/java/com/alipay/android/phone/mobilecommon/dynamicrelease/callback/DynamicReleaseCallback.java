/*
 * Callbacks of DynamicReleaseApi.requireBundle: onPreExecute first, then onProgressUpdate(1.0),
 * onPostExecute and onFinish, or onFailed with the error code.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

/**
 * Progress of a dynamic bundle request.
 */
public interface DynamicReleaseCallback {
    void onProgressUpdate(double progress);

    void onPreExecute();

    void onPostExecute();

    void onFinish();

    void onFailed(int errorCode, String errorMsg);

    void onCancelled();
}
