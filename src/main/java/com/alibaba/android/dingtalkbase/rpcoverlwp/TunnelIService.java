/*
 * Remote interface under app name DD with one NoAuth call that sends a request string and receives
 * a string reply through the callback.
 */
package com.alibaba.android.dingtalkbase.rpcoverlwp;

import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface TunnelIService extends IdlWalletService {
    @NoAuth
    void mtop(String request, IdlCallback<String> idlCallback);
}
