/*
 * Remote wallet contract whose one call passes a WalletInfo to its callback.
 */
package com.alibaba.android.dingtalk.redpackets.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlWalletService;
import unnamed.WalletInfo;

@AppName("DD")
public interface DingWalletIService extends IdlWalletService {
    void queryWalletInfo(IdlCallback<WalletInfo> callback);
}
