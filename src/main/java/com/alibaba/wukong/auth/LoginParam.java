package com.alibaba.wukong.auth;

/**
 * Login with a secret token issued to the app for a domain.
 */
public class LoginParam {

    public String domain;
    public String secretToken;
}
