/*
 * Remote service contract for pre-shared keys: one method fetches a dynamic network PSK with an
 * untyped result, the other a PSK chosen by type, corp, SSID and device.
 */
package com.alibaba.android.dingtalk.alpha.rpc.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlWalletService;
import unnamed.PskResult;

@AppName("DD")
public interface IotTerminalKeyIService extends IdlWalletService {
    void getDynamicNetPsk(IdlCallback<Object> idlCallback);

    void getPskV2(Integer type, String corpId, String ssid, String deviceId, IdlCallback<PskResult> idlCallback);
}
