/*
 * Read-only view of the logged-in user; SessionManager implements it over SharedPreferences,
 * returning empty strings and zero for fields never stored, and treating an expireTime of zero as
 * no expiry.
 */
package com.ali.user.enterprise.base.session;

/**
 * 当前登录态。
 */
public interface ISession {
    boolean checkSessionValid();

    String getSid();

    String getNick();

    String getEcode();

    String getUserId();

    String getOldUserId();

    String getEmail();

    int getLoginSite();

    String getHeadPicLink();

    String getLoginToken();

    String getDisplayNick();

    String getOneTimeToken();

    String getExtJson();

    String getCorpId();

    String getBizType();

    String getLoginPhone();

    long getExpireTime();
}
