package com.alibaba.alimei.restfulapi.auth;

/**
 * Extra key/value information the mail service returns with an account's login.
 */
public class AccountExtend {

    public String key;

    public String value;

    public AccountExtend() {
    }

    public AccountExtend(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
