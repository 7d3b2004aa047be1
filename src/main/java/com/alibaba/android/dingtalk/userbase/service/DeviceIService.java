/*
 * Remote interface, under app name DD, for the device lifecycle: activation, requests for bind
 * permission and their approval, binding, queries for status, info, secret and app URL, event
 * reporting, renaming and unbinding. Each method returns nothing and hands its result, or Void, to
 * the trailing IdlCallback. Devices are addressed in two ways: by a string deviceId with a string
 * deviceType, or by a numeric deviceType with a Long deviceUid. It extends IdlWalletService, not
 * IdlService.
 */
package com.alibaba.android.dingtalk.userbase.service;

import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import java.util.List;
import java.util.Map;

import unnamed.BindAndActiveRequest;
import unnamed.BindPermissionRequest;
import unnamed.DeviceInfo;
import unnamed.DeviceItem;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface DeviceIService extends IdlWalletService {
    /**
     * One of the two methods here marked NoAuth; the other is provideActiveCode.
     */
    @NoAuth
    void active(String deviceId, String activeCode, String extension, IdlCallback<Object> idlCallback);

    void agreeBindPermission(String deviceId, String requestId, Long userId, String code, String extension, IdlCallback<Void> idlCallback);

    void askForBindPermission(BindPermissionRequest bindPermissionRequest, IdlCallback<Object> idlCallback);

    void askForBindPermissionNeedAdminAgree(BindPermissionRequest bindPermissionRequest, IdlCallback<Object> idlCallback);

    void bind(String deviceId, String deviceType, String deviceName, String code, String token, String extension, IdlCallback<Void> idlCallback);

    void bindAndActive(BindAndActiveRequest bindAndActiveRequest, IdlCallback<Object> idlCallback);

    void getDeviceInfo(Integer deviceType, Long deviceUid, IdlCallback<DeviceInfo> idlCallback);

    void getDeviceLiteAppUrl(Integer deviceType, Long deviceUid, IdlCallback<String> idlCallback);

    void getDeviceSecret(Integer deviceType, Long deviceUid, IdlCallback<String> idlCallback);

    void getDeviceStatus(String deviceId, Long deviceUid, IdlCallback<Object> idlCallback);

    /**
     * Paged listing for the given ids: cursor and size are passed through as given, and the page
     * arrives as a list of DeviceItem.
     */
    void listDevices(List<Long> ids, String cursor, Integer size, IdlCallback<List<DeviceItem>> idlCallback);

    @NoAuth
    void provideActiveCode(String deviceId, String extension, IdlCallback<Object> idlCallback);

    /**
     * Unlike every other call here, extension is a string map rather than a single string.
     */
    void report(String deviceId, String deviceType, String event, String message, Map<String, String> extension, IdlCallback<Void> idlCallback);

    void unbind(String deviceId, String deviceType, String code, String extension, IdlCallback<Void> idlCallback);

    void unbindByDeviceSelf(Integer deviceType, Long deviceUid, String code, String extension, IdlCallback<Void> idlCallback);

    /**
     * Unlike unbind, this variant takes a deviceUid and no extension string.
     */
    void unbindV2(String deviceId, String deviceType, String code, Long deviceUid, IdlCallback<Void> idlCallback);

    void updateDevcieNick(Integer deviceType, Long deviceUid, String nick, IdlCallback<Void> idlCallback);

    void validForBind(String deviceId, String deviceType, IdlCallback<Object> idlCallback);
}
