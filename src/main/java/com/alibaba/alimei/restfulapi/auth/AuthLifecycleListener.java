package com.alibaba.alimei.restfulapi.auth;

import com.alibaba.alimei.restfulapi.RPCListener;

/**
 * Told by the service clients when an account's token expired or was rejected; with a listener it
 * answers the new token (or an error) so the request can be sent again.
 */
public interface AuthLifecycleListener {

    void onAccessTokenExpired(String accountName);

    void onAccessTokenExpired(String accountName, RPCListener<String> listener);

    void onAccessTokenExpired(int methodType, String accountName);

    void onAccessTokenExpired(int methodType, String accountName, RPCListener<String> listener);

    void onAccessTokenInvalid(String accountName);

    void onAccessTokenInvalid(String accountName, RPCListener<String> listener);

    void onAccessTokenInvalid(int methodType, String accountName);

    void onAccessTokenInvalid(int methodType, String accountName, RPCListener<String> listener);

    void onAccountNotLogin(String accountName);
}
