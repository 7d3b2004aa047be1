/*
 * Declares a remote service whose calls are all asynchronous: each takes its arguments plus an
 * IdlCallback that receives the typed result. Share creation, share termination, device info and
 * status updates, config, meeting user status and share status indications all go through this one
 * interface, and callers never get a return value directly.
 */
package com.alibaba.android.projection.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.ConfigRequest;
import unnamed.DeviceInfoModel;
import unnamed.DevInformationRequest;
import unnamed.DevStatusRequest;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;
import unnamed.LocalShareCreateRequest;
import unnamed.LocalShareCreateResponse;
import unnamed.LocalShareStatusRequest;
import unnamed.LocalShareStatusResponse;
import unnamed.MeetingUsersStatus;
import unnamed.RemoteShareCreateRequest;
import unnamed.ShareTerminateRequest;
import unnamed.ShareTerminateResponse;

@AppName("DD")
public interface MeetingRoomIService extends IdlWalletService {
    /**
     * Local and remote share creation both report through the same LocalShareCreateResponse type.
     */
    void LocalShareCreate(LocalShareCreateRequest request, IdlCallback<LocalShareCreateResponse> callback);

    void RemoteShareCreate(RemoteShareCreateRequest request, IdlCallback<LocalShareCreateResponse> callback);

    void ShareTerminate(ShareTerminateRequest request, IdlCallback<ShareTerminateResponse> callback);

    /**
     * Delivers the DeviceInfoModel that FocusDeviceObject's constructor and fromIDLModel consume.
     */
    void getDeviceInfo(Integer deviceCode, Long orgId, IdlCallback<DeviceInfoModel> callback);
    void updateMeetingUsersStatus(MeetingUsersStatus meetingUsersStatus, IdlCallback<Object> callback);
    void updateDevStatus(DevStatusRequest devStatusReq, IdlCallback<Object> callback);
    void updateDevInformation(DevInformationRequest devInfoReq, IdlCallback<Object> callback);

    void getConfig(ConfigRequest request, IdlCallback<Object> callback);
    void reportNetIsolationInfo(List<Object> infoList, IdlCallback<Boolean> aBoolean);
    void queryMeetingUsersStatus(MeetingUsersStatus meetingUsersStatus, IdlCallback<MeetingUsersStatus> callback);


    /**
     * The V2 variant takes the same request, but its callback receives a LocalShareStatusResponse
     * instead of a Boolean.
     */
    void localShareStatusIndication(LocalShareStatusRequest localShareStatusRequest, IdlCallback<Boolean> aBoolean);

    void localShareStatusIndicationV2(LocalShareStatusRequest localShareStatusRequest, IdlCallback<LocalShareStatusResponse> callback);
}
