package com.alibaba.wukong.auth;

/**
 * Login of an app account with its open id and secrets.
 */
public class AuthParam {

    public String org;
    public String domain;
    public long openId;
    public String openSecret;
    public String appSecret;
}
