/*
 * Service contract, looked up through Services, that supplies the device's evaluation info and
 * declares that info non-null.
 */
package com.alibaba.android.uc.service.deviceevaluation;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.base.ISTService;
import com.calteno.open.device.bean.DeviceEvaluationInfo;

public interface IDeviceEvaluationDataService extends ISTService {
    @NonNull
    DeviceEvaluationInfo getDeviceEvaluationData();
}
