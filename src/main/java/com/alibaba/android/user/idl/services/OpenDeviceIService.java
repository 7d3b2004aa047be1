/*
 * Declares two reads: the device entries visible to a uid, and the ApTerminalModel for a device id
 * at a given Long version.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import com.alibaba.android.user.idl.models.ApTerminalModel;
import com.alibaba.android.user.idl.models.DeviceEntryModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OpenDeviceIService extends IdlService {

    void listUserVisibleDeviceEntry(Long uid, IdlCallback<List<DeviceEntryModel>> idlCallback);

    void getApTerminalInfo(Long deviceId, Long version, IdlCallback<ApTerminalModel> idlCallback);
}
