/*
 * Read-only view of the logged-in account: numeric open id, domain, access and refresh tokens,
 * nickname, mobile and current connection status.
 */
package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The logged-in account: ids, tokens and connection status.
 */
public interface AuthInfo extends Serializable {

    enum AuthStatus {
        OFFLINE,
        CONNECTING,
        ONLINE,
        KICKOUT
    }

    long getOpenId();

    String getDomain();

    String getAccessToken();

    String getRefreshToken();

    String getNickname();

    String getMobile();

    AuthStatus getStatus();
}
