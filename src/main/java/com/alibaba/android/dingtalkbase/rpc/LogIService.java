/*
 * Remote logging interface under app name DD: log sends a LogRequest without auth and signals
 * completion through a Void callback.
 */
package com.alibaba.android.dingtalkbase.rpc;

import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.LogRequest;

@AppName("DD")
public interface LogIService extends IdlService {
    @NoAuth
    void log(LogRequest logRequest, IdlCallback<Void> idlCallback);
}
