/*
 * Remote service contract for AP and org network setup: binding devices with settings, fetching
 * keys and SSIDs, querying bind, product and network configuration, resetting a password, and
 * starting or stopping wireless networking. Each method is asynchronous and delivers its outcome,
 * or Void, through an IdlCallback.
 */
package com.alibaba.android.dingtalk.alpha.rpc.idl.service;

import com.alibaba.android.dingtalk.alpha.bean.OrgApBindConfig;
import com.alibaba.android.dingtalk.alpha.rpc.idl.model.BindAndSettingModel;
import com.selrovel.idl.AppName;

import unnamed.BindAndSettingResult;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;
import unnamed.KeyAndSsidsResult;
import unnamed.OneKeyConnectRequest;
import unnamed.OrgNetSettings;
import unnamed.ProductConfigInfo;
import unnamed.ResetPassResult;

/**
 * Tags the service with the "DD" application name through the IDL AppName annotation.
 */
@AppName("DD")
public interface ApDeviceIService extends IdlWalletService {
    void bindAndSettingsV2(BindAndSettingModel bindAndSettingModel, IdlCallback<BindAndSettingResult> idlCallback);

    void getKeyAndSsidsV2(String corpId, String deviceId, IdlCallback<KeyAndSsidsResult> idlCallback);

    void noticeOneKeyConnect(OneKeyConnectRequest oneKeyConnectRequest, IdlCallback<Void> idlCallback);

    void queryOrgApBindConfigV2(Long orgId, Integer apType, String corpId, IdlCallback<OrgApBindConfig> idlCallback);

    void queryProductConfigInfo(Integer productType, String model, IdlCallback<ProductConfigInfo> idlCallback);

    void querySimpleOrgNetSettings(String corpId, IdlCallback<OrgNetSettings> idlCallback);

    void resetPass(String corpId, IdlCallback<ResetPassResult> idlCallback);

    void startWirelessNetworking(String corpId, IdlCallback<Void> idlCallback);

    void stopWirelessNetworking(String corpId, IdlCallback<Void> idlCallback);
}
