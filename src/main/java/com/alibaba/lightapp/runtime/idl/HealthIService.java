/*
 * Declares two remote calls for step data: fetching a StepInfo and uploading one. Each call
 * answers through a LoadCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.LoadCallback;
import unnamed.RpcService;
import unnamed.StepInfo;

@AppName("DD")
public interface HealthIService extends RpcService {
    void getStepInfo(LoadCallback<StepInfo> loadCallback);

    void uploadStepInfo(StepInfo stepInfo, LoadCallback<Void> loadCallback);
}
