package com.alibaba.selrovel.xpn;

import android.content.Context;

/**
 * Channel arguments use the push channel type codes, for example 2 for Huawei and 64 for Honor.
 */
public interface XpnNotificationProvider {

    /**
     * These are string codes. The Huawei receiver sends SUCC for a non-empty token and NULL for a
     * null or empty one.
     */
    public static final String CODE_GET_TOKEN_SUCC = "200";
    public static final String CODE_GET_TOKEN_NULL = "-1";

    /**
     * 获取token超时时间
     * @param channel 推送通道类型
     */
    int getTokenValidInterval(int channel);

    /**
     * 获取token结果回调
     * @param isSuccess 是否成功
     * @param channel 推送通道类型
     * @param errorCode {@link XpnNotificationProvider#CODE_GET_TOKEN_SUCC}  {@link XpnNotificationProvider#CODE_GET_TOKEN_NULL}
     * @param token 获取到的token
     */
    void onTokenGetResult(boolean isSuccess, int channel, String errorCode, String token);

    /**
     * 向服务器注册token成功/失败
     * @param isSuccess 是否成功
     * @param channel 推送通道类型
     * @param errorCode 服务端返回码
     * @param token
     */
    void onTokenRegisterResult(boolean isSuccess, int channel, String errorCode, String token);

    /**
     * 通知将要去拿token
     * @param channel 推送通道类型
     */
    void onStartGetToken(int channel);

    /**
     * 如果你想自定义消息的处理方式，请实现这个方法
     * notifications when push messages are clicked
     * @see PushMessage
     */
    void onNotificationMessageClick(Context context, PushMessage message);

    /**
     * 该厂商的 xpn 功能是否开启
     * @param channel 推送通道类型
     */
    boolean isXpnFeatureOpen(int channel);


}
