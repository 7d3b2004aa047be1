package com.alibaba.android.uc.service.web.jsapi;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;

import org.json.JSONObject;

/**
 * 发出JSApi事件后的回调接口
 */
public interface IJsApiExecutor {
    /**
     * JSApi处理
     *
     * @param action      action
     * @param url         web的url
     * @param cookie      webview的cookie
     * @param containerId 容器Id
     * @param fromType    发送的类型
     * @param param       发送的参数
     * @return 处理结果，非null表示已经处理
     */
    JSONObject jsapiImpl(String action, String url, String cookie, String containerId, int fromType, JSONObject param);

    /**
     * JSApi异步处理
     *
     * @param action      action
     * @param url         web的url
     * @param cookie      webview的cookie
     * @param containerId 容器Id
     * @param fromType    发送的类型
     * @param param       发送的参数
     * @param callback    回调
     * @return 是否已经处理
     */
    boolean jsapiImplAsync(String action, String url, String cookie, String containerId, int fromType, JSONObject param, UCFeedsInterface.ResultCallback callback);
}
