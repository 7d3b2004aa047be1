package com.alibaba.android.dingtalk.guard.idl.services;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * Open device service: checks that the org Wi-Fi a device is to join (server id, SSID and
 * password) is the one the server knows.
 */
@AppName("DD")
public interface OpenDeviceIService extends IdlService {

    void queryDingWifi(Integer serverId, String ssid, String password, IdlCallback<?> callback);
}
