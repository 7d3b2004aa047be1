/*
 * Implemented by the integrating app; the interface itself adds no parsing, retries or threading.
 */
package com.ali.user.enterprise.base.rpc;

import com.ali.user.enterprise.base.rpc.model.DingRpcCallback;

/**
 * 接入方提供的登录通道：把 JSON 参数发给账号服务端，应答原样交回。
 */
public interface LoginService {
    void login(String jsonParam, DingRpcCallback callback);
}
