package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.AppMalfunctionConfig;
import unnamed.AppStatement;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 容器强相关的接口
 */
@AppName("DD")
public interface ClientContainerIService extends IdlService {

    /**
     * 获取应用声明信息
     *
     * @param appkey AppKey
     * @param lang 客户端语言
     * @param channelNum 频道号
     */
    public void getAppStatement(String appkey, String lang, int channelNum, IdlCallback<AppStatement> callback);

    /**
     * 上报应用异常信息
     * @param appkey 应用appKey
     * @param malfunctionStack 异常堆栈
     */
    public void reportAppMalfunction(String appkey, String malfunctionStack, IdlCallback<Void> callback);

    /**
     * 获取应用异常时的全局配置
     */
    public void getAppMalfunctionConfig(IdlCallback<AppMalfunctionConfig> callback);
}
