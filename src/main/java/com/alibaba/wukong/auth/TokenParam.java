package com.alibaba.wukong.auth;

/**
 * Login with tokens already issued by the account service.
 */
public class TokenParam {

    public long openId;
    public String domain;
    public String accessToken;
    public String refreshToken;
}
