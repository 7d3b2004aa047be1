package com.alibaba.wukong.openav.internal.channel.service;

import com.alibaba.wukong.openav.internal.channel.model.PostLogModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.common.NoRetry;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * log interface service.
 */
public interface VlogService extends IdlService {

    /**
     * post log.
     *
     * @param postModel log model
     * @param callback result callback
     */
    @NoRetry
    @AntRpcCache
    void postLog(PostLogModel postModel, IdlCallback<String> callback);
}
