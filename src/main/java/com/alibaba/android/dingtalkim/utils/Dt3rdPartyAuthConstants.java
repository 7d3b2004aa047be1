package com.alibaba.android.dingtalkim.utils;

/**
 * 接第三方时，鉴权时会用到的常量；
 */

public class Dt3rdPartyAuthConstants {

    /**
     * 第三方鉴权页面url前缀
     */
    public static final String AUTH_URL_PREFIX = "https://h5.alrebex.cn/appauth/index.html";
    /**
     * 鉴权相关kv，appid的key值
     */
    public static final String AUTH_KEY_APPID = "appid";
    /**
     * 鉴权相关kv，identifier的key值
     */
    public static final String AUTH_KEY_IDENTIFIER = "identifier";
    /**
     * 鉴权相关kv，signature的key值
     */
    public static final String AUTH_KEY_SIGNATURE = "signature";

}
