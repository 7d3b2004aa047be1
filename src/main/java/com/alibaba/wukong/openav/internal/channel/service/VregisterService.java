package com.alibaba.wukong.openav.internal.channel.service;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.common.NoRetry;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * signal message interface service.
 */
public interface VregisterService extends IdlService {

    /**
     * send a signal message.
     *
     * @param intent signal message
     * @param callback result callback
     */
    @NoRetry
    @AntRpcCache
    void sendSignalMsg(String intent, IdlCallback<Void> callback);
}
