/*
 * Passed to LoginService.login; ret holds the server's reply text, still unparsed.
 */
package com.ali.user.enterprise.base.rpc.model;

/**
 * 登录通道的应答：服务端返回的 JSON 文本，或失败码。
 */
public interface DingRpcCallback {
    void onSuccess(String ret);

    void onFail(int code, String message);
}
