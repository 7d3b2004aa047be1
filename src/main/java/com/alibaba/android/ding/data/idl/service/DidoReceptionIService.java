/*
 * Declares two asynchronous calls under app name DD: fetching device info for a meeting id and
 * listing corps for face devices, each answering through a Callback2.
 */
package com.alibaba.android.ding.data.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.FaceDevice;
import unnamed.LwpService;
import unnamed.MeetingDeviceInfoModel;
import unnamed.Callback2;

@AppName(value = "DD")
public interface DidoReceptionIService extends LwpService {

    void getDeviceInfoByMeetingId(Long orderId,       // 会议Id
                                  Callback2<List<MeetingDeviceInfoModel>> callback);

    void getCorpList4FaceDevice(Callback2<List<FaceDevice>> callback);
}
