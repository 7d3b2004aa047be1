package com.alibaba.wukong.openav.internal.channel.service;

import com.alibaba.wukong.openav.internal.channel.model.AudioBulkDelayModel;
import com.alibaba.wukong.openav.internal.channel.model.RouteModel;
import com.alibaba.wukong.openav.internal.channel.model.UserConfModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.common.NoRetry;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * admin interface service.
 */
public interface VadminIService extends IdlService {

    /**
     * get audio device pair bulk deley.
     *
     * @param intent request model
     * @param callback result callback
     */
    @NoRetry
    @AntRpcCache
    void getAudioBulkDeley(AudioBulkDelayModel intent, IdlCallback<String> callback);

    /**
     * get route info.
     *
     * @param intent request model
     * @param callback result callback
     */
    @NoRetry
    @AntRpcCache
    void getRoute(RouteModel intent, IdlCallback<String> callback);

    /**
     * get user config.
     *
     * @param intent request model
     * @param callback result callback
     */
    @NoRetry
    @AntRpcCache
    void getUserConfig(UserConfModel intent, IdlCallback<String> callback);
}
