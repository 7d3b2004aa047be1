/*
 * Remote service with one asynchronous call that reports a Boolean through its callback for the
 * given pcMode.
 */
package com.alibaba.android.projection.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface OpenDeviceIService extends IdlWalletService {
    void userHasRelatedDevices(Integer pcMode, IdlCallback<Boolean> aBoolean);
}
