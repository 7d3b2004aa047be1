/*
 * Holds the login and logout page URL rules, each a ';'-separated list of regular expressions;
 * both are empty until set.
 */
package com.ali.user.enterprise.base.constant;

/**
 * 登录页与登出页的 URL 规则，';' 分隔的正则，由接入方设置。
 */
public final class LoginUrlConstants {

    private static volatile String sLoginUrls = "";
    private static volatile String sLogoutUrls = "";

    private LoginUrlConstants() {
    }

    public static String getLoginUrls() {
        return sLoginUrls;
    }

    public static String getLogoutUrls() {
        return sLogoutUrls;
    }

}
