/*
 * Network service contract: a connectivity check, a client IP lookup, and an extended detection
 * call.
 */
package com.calteno.open.base.service;

import com.calteno.open.base.listener.AsyncCallback;

import java.util.Map;

/**
 * 网络相关信息
 */
public interface INetWorkService extends BaseService {

    /**
     * 是否已经连接网络
     */
    boolean isConnected();

    /**
     * 获取用户的外网出口ip
     */
    String getClientIp();

    /**
     * Takes loosely typed input and answers through the callback with a string map, not a return
     * value.
     */
    void onExtDetect(Map<String, Object> map, AsyncCallback<Map<String, String>> callback);
}
