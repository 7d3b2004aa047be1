/*
 * Serves device evaluation data as a service: getDeviceEvaluationData returns whatever the
 * DeviceEvaluation singleton reports at call time, and this class keeps no cache.
 */
package com.alibaba.android.uc.service.deviceevaluation;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.device.DeviceEvaluation;
import com.calteno.open.device.bean.DeviceEvaluationInfo;

public class DeviceEvaluationDataServiceImpl extends BaseSTServiceWrapper implements IDeviceEvaluationDataService {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's key, the method passes
     * its arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    @Override // com.alibaba.android.uc.service.deviceevaluation.IDeviceEvaluationDataService
    @NonNull
    public DeviceEvaluationInfo getDeviceEvaluationData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95765")) {
            return (DeviceEvaluationInfo) ipChange.ipc$dispatch("95765", new Object[]{this});
        }
        return DeviceEvaluation.Companion.getInstance().getDeviceEvaluationInfo();
    }
}
