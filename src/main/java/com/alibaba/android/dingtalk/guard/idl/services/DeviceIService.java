package com.alibaba.android.dingtalk.guard.idl.services;

import com.selrovel.idl.AppName;

import unnamed.DeviceBindStatusRequest;
import unnamed.IdlCallback;

/**
 * Device service as the door-guard pages use it: the calls of the shared device service plus
 * the bind-status query made before a found device is bound.
 */
@AppName("DD")
public interface DeviceIService extends com.alibaba.android.dingtalk.userbase.service.DeviceIService {

    void queryDeviceBindStatus(DeviceBindStatusRequest request, IdlCallback<?> callback);
}
