package com.alibaba.selrovel.xpn.accs;

import com.taobao.accs.base.TaoBaseService;

import unnamed.Logger;

/**
 * 消息推送和接收反馈
 */
public class AccsCallbackService extends TaoBaseService {
    /**
     * 服务绑定成功
     *
     * @param serviceId 服务ID
     * @param errorCode 错误码
     * @param extraInfo 预留扩展字段
     */
    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    /**
     * 服务解绑成功
     *
     * @param serviceId 服务ID
     * @param errorCode 错误码
     * @param extraInfo 预留扩展字段
     */
    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    /**
     * 处理消息发送后返回结果
     *
     * @param serviceId 服务ID
     * @param dataId    消息ID
     * @param errorCode 错误码
     * @param extraInfo 预留扩展字段
     */
    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {

    }

    /**
     * 处理从accs服务器到达的APP服务器的数据
     *
     * @param serviceId 服务ID
     * @param userId    用户ID
     * @param dataId    消息ID
     * @param data      消息体
     * @param extraInfo 预留扩展字段
     */
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // Only a fixed line is logged. None of the arguments are read here, including the message
        // bytes. The other callbacks are empty, so bind, send and response results have no effect.
        Logger.log("[TAG] XPN", "[XPN] AccsCallbackService ondata", "base");
    }

    /**
     * 处理响应结果
     *
     * @param serviceId 服务ID
     * @param dataId    消息ID
     * @param errorCode 错误码
     * @param response  响应数据
     * @param info      预留扩展字段
     */
    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo info) {

    }

}
