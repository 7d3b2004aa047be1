/*
 * Declares one upload of an IotUserTerminalRequest, answered with a Boolean; unlike the other
 * services here it extends IdlWalletService rather than IdlService.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.IotUserTerminalRequest;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface IotUserTerminalIService extends IdlWalletService {

    void uploadDevInfo(IotUserTerminalRequest iotUserTerminalRequest, IdlCallback<Boolean> idlCallback);
}
