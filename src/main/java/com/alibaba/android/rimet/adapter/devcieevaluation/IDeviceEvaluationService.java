/*
 * Contract for sending one device evaluation request and reporting its outcome through an
 * IDeviceEvaluationCallback.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation;

import java.util.Map;

public interface IDeviceEvaluationService {
    void requestDeviceEvaluation(String str, Map<String, String> map, IDeviceEvaluationCallback iDeviceEvaluationCallback);
}
