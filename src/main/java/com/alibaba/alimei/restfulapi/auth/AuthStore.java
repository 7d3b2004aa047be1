package com.alibaba.alimei.restfulapi.auth;

/**
 * Where the service clients read and keep account tokens.
 */
public interface AuthStore {

    String getAccessToken(String accountName);

    String getRefreshToken(String accountName);

    String getDeviceId(String accountName);

    Object storeAuth(String accountName, AuthInfo authInfo);

    Object storeRefreshAuth(String accountName, RefreshAuthInfo authInfo);
}
