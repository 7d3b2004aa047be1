/*
 * Builds settings page addresses by joining one https host with fixed paths, plus a separate
 * custom-scheme link.
 */
package com.alibaba.android.user.settings.utils;

public class SettingsIntentSchemeConstants {
    public static final String ACTIVITY_SCHEME = "https://qr.dingtalk.com";
    public static final String BLACK_LIST = "/settings/black_list.html";
    /**
     * Both parts are constants, so the joined black-list address is a compile-time constant too.
     */
    public static final String ACTIVITY_SCHEME_BLACK_LIST = ACTIVITY_SCHEME + BLACK_LIST;

    public static final String CIRCLE_SETTINGS = "/settings/circle.html";
    public static final String ACTIVITY_SCHEME_CIRCLE_SETTINGS = ACTIVITY_SCHEME + CIRCLE_SETTINGS;

    /**
     * Uses its own dtxuexi scheme rather than ACTIVITY_SCHEME.
     */
    public static final String ACTIVITY_SCHEME_ADD_ME = "dtxuexi://appclient/page/add_me_as_friend_way";
}
