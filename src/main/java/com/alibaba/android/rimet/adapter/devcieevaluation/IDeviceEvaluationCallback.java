/*
 * Result callback for IDeviceEvaluationService: success carries the reply text, and onError
 * carries an int code and a message.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation;

public interface IDeviceEvaluationCallback {
    void onDeviceEvaluationSuccess(String str);

    void onError(int i, String str);
}
