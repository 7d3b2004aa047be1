/*
 * Plain holder for a web token string and its expiry time, read and written through getters and
 * setters that do no checks.
 */
package com.alibaba.alimei.restfulapi.response.data;

public class WebTokenResult {

    private String webToken;

    private long expireTime;

    public String getWebToken() {
        return webToken;
    }

    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
