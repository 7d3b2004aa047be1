package com.alibaba.alimei.restfulapi.auth;

import java.util.List;

/**
 * Login of one account at the mail service: tokens, their expiry and the user's profile.
 */
public class AuthInfo {

    public String accessToken;
    public String refreshToken;
    public long expiredTime;
    public String userId;
    public String openId;
    public String nickname;
    public String avatarAddr;
    public String deviceId;
    public String email;
    public String domain;
    public int accountType;
    public String masterAccount;
    public List<AccountExtend> extend;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDomain() {
        if (domain == null && email != null) {
            int at = email.lastIndexOf('@');
            if (at >= 0 && at < email.length() - 1) {
                return email.substring(at + 1);
            }
        }
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getMasterAccount() {
        return masterAccount;
    }

    public void setMasterAccount(String masterAccount) {
        this.masterAccount = masterAccount;
    }

    public List<AccountExtend> getExtend() {
        return extend;
    }

    public void setExtend(List<AccountExtend> extend) {
        this.extend = extend;
    }

    public void copyFrom(AuthInfo other) {
        if (other == null) {
            return;
        }
        accessToken = other.accessToken;
        refreshToken = other.refreshToken;
        expiredTime = other.expiredTime;
        userId = other.userId;
        openId = other.openId;
        nickname = other.nickname;
        avatarAddr = other.avatarAddr;
        deviceId = other.deviceId;
        email = other.email;
        domain = other.domain;
        accountType = other.accountType;
        masterAccount = other.masterAccount;
        extend = other.extend;
    }

    public void clear() {
        accessToken = null;
        refreshToken = null;
        expiredTime = 0;
        userId = null;
        openId = null;
        nickname = null;
        avatarAddr = null;
        deviceId = null;
        email = null;
        domain = null;
        accountType = 0;
        masterAccount = null;
        extend = null;
    }
}
